package org.velravio.platform.xml.graph.cfg;

import java.util.Iterator;

import org.velravio.platform.xml.graph.Graph;
import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.GraphEdge;
import org.velravio.platform.xml.graph.GraphNode;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents control flow graph information of statements in a method.
 */
public class CFG extends Graph {
    
    private CFGMethodEntry start;
    private CFGExit end;
    
    /**
     * One result set is shared by all four reachability queries. Each query clears it and returns
     * this same object, so a later query overwrites an earlier result unless the caller copied it.
     */
    private GraphCompSet track = new GraphCompSet();
    
    /**
     * Constructs a control flow graph for the method element specified by <code>elem</code>.
     * 
     * @param elem the element of the control flow graph information
     * @throws CFGException when fails to construct a graph from the XML element
     */
    public CFG(Node elem) throws CFGException {
        // The graph content, including the start and end nodes, is filled in by GetCFG from elem.
        new GetCFG(this).create(elem);
    }
    
    public void setStartNode(CFGMethodEntry node) {
        start = node;
    }
    
    public CFGMethodEntry getStartNode() {
        return start;
    }

    public void setEndNode(CFGExit node) {
        end = node;
    }
    
    public CFGExit getEndNode() {
        return end;
    }
    
    /**
     * Adds the specified node to this graph.
     * 
     * @param node the CFG node to be added
     */
    public void add(CFGNode node) {
        super.add(node);
    }
    
    /**
     * Adds the specified edge to this graph.
     * 
     * @param flow the CFG control flow to be added
     */
    public void add(Flow flow) {
        super.add(flow);
    }
    
    /**
     * Searches nodes reachable from a specified node to a statement node.
     * The search of reachablity follows the forward flow of a CFG, i.e., outgoing flows.
     * 
     * @param node search start node
     * @param stmt target statement reached from the start node
     * @return a set of reachable nodes
     */
    public GraphCompSet getForwardReachableNodes(CFGNode node, CFGNode stmt) {
        track.clear();
        walkForward(node, stmt, true);
        // Returns the shared track set, not a copy.
        return track;
    }
    
    /**
     * Searches nodes reachable from a specified node to a statement node, except for 
     * nodes connected with loop-back flows.
     * The search of reachablity follows the forward flow of a CFG, i.e., outgoing flows.
     * 
     * @param node search start node
     * @param stmt target statement reached from the start node
     * @return a set of reachable nodes
     */
    public GraphCompSet getForwardReachableNodesWithoutLoopback(CFGNode node, CFGNode stmt) {
        track.clear();
        walkForward(node, stmt, false);
        return track;
    }

    /**
     * Searches nodes reachable from a specified node to a statement node.
     * The search of reachablity follows the backward flow of a CFG, i.e., incoming flows.
     * 
     * @param node search start node
     * @param stmt target statement reached from the start node
     * @return a set of reachable nodes
     */
    public GraphCompSet getBackwardReachableNodes(CFGNode node, CFGNode stmt) {
        track.clear();
        walkBackward(node, stmt, true);
        return track;
    }
    
    /**
     * Searches nodes reachable from a specified node to a statement node, except for 
     * nodes connected with loop-back flows.
     * The search of reachablity follows the backward flow of a CFG, i.e., incoming flows.
     * 
     * @param node search start node
     * @param stmt target statement reached from the start node
     * @return a set of reachable nodes
     */
    public GraphCompSet getBackwardReachableNodesWithoutLoopback(CFGNode node, CFGNode stmt) {
        track.clear();
        walkBackward(node, stmt, false);
        return track;
    }

