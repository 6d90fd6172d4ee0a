/*
 * Defines a CFG statement node for branching constructs, whose print output names the construct
 * from its sort code before handing it to printDefUse.
 */
package org.velravio.platform.xml.graph.cfg;

import org.w3c.dom.Element;

/**
 * Represents a node of branching statements.
 *
 */
public class CFGBranch extends CFGStatement {
	
	protected CFGBranch() {
	}
	
	public CFGBranch(int sort, Element elem) {
		super(sort, elem);
	}

	public void print(StringBuffer buffer) {
		String name = "";
		// Sort codes without a case here print with an empty name.
		switch (sort) {
			case 61:
				name = "if";
				break;
			case 62:
				name = "while";
				break;
			case 63:
				name = "do";
				break;
			case 64:
				name = "for";
				break;
			case 67:
				name = "switch";
				break;
			case 68:
				name = "case";
				break;
			case 69:
				name = "default";
				break;
		}
		printDefUse(name, buffer);
	}
}
