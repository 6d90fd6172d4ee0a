package org.velravio.platform.xml.graph.cfg;

/**
 * Represents a merge node in the control flow graph.
 */
public class CFGMerge extends CFGNode {
	
	private CFGNode branch;
	
	/**
	 * Creates a merge node in the control flow graph.
	 */
	@SuppressWarnings("unused")
	protected CFGMerge() {}
	
	/**
	 * Creates a merge node.
	 * @param branch the branch node corresponding to this merge node
	 */
	public CFGMerge(CFGNode branch) {
		// Sort 92 makes isMergeSt true and, being in the nineties, isIgnoredSt as well.
		super(92, null);
		this.branch = branch;
	}
	
	/**
	 * Null when the node was built by the no-argument constructor.
	 */
	public CFGNode getBranchNode() {
		return branch;
	}
	
	/**
	 * Prints this merge node for debug.
	 */
	@Override
	public void print(StringBuffer out) {
		print("merge", out);
	}
}
