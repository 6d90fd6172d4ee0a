package org.velravio.platform.xml.graph.cfg;

import java.util.Iterator;

import org.velravio.platform.xml.dom.NullElement;
import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.GraphNode;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.velravio.platform.xml.wrapper.JavaVariableList;
import org.w3c.dom.Element;

/**
 * Represents a node in the control flow graph.
 */
public class CFGNode extends GraphNode {
	
	/**
	 * The element holding this statement.
	 */
	protected Element elem;
	
	/**
	 * The statement JX ID.
	 */
	protected String jxId = "s0000000000";
	
	/**
	 * Creates a control flow graph node.
	 */
	@SuppressWarnings("unused")
	protected CFGNode() {}
	
	/**
	 * Creates a statement node.
	 * @param sort the statement type number
	 * @param elem the element holding this statement
	 */
	public CFGNode(int sort, Element elem) {
		super(sort);
		this.elem = elem;
		if (elem != null) {
			// Only a non-null element replaces the default JX ID; DOM getAttribute yields an empty
			// string when the element has no id attribute.
			jxId = elem.getAttribute("id");
		}
	}
	
	/**
	 * Creates a statement node.
	 * @param typeNumber the statement type number
	 */
	public CFGNode(int typeNumber) {
		// A NullElement is passed instead of null, so getElem is non-null here and the JX ID is
		// read from that element rather than kept at the default.
		this(typeNumber, new NullElement());
	}
	
	/**
	 * Returns the element that holds this node.
	 * @return the element, or <code>null</code> if this node has none
	 */
	public Element getElem() {
		return elem;
	}

	/**
	 * Returns the JX ID for this node.
	 * @return the JX ID for this node
	 */
	public String getJxId() {
		return jxId;
	}
	
	/**
	 * Indicates whether this node corresponds to an instruction or not.
	 * @return true if this node corresponds to an instruction, or false otherwise 
	 */
	public boolean isStatement() {
		return false;
	}
	
	/**
	 * Indicates whether this node is the entry node/formal-in tree or not.
	 * @return true if this node is the method entry node or formal-in tree, or false otherwise 
	 */
	public boolean isMethodEntry() {
		return false;
	}
	
	/**
	 * Returns all predecessors of this node.
	 * @return a set of predecessors of this node
	 */
	public GraphCompSet getPredecessors() {
		return getSrcNodes();
	}
	
	/**
	 * Returns all successors to this node.
	 * @return a set of successors to this node
	 */
	public GraphCompSet getSuccessors() {
		return getDstNodes();
	}
	
	/**
	 * Returns the number of predecessors of this node.
	 * @return the number of predecessors of this node
	 */
	public int getPredecessorsNumber() {
		return getSrcNodes().size();
	}
	
	/**
	 * Returns the number of successors to this node.
	 * @return the number of successors to this node
	 */
	public int getSuccessorsNumber() {
		return getDstNodes().size();
	}
	
	/**
	 * Returns whether this node is the statement node which can branch or not.
	 * @return true if this node is the branch node, or false otherwise
	 */
	public boolean isBranch() {
		// This counts outgoing edges and ignores the sort, so any node with two or more successors
		// is a branch, unlike isBranchSt.
		return outgoingEdges.size() > 1;
	}

	/**
	 * Returns whether this node is a merge node in a control flow or not.
	 * @return true if this node is a merge node, or false otherwise
	 */
	public boolean isJoin() {
		// Likewise by incoming edges: any node with two or more predecessors counts, whatever its
		// sort.
		return incomingEdges.size() > 1;
	}
	
	/**
	 * Indicates whether this statement is an entry statement.
	 * @return true if this statement is an entry statement, or false otherwise 
	 */
	public boolean isEntrySt() {
		// The statement groups below use the tens digit of sort through integer division, e.g.
		// 53/10 == 5 for the assignment group. Sorts below 10 or from 100 up fall in none of these
		// groups.
		return sort/10 == 1;
	}
	
	/**
	 * Indicates whether this statement is an exit statement.
	 * @return true if this statement is an exit statement, or false otherwise 
	 */
	public boolean isExitSt() {
		return sort/10 == 2;
	}
	
