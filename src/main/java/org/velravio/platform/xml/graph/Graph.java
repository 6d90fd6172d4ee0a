package org.velravio.platform.xml.graph;

import java.util.Iterator;

/**
 * A base class for representing a graph.
 *
 */
public class Graph {
   
    /**
     * A set of nodes of the graph.
     */
    protected GraphCompSet nodes = new GraphCompSet();

    /**
     * A set of edges of the graph.
     */
    protected GraphCompSet edges = new GraphCompSet();
    
    /**
     * Constructs an empty graph.
     */
    public Graph() {
    }

    /**
     * Stores the caller's set itself, not a copy, so later add or remove calls on this graph also
     * change that set.
     */
    public void setNodes(GraphCompSet nodes) {
        this.nodes = nodes;
    }
    
    /**
     * Returns a new set holding the same node objects. Adding to or removing from it leaves the
     * graph unchanged, but the nodes themselves are shared.
     */
    public GraphCompSet getNodes() {
        return new GraphCompSet(nodes);
    }

    /**
     * Like setNodes, this keeps the caller's set by reference.
     */
    public void setEdges(GraphCompSet edges) {
        this.edges = edges;
    }
    
    public GraphCompSet getEdges() {
        return new GraphCompSet(edges);
    }
    
    /**
     * Removes all the nodes and edges from this graph.
     * The graph will be empty after this call returns.
     */
    public void clear() {
        nodes.clear();
        edges.clear();
    }
    
    /**
     * Adds the specified node to this graph.
     * 
     * @param node the node to be added
     */
    public void add(GraphNode node) {
        nodes.add(node);
    }

    /**
     * Adds the specified edge to this graph.
     * 
     * @param edge the edge to be added
     */
    public void add(GraphEdge edge) {
        edges.add(edge);
    }

    /**
     * Removes the specified node from this graph.
     * 
     * @param node the node to remove
     */
    public void remove(GraphNode node) {
        nodes.remove(node);
        // Iterates over a copy because remove(edge) takes edges out of this.edges. Walking the
        // backing ArrayList while removing from it would throw ConcurrentModificationException.
        GraphCompSet clone = new GraphCompSet(edges);
        for (Iterator iter = clone.iterator(); iter.hasNext();) {
            GraphEdge edge = (GraphEdge)iter.next();
            // Matches an edge at either end, so a self-loop on the node is removed once.
            if (edge.getSrcNode().equals(node) || edge.getDstNode().equals(node)) {
                remove(edge);
            }
        }
    }
    
    /**
     * Removes the specified edge from this graph.
     * 
     * @param edge the edge to remove
     */
    public void remove(GraphEdge edge) {
        edges.remove(edge);
        // Detaches the edge from both end nodes as well. This runs even if the edge was not in
        // this graph's edge set.
        edge.getSrcNode().removeOutgoingEdge(edge);
        edge.getDstNode().removeIncomingEdge(edge);
    }

    /**
     * Returns whether this graph contains the specified node.
     * 
     * @param node node whose presence is to be tested
     * @return  <code>true</code> if this graph contains the node;
     * <code>false</code> if otherwise
     */
    public boolean contains(GraphNode node) {
        return nodes.contains(node);
    }

    /**
     * Returns whether this graph contains the specified edge.
     * 
     * @param edge edge whose presence is to be tested
     * @return  <code>true</code> if this graph contains the edge;
     * <code>false</code> if otherwise
     */
    public boolean contains(GraphEdge edge) {
        return edges.contains(edge);
    }

    /**
     * Sets a source node set and a destination node set for each node
     * from the corresponding edges.
     */
    public void setSrcDstNodes() {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            GraphNode node = (GraphNode)iter.next();
            // Source and destination node sets are derived from each node's edges, so they hold
            // only the edges present at the time of this call.
            node.setSrcNodes();
            node.setDstNodes();
        }
    }

    /**
     * Indicates whether some other graph is "equal" to this one.
     * 
     * @param graph an object
     * @return <code>true</code> if the nodes and edges of this object 
     * are respectively equal to those of the object specified by <code>graph</code>;
     * <code>false</code> if otherwise
     */
    public boolean equals(Graph graph) {
        if (this == graph) {
            return true;
        }
        // This overloads rather than overrides Object.equals, so hash-based collections never call
        // it. The comparison ignores element order.
        return nodes.equals(graph.getNodes()) && edges.equals(graph.getEdges());
    }
    
    /**
     * Prints the nodes and edges of this graph.
     */
    public void print() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("----- Graph (from here) -----\n");
        printNodes(buffer);
        printEdges(buffer);
        buffer.append("----- Graph (to here) -----\n");
        System.out.println(buffer.toString());
    }
    
    /**
     * Prints the nodes of this graph.
     * 
     * @param buffer the buffer to write the nodes
     */
    public void printNodes(StringBuffer buffer) {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            GraphNode node = (GraphNode)iter.next();
            node.print(buffer);
        }
    }

    /**
     * Prints the edges of this graph.
     * 
     * @param buffer the buffer to write the edges
     */
    public void printEdges(StringBuffer buffer) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            GraphEdge edge = (GraphEdge)iter.next();
            edge.print(buffer);
        }
    }
    
    /**
     * Writes the XML string for the nodes of this graph.
     * 
     * @param buffer the buffer to write the XML string
     */
    public void writeNodes(StringBuffer buffer) {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            GraphNode node = (GraphNode)iter.next();
            node.write(buffer);
        }
    }
    
    /**
     * Writes the XML string for the edges of this graph.
     * 
     * @param buffer the buffer to write the XML string
     */
    public void writeEdges(StringBuffer buffer) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            GraphEdge edge = (GraphEdge)iter.next();
            edge.write(buffer);
        }
    }
}
