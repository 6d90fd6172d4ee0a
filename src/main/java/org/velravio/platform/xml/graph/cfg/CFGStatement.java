package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.wrapper.JavaStatement;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.velravio.platform.xml.wrapper.JavaVariableList;
import org.w3c.dom.Element;

/**
 * Represents a statement node with the control flow graph.
 */
public class CFGStatement extends CFGNode {
	
	/**
	 * The sets of variables defined by this statement.
	 */
	protected JavaVariableList defs = new JavaVariableList();
	
	/**
	 * The sets of variables used by this statement.
	 */
	protected JavaVariableList uses = new JavaVariableList();
	
	/**
	 * Creates a statement node with the control flow graph.
	 */
	@SuppressWarnings("unused")
	protected CFGStatement() {}

	/**
	 * Creates a statement node.
	 * @param sort the statement type number
	 * @param element the corresponding element in the Java XML model 
	 */
	public CFGStatement(int sort, Element element) {
		super(sort, element);
	}
	
	/**
	 * Indicates whether this node corresponds to an instruction or not.
	 * @return true if this node corresponds to an instruction, or false otherwise 
	 */
	public boolean isStatement() {
		// Returning true lets CFGNode.write cast this node and emit its variables.
		return true;
	}
	
	/**
	 * Specifies a set of definition variables to this statement.
	 * @param statement a statement that relates with a set of variables
	 */
	public void setDefVariable(JavaStatement statement) {
		// This replaces the list instead of adding to it, so a list obtained earlier from
		// getDefVars no longer belongs to this node.
		defs = new JavaVariableList(statement.getDefVariables());
	}
	
	/**
	 * Specifies a set of use variables to this statement.
	 * @param statement a statement that relates with a set of variables
	 */
	public void setUseVariable(JavaStatement statement) {
		uses = new JavaVariableList(statement.getUseVariables());
	}
	
	/**
	 * Specifies a definition variable to this statement.
	 * @param variable a defined variable to be added
	 */
	public void setDefVariable(JavaVariable variable) {
		// After this call the node defines exactly one variable, the given one.
		defs.clear();
		defs.add(variable);
	}
	
	/**
	 * Specifies a use variable to this statement.
	 * @param variable a used variable to be added
	 */
	public void setUseVariable(JavaVariable variable) {
		uses.clear();
		uses.add(variable);
	}
	
	/**
	 * Adds a definition variable to this statement.
	 * @param variable a defined variable to be added
	 */
	public void addDefVariable(JavaVariable variable) {
		defs.add(variable);
	}
	
	/**
	 * Adds a use variable to this statement.
	 * @param variable a used variable to be added
	 */
	public void addUseVariable(JavaVariable variable) {
		uses.add(variable);
	}
	
	/**
	 * Adds a set of definition variables to this statement.
	 * @param variables a set of defined variables to be added
	 */
	public void addDefVariables(JavaVariableList variables) {
		defs.addAll(variables);
	}
	
	/**
	 * Adds a set of use variables to this statement.
	 * @param variables a set of used variables to be added
	 */
	public void addUseVariables(JavaVariableList variables) {
		uses.addAll(variables);
	}
	
	/**
	 * Removes a definition variable from this statement.
	 * @param variable a defined variable to be removed
	 */
	public void removeDefVariable(JavaVariable variable) {
		defs.remove(variable);
	}
	
	/**
	 * Remove a use variable from this statement.
	 * @param variable a used variable to be removed
	 */
	public void removeUseVariable(JavaVariable variable) {
		uses.remove(variable);
	}
	
	/**
	 * Removes all definition variables from this statement.
	 */
	public void clearDefVariable() {
		defs.clear();
	}
	
	/**
	 * Removes all use variables from this statement.
	 */
	public void clearUseVariable() {
		uses.clear();
	}
	
	/**
	 * Adds a set of definition variables in a statement to this statement.
	 * @param statement a statement that relates with a set of defined variables
	 */
	public void addDefVariable(JavaStatement statement) {
		// Unlike setDefVariable(JavaStatement), this appends to the current list.
		defs.addAll(statement.getDefVariables());
	}
	
	/**
	 * Adds a set of use variables in a statement to this statement.
	 * @param statement a statement that relates with a set of used variables
	 */
	public void addUseVariable(JavaStatement statement) {
		// This appends to the current list; setUseVariable(JavaStatement) replaces it instead.
		uses.addAll(statement.getUseVariables());
	}
	
	/**
	 * Returns all definition variables to this statement.
	 * @return a set of definition variables
	 */
	public JavaVariableList getDefVars() {
		// This returns the live list, so changes made through it change this node.
		return defs;
	}
	
	/**
	 * Returns all use variables to this statement.
	 * @return a set of use variables
	 */
	public JavaVariableList getUseVars() {
		return uses;
	}
	
	/**
	 * Indicates whether a statement contains of a definition variable or not.
	 * @param variable a defined variable
	 * @return true if this statement contains of the specified definition variable, or false otherwise 
	 */
	public boolean containsDefVariable(JavaVariable variable) {
		return defs.contains(variable);
	}
	
	/**
	 * Indicates whether a statement contains of a use variable or not.
	 * @param variable a used variable
	 * @return true if this statement contains of the specified use variable, or false otherwise 
	 */
	public boolean containsUseVariable(JavaVariable variable) {
		return uses.contains(variable);
	}
	
	/**
	 * Prints this statement for debug.
	 */
	public void print(StringBuffer out) {
		// With empty text only the id and JX ID are printed, without DEF or USE sets.
		print("", out);
	}
	
	/**
	 * Prints this statement for debug.
	 */
	public void printDefUse(String text, StringBuffer out) {
		StringBuffer sb = new StringBuffer();
		// The text and the DEF part are separated by two spaces, e.g. "local declaration  DEF={
		// ... } USE={ ... }".
		sb.append(text + " ");
		sb.append(" DEF={ " + defs.toString() + " }");
		sb.append(" USE={ " + uses.toString() + " }");
		print(sb.toString(), out);
	}
}
