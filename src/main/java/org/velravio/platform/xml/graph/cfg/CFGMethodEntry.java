package org.velravio.platform.xml.graph.cfg;

import java.util.ArrayList;

import org.velravio.platform.xml.wrapper.JavaMethod;
import org.w3c.dom.Element;

/**
 * Represents the entry node of a method, constructor or static initializer in the control flow
 * graph.
 */
public class CFGMethodEntry extends CFGNode {

	/**
	 * The formal-in nodes, one for each parameter in order.
	 */
	private ArrayList formalIns = new ArrayList();

	/**
	 * The formal-out node of a method that returns a value.
	 */
	private ArrayList formalOuts = new ArrayList();

	/**
	 * Creates an entry node.
	 * @param sort 13 for a method or static initializer, 14 for a constructor
	 * @param elem the Method, Ctor or SInit element
	 */
	public CFGMethodEntry(int sort, Element elem) {
		super(sort, elem);
	}

	public boolean isMethodEntry() {
		return true;
	}

	public void addFormalIn(CFGParameter param) {
		formalIns.add(param);
	}

	public void addFormalOut(CFGParameter param) {
		formalOuts.add(param);
	}

	/**
	 * Prints this entry node for debug, e.g. "method entry [size]".
	 */
	public void print(StringBuffer out) {
		String text = sort == 14 ? "constructor entry" : "method entry";
		print(text + " [" + new JavaMethod(elem).getName() + "]", out);
	}
}
