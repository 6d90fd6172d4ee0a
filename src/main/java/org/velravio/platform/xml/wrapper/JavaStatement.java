/*
 * Wraps one statement element of the XML content model. The constructor first collects the
 * statement's Expr nodes, then turns the variable nodes among them into def and use lists, and
 * finally records the enclosing class and method. resetExprs rebuilds the same state from another
 * node, and the sort predicates classify the statement by its sort string.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A content model that represents a statement.
 *
 */
public class JavaStatement extends JavaElement {
    
    /**
     * Filled by collectDefUseVariables; the def and use tests run separately, so one variable can
     * land in both lists.
     */
    protected JavaVariableList defs = new JavaVariableList();
    protected JavaVariableList uses = new JavaVariableList();
    
    /**
     * Expr nodes in the order setExprs or resetExprs found them; collectDefUseVariables reads them
     * in that order.
     */
    private ArrayList exprs = new ArrayList();
    protected JavaClass jclass;
    protected JavaMethod jmethod;
    
	protected JavaStatement() {
        super();
    }
    
    /**
     * Creates a JavaStatement instance with a node of the XML file specified.
     * @param elem a node in a XML file
     */
    public JavaStatement(Node elem) {
        super(elem);
        // setExprs must run before collectDefUseVariables, which reads only the exprs field it
        // fills.
        setExprs();
        collectDefUseVariables(exprs);
        jclass = getJavaClass(this.elem);
        jmethod = getJavaMethod(this.elem);
    }
    
    public String getSort() {
        return getElemSort(this.elem);
    }
    
    /**
     * Returns a list of expression nodes in this statement.
     * @return a list of expression nodes in this statement
     */
    public ArrayList getExprs() {
        return exprs;
    }

    private void setExprs() {
        NodeList childList = this.elem.getChildNodes();
        for (int i = 0; i < childList.getLength(); i++) {
            // Every child node is cast to Element, so the statement element is expected to have
            // only element children.
            Element child = (Element)childList.item(i);
            if (child.getNodeName().equals("Expr")) {
                this.exprs.add(childList.item(i));
                
                // getElementsByTagName returns all nested Expr descendants in document order,
                // excluding the child itself. For an Expr child E holding A, which holds B, exprs
                // gets E, then A, then B.
                NodeList descendantList = child.getElementsByTagName("Expr");
                for (int j = 0; j < descendantList.getLength(); j++) {
                    this.exprs.add(descendantList.item(j));
                }
            }
        }
    }
    
	/**
	 * A node counts as a variable if its sort is VarRef or it is a field, local or parameter node.
	 * Nodes of any other kind are skipped.
	 */
	private void collectDefUseVariables(ArrayList exprs) {
		for (Iterator i = exprs.iterator(); i.hasNext();) {
			Element elem = (Element)i.next();
			if (getElemSort(elem).equals("VarRef") || isFieldNode(elem) || 
	          isLocalNode(elem) || isParameterNode(elem)) {
				JavaVariable variable = new JavaVariable(elem);
				if (variable.isDefVariable()) addDefVariable(variable);
				if (variable.isUseVariable()) addUseVariable(variable);
			}
		}
    }
    
    /**
     * Clears the def and use lists first so entries from the constructor do not remain. Unlike
     * setExprs, this takes every descendant Expr of the given node, but not the node itself even
     * when it is an Expr.
     */
    public void resetExprs(Element node) {
        clearDefVariable();
        clearUseVariable();
        
        this.exprs.clear();
        NodeList descendants = node.getElementsByTagName("Expr");
        for (int i = 0; i < descendants.getLength(); i++) {
            this.exprs.add(descendants.item(i));
        }
        collectDefUseVariables(this.exprs);
    }
	
    public void addDefVariable(JavaVariable variable) {
        defs.add(variable);
    }
    
    public void addUseVariable(JavaVariable variable) {
        uses.add(variable);
    }
    
    public void removeDefVariable(JavaVariable variable) {
        defs.remove(variable);
    }
    
    public void removeUseVariable(JavaVariable variable) {
        uses.remove(variable);
    }
    
    public void clearDefVariable() {
        defs.clear();
    }
    
    public void clearUseVariable() {
        uses.clear();
    }

    /**
     * A null variable is ignored; otherwise the variable is inserted at position 0 so it comes
     * before earlier defs.
     */
    public void addDefVariableFirst(JavaVariable variable) {
        if (variable != null) defs.add(0, variable);
    }
    
    public void addUseVariableFirst(JavaVariable variable) {
        if (variable != null) uses.add(0, variable);
    }
    
    /**
     * Returns the field itself, so changes made by a caller change this statement's defs.
     */
    public JavaVariableList getDefVariables() {
        return this.defs;
    }
    
    public JavaVariableList getUseVariables() {
        return this.uses;
    }
    
    public boolean existsDefVariable() {
        return (this.defs.size() != 0);
    }
    
    public boolean existsUseVariables() {
        return (this.uses.size() != 0);
    }
    
    public JavaClass getJavaClass() {
        return jclass;
    }
    
    public JavaMethod getJavaMethod() {
        return jmethod;
    }
    
    /**
     * Each predicate compares the sort from getElemSort with one fixed string, so at most one of
     * them is true for a statement.
     */
    public boolean isEmptyStatement() {
    	return getElemSort(elem).equals("EMPTY");
    }
    
    public boolean isExpressionStatement() {
    	return getElemSort(elem).equals("EXPR");
    }
    
    public boolean isBlockStatement() {
    	return getElemSort(elem).equals("BLOCK");
    }
    
    public boolean isDoStatement() {
    	return getElemSort(elem).equals("DOWHILE");
    }
    
    public boolean isWhileStatement() {
    	return getElemSort(elem).equals("WHILE");
    }
    
    public boolean isForStatement() {
    	return getElemSort(elem).equals("FOR");
    }
    
    public boolean isIfStatement() {
    	return getElemSort(elem).equals("IFELSE");
    }
    
    public boolean isSwitchStatement() {
    	return getElemSort(elem).equals("SWITCH");
    }
    
    public boolean isBreakStatement() {
    	return getElemSort(elem).equals("BREAK");
    }
    
    public boolean isContinueStatement() {
    	return getElemSort(elem).equals("CONT");
    }
    
    public boolean isReturnStatement() {
    	return getElemSort(elem).equals("RETURN");
    }
    
    public boolean isSynchronizedStatement() {
    	return getElemSort(elem).equals("SYNCHRO");
    }
    
    public boolean isThrowStatement() {
    	return getElemSort(elem).equals("THROW");
    }
    
    public boolean isTryStatement() {
    	return getElemSort(elem).equals("TRY");
    }

    public void print(StringBuffer buf) {
        print("", buf);
    }
    
    /**
     * Writes one line, e.g. prefix + "IFELSE DEFS = ... USES = ...", using the lists' toString
     * forms.
     */
    public void print(String prefix, StringBuffer buf) {
        buf.append(prefix + getElemSort(this.elem));
        buf.append(" DEFS = " + getDefVariables().toString());
        buf.append(" USES = " + getUseVariables().toString() + "\n");
    }
}
