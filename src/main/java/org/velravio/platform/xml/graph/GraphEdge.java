package org.velravio.platform.xml.graph;

/**
 * An edge of a graph, from a source node to a destination node.
 */
public class GraphEdge implements GraphComp {

    protected GraphNode src;
    protected GraphNode dst;

    /**
     * The sort of this edge, one of GraphEdgeSort's codes.
     */
    protected int sort;

    protected GraphEdge() {
    }

    /**
     * Creates an edge and adds it to the outgoing edges of <code>src</code> and the incoming
     * edges of <code>dst</code>.
     * @param src the source node
     * @param dst the destination node
     */
    public GraphEdge(GraphNode src, GraphNode dst) {
        this.src = src;
        this.dst = dst;
        src.addOutgoingEdge(this);
        dst.addIncomingEdge(this);
    }

    public GraphNode getSrcNode() {
        return src;
    }

    public GraphNode getDstNode() {
        return dst;
    }

    public int getSort() {
        return sort;
    }

    /**
     * Moves the source of this edge to another node.
     * @param node the new source node
     */
    public void setSrcNode(GraphNode node) {
        src.removeOutgoingEdge(this);
        src = node;
        node.addOutgoingEdge(this);
    }

    /**
     * Moves the destination of this edge to another node.
     * @param node the new destination node
     */
    public void setDstNode(GraphNode node) {
        dst.removeIncomingEdge(this);
        dst = node;
        node.addIncomingEdge(this);
    }

    /**
     * An edge is equal only to itself: two edges may join the same nodes.
     */
    public boolean equals(GraphComp comp) {
        return this == comp;
    }

    public void print(StringBuffer buffer) {
        buffer.append(src.getId() + " -> " + dst.getId() + "\n");
    }

    public void write(StringBuffer buffer) {
        buffer.append("  <edge src=\"" + src.getId() + "\" dst=\"" + dst.getId() + "\"/>\n");
    }
}
