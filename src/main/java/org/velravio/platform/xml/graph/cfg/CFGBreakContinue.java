/*
 * Defines a branch node for break or continue statements that may also carry a label and a target
 * node, both only stored for callers to read back.
 */
package org.velravio.platform.xml.graph.cfg;

import org.w3c.dom.Element;

/**
 * Represents a node of break or continue statements.
 *
 */
public class CFGBreakContinue extends CFGBranch {
	
    private String label;
    private CFGNode target;
    
    private CFGBreakContinue() {
    }
    
	/**
	 * Label and target stay null when this constructor is used alone.
	 */
	public CFGBreakContinue(int sort, Element elem) {
		super(sort, elem);
    }

    public CFGBreakContinue(int sort, Element elem, String l, CFGNode t) {
        this(sort, elem);
        label = l;
        target = t;
    }

    public String getLabel() {
        return label;
    }
    
    public CFGNode getTargetNode() {
        return target;
    }
    
	/**
	 * Replaces the branch names entirely: only codes 65 and 66 are named, so any other code prints
	 * empty.
	 */
	public void print(StringBuffer buffer) {
		String name = "";
		switch (sort) {
			case 65:
				name = "break";
				break;
			case 66:
				name = "continue";
				break;
		}
		printDefUse(name, buffer);
	}
}
