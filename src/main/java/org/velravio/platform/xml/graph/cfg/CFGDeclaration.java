package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Element;

/**
 * Represents a declaration statement with the control flow graph.
 */
public class CFGDeclaration extends CFGStatement {
	
	// Indicates whether this statement includes assignment or not
	boolean initialized = false;
	
	/**
	 * Creates a declaration statement node with the control flow graph.
	 */
	@SuppressWarnings("unused")
	private CFGDeclaration() {
		super();
	}

	/**
	 * Creates a declaration statement node.
	 * @param sort the statement type number
	 * @param element the corresponding element in the Java XML model 
	 */
	public CFGDeclaration(int sort, Element element) {
		super(sort, element);
	}
	
	/**
	 * Returns a declaration contained in this statement.
	 * @return a declared variable
	 */
	public JavaVariable getDeclaration() {
		// The first definition variable is taken as the declared one, so the declared variable
		// must be added to defs before any other, and it must be a JavaVariable for the cast to
		// hold.
		return (JavaVariable)defs.getFirst();
	}
	
	/**
	 * Specifies whether a declaration statement includes assignment or not.
	 * @param initialized true if a declaration statement includes assignment, or false otherwise 
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}
	
	/**
	 * Indicates whether a declaration statement includes assignment or not.
	 * @return true if a declaration statement includes assignment, or false otherwise 
	 */
	public boolean isInitialized() {
		return initialized;
	}
	
	/**
	 * Prints this statement for debug.
	 */
	public void print(StringBuffer out) {
		String text = "";
		// Only sorts 52 (field) and 53 (local) get a label; any other sort still prints its DEF
		// and USE sets, but with an empty label.
		switch (sort) {
			case 52:
				text = "field declaration";
				break;
			case 53:
				text = "local declaration";
				break;
		}
		printDefUse(text, out);
	}
}
