package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Element;

/**
 * Represents a parameter node: formal-in (41), formal-out (42), actual-in (43) or actual-out
 * (44).
 */
public class CFGParameter extends CFGStatement {

	/**
	 * The index of the parameter or argument.
	 */
	private int ordinal;

	/**
	 * Creates a parameter node.
	 * @param sort the node sort
	 * @param elem the Param, Method, argument or call element
	 * @param ordinal the index of the parameter or argument
	 */
	public CFGParameter(int sort, Element elem, int ordinal) {
		super(sort, elem);
		this.ordinal = ordinal;
	}

	/**
	 * Returns the variable this node defines, the first one when several are defined.
	 * @return the defined variable, or null if there is none
	 */
	public JavaVariable getDefVariable() {
		return defs.getFirst();
	}

	public void print(StringBuffer out) {
		String text = "";
		switch (sort) {
			case 41:
				text = "formal in";
				break;
			case 42:
				text = "formal out";
				break;
			case 43:
				text = "actual in";
				break;
			case 44:
				text = "actual out";
				break;
		}
		printDefUse(text, out);
	}
}
