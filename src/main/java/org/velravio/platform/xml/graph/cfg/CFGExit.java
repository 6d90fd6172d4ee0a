package org.velravio.platform.xml.graph.cfg;

/**
 * Represents exit node in the control flow graph.
 */
public class CFGExit extends CFGNode {
	
	/**
	 * Creates an exit node in the control flow graph.
	 */
	@SuppressWarnings("unused")
	private CFGExit() {}
	
	/**
	 * Creates an exit node.
	 * @param sort the statement type number
	 */
	public CFGExit(int sort) {
		// Exit nodes have no element, so the JX ID stays at the default that CFGNode sets.
		super(sort, null);
	}

	/**
	 * Prints this exit node for debug.
	 */
	@Override
	public void print(StringBuffer out) {
		String text = "";
		// Sorts 23 and 24 lie in the twenties, so isExitSt holds for both.
		switch (sort) {
			case 23:
				text = "method exit";
				break;
			case 24:
				text = "constructor exit";
				break;
		}
		print(text, out);
	}
}
