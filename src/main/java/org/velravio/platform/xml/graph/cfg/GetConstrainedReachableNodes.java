package org.velravio.platform.xml.graph.cfg;

import java.util.Iterator;

import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.GraphNode;

/**
 * Represents the constrained reachable node between two nodes.
 */
public class GetConstrainedReachableNodes {
	
	/**
	 * The set of constrained reachable nodes.
	 */
	private GraphCompSet reachableNodes;
	
	/**
	 * Creates a reachable node between other two nodes.
	 */
	@SuppressWarnings("unused")
	private GetConstrainedReachableNodes() {}
	
	/**
	 * Creates a reachable node between other two nodes.
	 * @param cfg the control-flow graph
	 * @param start start node to compute reachable nodes
	 * @param end last node to compute reachable nodes
	 */
	public GetConstrainedReachableNodes(CFG cfg, CFGNode start, CFGNode end) {
		
		// Two intersections are built and their union kept: nodes reached backward from end up to
		// start that are also forward reachable from start to the graph end, and the mirror case.
		GraphCompSet nodes1 = cfg.getBackwardReachableNodes(end, start);
		// intersection is called for its effect on a1, so a1 is made as a new set first instead of
		// changing nodes1 in place.
		GraphCompSet a1 = new GraphCompSet(nodes1);
		GraphCompSet a2 = cfg.getForwardReachableNodes(start, cfg.getEndNode());
		a1.intersection(a2);
		
		GraphCompSet nodes2 = cfg.getForwardReachableNodes(start, end);
		GraphCompSet b1 = new GraphCompSet(nodes2);
		GraphCompSet b2 = cfg.getBackwardReachableNodes(end, cfg.getStartNode());
		b1.intersection(b2);
		
		// An empty result means no node meets either constraint.
		reachableNodes = new GraphCompSet(a1.union(b1));
	}
	
	/**
	 * Tests whether this reachable node contains a control-flow graph node or not.
	 * @param node a node to be tested
	 * @return true if this reachable node contains the specified node, or false otherwise
	 */
	public boolean contains(GraphNode node) {
		return reachableNodes.contains(node);
	}
	
	/**
	 * Tests whether this reachable node is empty or not.
	 * @return true if this reachable node is empty, or false otherwise
	 */
	public boolean isEmpty() {
		return reachableNodes.isEmpty();
	}
	
	/**
	 * Returns an iterator over this reachable node.
	 * @return an iterator over this reachable node
	 */
	public Iterator iterator() {
		return reachableNodes.iterator();
	}
	
	/**
	 * Prints the text of nodes disposed of this reachable node.
	 */
	public void printNodes() {
		StringBuffer out = new StringBuffer();		
		// Every element must be a CFGNode. The text is collected first and written to standard
		// output in one call.
		for (Iterator iter = reachableNodes.iterator(); iter.hasNext(); ) {
			CFGNode node = (CFGNode)iter.next();
			node.print(out);
		}
		System.out.print(out);
	}
}
