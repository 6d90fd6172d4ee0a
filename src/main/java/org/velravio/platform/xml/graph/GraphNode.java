package org.velravio.platform.xml.graph;

import java.util.Iterator;

/**
 * A node of a graph. It keeps the edges entering and leaving it.
 */
public class GraphNode implements GraphComp {

    /**
     * The last id given to a node. Ids are never restarted, so every node, placeholders
     * included, has its own.
     */
    private static int lastId = 0;

    /**
     * The sort of this node.
     */
    protected int sort;

    /**
     * The id of this node.
     */
    protected int id = ++lastId;

    /**
     * The edges whose destination is this node.
     */
    protected GraphCompSet incomingEdges = new GraphCompSet();

    /**
     * The edges whose source is this node.
     */
    protected GraphCompSet outgoingEdges = new GraphCompSet();

    /**
     * The source nodes of the incoming edges, as of the last setSrcNodes call.
     */
    private GraphCompSet srcNodes = new GraphCompSet();

    /**
     * The destination nodes of the outgoing edges, as of the last setDstNodes call.
     */
    private GraphCompSet dstNodes = new GraphCompSet();

    /**
     * Creates a node of no sort.
     */
    protected GraphNode() {
    }

    /**
     * Creates a node.
     * @param sort the sort of this node
     */
    public GraphNode(int sort) {
        this.sort = sort;
    }

    public int getId() {
        return id;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Returns a copy of the incoming edges, so callers may move edges while iterating it.
     */
    public GraphCompSet getIncomingEdges() {
        return new GraphCompSet(incomingEdges);
    }

    /**
     * Returns a copy of the outgoing edges.
     */
    public GraphCompSet getOutgoingEdges() {
        return new GraphCompSet(outgoingEdges);
    }

    /**
     * Adds edges to the incoming ones without changing their destination.
     * @param edges the edges to add
     */
    public void addIncomingEdges(GraphCompSet edges) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            incomingEdges.add((GraphComp)iter.next());
        }
    }

    void addIncomingEdge(GraphEdge edge) {
        incomingEdges.add(edge);
    }

    void addOutgoingEdge(GraphEdge edge) {
        outgoingEdges.add(edge);
    }

    public void removeIncomingEdge(GraphEdge edge) {
        incomingEdges.remove(edge);
    }

    public void removeOutgoingEdge(GraphEdge edge) {
        outgoingEdges.remove(edge);
    }

    /**
     * Removes all the edges from this node.
     */
    public void clear() {
        incomingEdges.clear();
        outgoingEdges.clear();
    }

    /**
     * Sets the source nodes from the incoming edges.
     */
    public void setSrcNodes() {
        srcNodes.clear();
        for (Iterator iter = incomingEdges.iterator(); iter.hasNext();) {
            srcNodes.add(((GraphEdge)iter.next()).getSrcNode());
        }
    }

    /**
     * Sets the destination nodes from the outgoing edges.
     */
    public void setDstNodes() {
        dstNodes.clear();
        for (Iterator iter = outgoingEdges.iterator(); iter.hasNext();) {
            dstNodes.add(((GraphEdge)iter.next()).getDstNode());
        }
    }

    public GraphCompSet getSrcNodes() {
        return srcNodes;
    }

    public GraphCompSet getDstNodes() {
        return dstNodes;
    }

    /**
     * Two nodes are equal when they have the same id.
     */
    public boolean equals(GraphComp comp) {
        return comp instanceof GraphNode && ((GraphNode)comp).id == id;
    }

    /**
     * Prints this node to the standard output.
     */
    public void print() {
        StringBuffer buffer = new StringBuffer();
        print(buffer);
        System.out.print(buffer);
    }

    public void print(StringBuffer buffer) {
        buffer.append(id + "\n");
    }

    public void write(StringBuffer buffer) {
        buffer.append("    <node no=\"" + id + "\"/>\n");
    }
}
