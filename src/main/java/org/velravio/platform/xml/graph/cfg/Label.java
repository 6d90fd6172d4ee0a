package org.velravio.platform.xml.graph.cfg;

/**
 * Represents label information in a program.
 */
public class Label {
	
	private String name;

	/**
	 * Holds the first node that corresponds to an entry node of a labeled statement. 
	 */
	private CFGNode entryNode;

	/**
	 * Holds the last node that corresponds to an exit node of a labeled statement. 
	 */
	private CFGNode exitNode;

	/**
	 * An unnamed label gets an empty name rather than null.
	 */
	public Label() {
		name = "";
	}

	public Label(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	/**
	 * Entry and exit nodes stay null until set.
	 */
	public void setEntryNode(CFGNode entryNode) {
		this.entryNode = entryNode;
	}

	public CFGNode getEntryNode() {
		return entryNode;
	}

	public void setExitNode(CFGNode exitNode) {
		this.exitNode = exitNode;
	}

	public CFGNode getExitNode() {
		return exitNode;
	}
}