    /**
     * Walks nodes forward to obtain reachability information.
     * 
     * @param node a node to start walking from
     * @param stmt a node at which the walk stops
     * @param withLoopback <code>true</code> when loop-backed flows are considered
     */
    private void walkForward(GraphNode node, GraphNode stmt, boolean withLoopback) {
        // The stop test is skipped on the first call, while track is still empty. So if the walk
        // starts at stmt, it continues through stmt's flows instead of returning at once. When
        // stmt is reached later, it is recorded, but its own flows are not followed.
        if (node.equals(stmt) && !track.isEmpty()) {
            track.add(node); 
            return;
        }
        // The node is recorded before its flows are followed. Together with the contains check
        // below, this stops cycles from recursing forever.
        track.add(node);
        for (Iterator iter = node.getOutgoingEdges().iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            // Loop-back flows are skipped only when withLoopback is false.
            if (!withLoopback && flow.isLoopBack()) {
                continue;
            }
            GraphNode dst = flow.getDstNode();
            if (!track.contains(dst)) {
                // Recursion depth grows with path length, so a very long chain of flows can
                // exhaust the stack.
                walkForward(dst, stmt, withLoopback);
            }
        }
    }
    
    /**
     * Walks nodes to obtain reachability information.
     * 
     * @param node a node to start back-tracking
     * @param stmt a node to be back-tracked
     * @param withLoopback <code>true</code> when loop-backed flows are considered
     */
    private void walkBackward(GraphNode node, GraphNode stmt, boolean withLoopback) {
        // A null node ends this branch of the backward walk quietly.
        if (node == null) {
            return;
        }
        if (node.equals(stmt) && !track.isEmpty()) {
            track.add(node); 
            return;
        }
        track.add(node);
        for (Iterator iter = node.getIncomingEdges().iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (!withLoopback && flow.isLoopBack()) {
                continue;
            }
            GraphNode src = flow.getSrcNode();
            if (!track.contains(src)) {
                walkBackward(src, stmt, withLoopback);
            }
        }
    }
    