	/**
	 * Indicates whether this statement is a call statement.
	 * @return true if this statement is a call statement, or false otherwise 
	 */
	public boolean isCallSt() {
		return sort/10 == 3;
	}
	
	/**
	 * Indicates whether this statement is a parameter statement.
	 * @return true if this statement is a parameter statement, or false otherwise 
	 */
	public boolean isParameterSt() {
		return sort/10 == 4;
	}
	
	/**
	 * Indicates whether this statement is an assignment statement.
	 * @return true if this statement is an assignment statement, or false otherwise 
	 */
	public boolean isAssignmentSt() {
		return sort/10 == 5;
	}
	
	/**
	 * Indicates whether this statement is a branch/loop statement.
	 * @return true if this statement is a branch/loop statement, or false otherwise 
	 */
	public boolean isBranchSt() {
		return sort/10 == 6;
	}
	
	/**
	 * Indicates whether this statement is a ignored statement.
	 * @return true if this statement is a ignored statement, or false otherwise 
	 */
	public boolean isIgnoredSt() {
		// The nineties group covers label statements (91) and merge nodes (92).
		return sort/10 == 9;
	}
	
	/**
	 * Indicates whether this statement is a formal statement.
	 * @return true if this statement is a formal statement, or false otherwise 
	 */
	public boolean isFormalSt() {
		// Formal statements, 41 and 42, are a subset of the parameter group, the forties.
		return isFormalInSt() || isFormalOutSt();
	}
	
	/**
	 * Indicates whether this statement is a formal-in statement.
	 * @return true if this statement is a formal-in statement, or false otherwise 
	 */
	public boolean isFormalInSt() {
		return sort == 41;
	}
	
	/**
	 * Indicates whether this statement is a formal-out statement.
	 * @return true if this statement is a formal-out statement, or false otherwise 
	 */
	public boolean isFormalOutSt() {
		return sort == 42;
	}
	
	/**
	 * Indicates whether this statement is a merge statement.
	 * @return true if this statement is a merge statement, or false otherwise 
	 */
	public boolean isMergeSt() {
		return sort == 92;
	}
	
	/**
	 * Indicates whether this statement is a loop statement.
	 * @return true if this statement is a loop statement, or false otherwise 
	 */
	public boolean isLoop() {
		// Loops 62 to 64 are also in the branch group, so isBranchSt holds for them too.
		return sort == 62 || sort == 63 || sort == 64;
	}
	
	/**
	 * Indicates whether this statement is a normal statement.
	 * @return true if this statement is a normal statement, or false otherwise 
	 */
	public boolean isNormalStatement() {
		// Switch (67) is already in the branch group. Entry, exit, parameter and ignored sorts are
		// excluded.
		return isAssignmentSt() || isBranchSt() || isCallSt() || isSwitchSt();
	}
	
	/**
	 * Returns whether this statement can define variables or not.
	 * @return true if this statement can define variables, or false otherwise
	 */
	public boolean hasDefVariable() {
		// Field (52), local (53) and return (55) sorts fall in the assignment group and so count
		// here.
		return isAssignmentSt() || isBranchSt() || isCallSt() || isParameterSt();
	}
	
	/**
	 * Returns whether this statement can use variables or not.
	 * @return true if this statement can use variables, or false otherwise
	 */
	public boolean hasUseVariable() {
		// This covers the same groups as hasDefVariable.
		return isAssignmentSt() || isBranchSt() || isCallSt() || isParameterSt();
	}
	
	/**
	 * Indicates whether this statement is a switch label statement.
	 * @return true if this statement is a switch label statement, or false otherwise 
	 */
	public boolean isSwitchLabel() {	
		// Switch labels 68 and 69 sit in the sixties, so isBranchSt is true for them as well.
		return sort == 68 || sort == 69;
	}
	
	/**
	 * Indicates whether this statement is a assignment statement.
	 * @return true if this statement is a assignment statement, or false otherwise 
	 */
	public boolean isNormalAssignmentSt() {
		return sort == 51;
	}
	
	/**
	 * Indicates whether this statement is a return statement or not.
	 * @return true if this statement is a return statement, or false otherwise 
	 */
	public boolean isReturnSt() {
		return sort == 55;
	}
	
