package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Node;

/**
 * Represents a variable which is never wrapped in JX XML.
 * This class creates an object of the Java variable which is previously not included in JX XML.
 */
public class JavaSpecialVar extends JavaVariable {
	
	/**
	 * The name of this variable.
	 */
	private String name;
	
	/**
	 * The type of this variable.
	 */
	private String type;
	
	/**
	 * Creates a variable object.
	 */
	@SuppressWarnings("unused")
	private JavaSpecialVar() {}
	
	/**
	 * Creates a variable object.
	 * @param node a node corresponding to this object in the abstract syntax tree.
	 */
	public JavaSpecialVar(Node node) {
		// Name and type stay null when not given. equals below then needs a non-null name on this
		// object, unless it is compared with itself.
		this(node, null, null);
	}
	
	/**
	 * Creates a variable object.
	 * @param node a node corresponding to this object in the abstract syntax tree.
	 * @param name the variable name
	 */
	public JavaSpecialVar(Node node, String name) {
		this(node, name, null);
	}
	
	/**
	 * Creates a variable object.
	 * @param node a node corresponding to this object in the abstract syntax tree.
	 * @param name the variable name
	 * @param type the variable type
	 */
	public JavaSpecialVar(Node node, String name, String type) {
		super(node);
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Returns the name of this variable
	 * @return the name of the variable
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the type of this variable
	 * @return the type of the variable
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * Tests whether this variable is equal to another variable or not.
	 * @param variable another variable to be compared
	 * @return true if both variables are the same or have the same name, or false otherwise
	 */
	public boolean equals(JavaSpecialVar variable) {
		// This overloads Object.equals instead of overriding it, so it applies only when the
		// argument's static type is JavaSpecialVar. Distinct variables with the same name compare
		// equal, and a null argument throws.
		return variable == this || this.getName().equals(variable.getName());
	}
}