    /**
     * Returns a control flow from the node <code>src</code> to the node <code>dst</code>.
     * 
     * @param src the source of a node on the flow
     * @param dst the destination of a node on the flow
     * @return a control flow from <code>src</code> to <code>dst</code>; 
     * <code>null</code> if such flow is not found
     */
    public Flow getFlow(CFGNode src, CFGNode dst) {
        // Null arguments return null instead of throwing.
        if (src == null || dst == null) {
            return null;
        }
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            // Returns the first matching flow in edge order. Other parallel flows between the same
            // nodes are not reported.
            if (src.equals(flow.getSrcNode()) && dst.equals(flow.getDstNode())) {
                return flow;
            }
        }
        return null;
    }
    
    /**
     * Returns incoming control flows connected with the specified node.
     * 
     * @param node the destination node of the incoming flows
     * @return a set of incoming flows
     */
    public GraphCompSet getFlowsTo(CFGNode node) {
        GraphCompSet flowSet = new GraphCompSet();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            // Scans the graph's edge set, not the node's own incoming list, so the result reflects
            // only flows added to this graph.
            if (flow.getDstNode().equals(node)) {
                flowSet.add(flow);
            }
        }
        return flowSet;
    }
    
    /**
     * Returns outgoing control flows connected with the specified node.
     * 
     * @param node the source node of the outgoing flows
     * @return a set of outgoing flows
     */
    public GraphCompSet getFlowsFrom(CFGNode node) {
        GraphCompSet flowSet = new GraphCompSet();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getSrcNode().equals(node)) {
                flowSet.add(flow);
            }
        }
        return flowSet;
    }
    
    /**
     * Returns source nodes of incoming control flows connected with the specified node.
     * 
     * @param node the destination node of the incoming flows
     * @return a set of source nodes of the incoming flows
     */
    public GraphCompSet getSrcNodes(CFGNode node) {
        GraphCompSet nodeSet = new GraphCompSet();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getDstNode().equals(node)) {
                nodeSet.add(flow.getSrcNode());
            }
        }
        return nodeSet;
    }

    /**
     * Returns destination nodes of outgoing control flows connected with the specified node.
     * 
     * @param node the source node of the outgoing flows
     * @return a set of destination nodes of the outgoing flows
     */
    public GraphCompSet getDstNodes(CFGNode node) {
        GraphCompSet nodeSet = new GraphCompSet();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getSrcNode().equals(node)) {
                nodeSet.add(flow.getDstNode());
            }
        }
        return nodeSet;
    }
    
    /**
     * Returns the node corresponding to the specified element.
     * 
     * @param elem the XML element of a node
     * @return the node corresponding the XML element <code>elem</code>
     */
    public CFGNode getNode(Element elem) {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            CFGNode node = (CFGNode)iter.next();
            // elem must not be null. The first node whose element matches is returned.
            if (elem.equals(node.getElem())) {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Returns the node of the specified ID.
     * 
     * @param id the ID of a node
     * @return the node whose ID is <code>id</code>
     */
    public CFGNode getNode(int id) {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            CFGNode node = (CFGNode)iter.next();
            // Returns the first node with this id, or null when there is none.
            if (id == node.getId()) {
                return node;
            }
        }
        return null;
    }
    
    /**
     * Returns a true-branch control flow from the node <code>src</code>.
     * 
     * @param src the source of a node on a true-branch control flow
     * @return a true-branch control flow from <code>src</code>;
     * <code>null</code> if such flow is not found
     */
    public Flow getTrueFlow(CFGNode src) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            // Only the first true flow from src is returned.
            if (flow.getSrcNode().equals(src) && flow.isTrue()) {
                return flow;
            }
        }
        return null;
    }
    
    /**
     * Returns a false-branch control flow from the node <code>src</code>.
     * 
     * @param src the source of a node on a false-branch control flow
     * @return a false-branch control flow from <code>src</code>;
     * <code>null</code> if such flow is not found
     */
    public Flow getFalseFlow(CFGNode src) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getSrcNode().equals(src) && flow.isFalse()) {
                return flow;
            }
        }
        return null;
    }

    /**
     * Returns a node corresponding to the statement of a true branch from the node <code>src</code>.
     * 
     * @param src the source of the control flow for searching the first node of a true branch
     * @return the first node of the true branch
     * <code>null</code> if such statement is not found
     */
    public CFGNode getTrueSuccessor(CFGNode src) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getSrcNode().equals(src) && flow.isTrue()) {
                return (CFGNode)flow.getDstNode();
            }
        }
        return null;
    }

    /**
     * Returns a node corresponding to the statement of a false branch from the node <code>src</code>.
     * 
     * @param src the source of the control flow for searching the first node of a false branch
     * @return the first node of the false branch; 
     * <code>null</code> if such statement is not found
     */
    public CFGNode getFalseSuccessor(CFGNode src) {
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.getSrcNode().equals(src) && flow.isFalse()) {
                return (CFGNode)flow.getDstNode();
            }
        }
        return null;
    }

    /**
     * Prints the nodes and control flows of this CFG.
     */
    public void print() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("----- CFG (from here) -----\n");
        printNodes(buffer);
        printEdges(buffer);
        buffer.append("----- CFG (to here) -----\n");
        // Uses print, not println, so only the buffer's own trailing newline ends the output.
        System.out.print(buffer);
    }
    
    /**
     * Returns the XML string for this CFG.
     */
    public String write() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<CFG");
        // Requires the start node to be set. A null start throws NullPointerException.
        JavaMethod method = new JavaMethod(start.getElem());
        buffer.append(" class=\"" + method.getJavaClass().getFqn() + "\"");
        buffer.append(" method=\"" + method.getSignature() + "\"");
        buffer.append(">\n");
        writeNodes(buffer);
        writeEdges(buffer);
        buffer.append("</CFG>\n");
        return buffer.toString();
    }
    
    /**
     * Overrides Graph.writeNodes to wrap the nodes in a nodes element.
     */
    public void writeNodes(StringBuffer buffer) {
        buffer.append("  <nodes>\n");
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            GraphNode node = (GraphNode)iter.next();
            node.write(buffer);
        }
        buffer.append("  </nodes>\n");
    }
    
    /**
     * Overrides Graph.writeEdges to wrap the edges in an edges element.
     */
    public void writeEdges(StringBuffer buffer) {
        buffer.append("  <edges>\n");
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            GraphEdge edge = (GraphEdge)iter.next();
            edge.write(buffer);
        }
        buffer.append("  </edges>\n");
    }
}