	/**
	 * Indicates whether this statement is an expression statement for a label or not.
	 * @return true if this statement is an expression statement for a label, or false otherwise 
	 */
	public boolean isLabelSt() {
		return sort == 91;
	}
	
	/**
	 * Indicates whether this statement is a break statement or not.
	 * @return true if this statement is a break statement, or false otherwise 
	 */
	public boolean isBreakSt() {
		return sort == 65;
	}

	/**
	 * Indicates whether this statement is a continue statement or not.
	 * @return true if this statement is a continue statement, or false otherwise 
	 */
	public boolean isContinueSt() {
		return sort == 66;
	}
	
	/**
	 * Indicates whether this statement is a field declaration or not.
	 * @return true if this statement is a field declaration, or false otherwise 
	 */
	public boolean isFieldSt() {
		return sort == 52;
	}
	
	/**
	 * Indicates whether this statement is a local declaration or not.
	 * @return true if this statement is a local declaration, or false otherwise 
	 */
	public boolean isLocalSt() {
		return sort == 53;
	}
	
	/**
	 * Indicates whether this statement is a while-statement or not.
	 * @return true if this statement is a while-statement, or false otherwise 
	 */
	public boolean isWhileSt() {
		return sort == 62;
	}
	
	/**
	 * Indicates whether this statement is a do-statement or not.
	 * @return true if this statement is a do-statement, or false otherwise 
	 */
	public boolean isDoSt() {
		return sort == 63;
	}
	
	/**
	 * Indicates whether this statement is a for-statement or not.
	 * @return true if this statement is a for-statement, or false otherwise 
	 */
	public boolean isForSt() {
		return sort == 64;
	}

	/**
	 * Indicates whether this statement is a switch statement or not.
	 * @return true if this statement is a switch statement or not, or false otherwise 
	 */
	public boolean isSwitchSt() {
		return sort == 67;
	}

	/**
	 * Indicates whether this statement is an if-statement or not.
	 * @return true if this statement is an if-statement, or false otherwise 
	 */
	public boolean isIfSt() {
		return sort == 61;
	}
	
	/**
	 * Prints this statement node.
	 * @param text the text for this statement node
	 * @param out the stream through which the text is displayed
	 */
	public void print(String text, StringBuffer out) {
		
		// Right-aligns ids below 1000 to width three, e.g. 7 gives "  7", 42 gives " 42", 123
		// gives "123".
		if (this.getId() < 10) {
			out.append("  ");
		} else if (this.getId() < 100) {
			out.append(" ");
		}
		out.append(this.id + " [" + this.getJxId() + "]");
		out.append(": " + text + "\n");
	}
	
	/**
	 * Writes a graph element in XML format.
	 * @param out the stream through which the text is displayed
	 */
	public void write (StringBuffer out) {
		// A node with no variables, or one that is not a statement, is written as a self-closing
		// tag. Otherwise its def-var and use-var elements follow on one line.
		out.append("    <node no=\"" + id + "\" id=\"" + getJxId() + "\"");
		if (isStatement()) {
			// Only CFGStatement answers true to isStatement here, which is what the cast relies
			// on.
			CFGStatement stNode = (CFGStatement)this;
			JavaVariableList defs = stNode.getDefVars();
			JavaVariableList uses = stNode.getUseVars();
			if (defs.size() == 0 && uses.size() == 0) {
				out.append("/>\n");
			} else {
				out.append(">");
				this.writeVariables(out, defs.iterator(), "def-var");
				this.writeVariables(out, uses.iterator(), "use-var");
				out.append("\n    </node>\n");
			}
		} else {
			out.append("/>\n");
		}
	}
	
	/**
	 * The iterator must yield JavaVariable objects. A variable with an empty ID gets only a name
	 * attribute.
	 */
	private void writeVariables(StringBuffer out, Iterator iterator, String defOrUse) {
		while (iterator.hasNext()) {
			JavaVariable var = (JavaVariable)iterator.next();
			out.append("<" + defOrUse);
			if (var.getId().length() != 0) {
				out.append(" id=\"" + var.getId() + "\"");
			}
			out.append(" name=\"" + var.getName() + "\"/>");
		}
	}
}
