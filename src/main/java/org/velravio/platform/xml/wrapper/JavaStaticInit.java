package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A content model that represents a static initalizer.
 *
 */
public class JavaStaticInit extends JavaElement {   
    
    /**
     * Each list is filled on first use and cached. The cached list itself is returned, so callers
     * share it.
     */
    private ArrayList locals = null;
    private ArrayList mcalls = null;
    private ArrayList vaccesses = null;
    
    private JavaClass jclass;
    
    protected JavaStaticInit() {
        super();
    }
    
    /**
     * Creates a JavaStaticInit instance with a node of the XML file specified.
     * @param elem a node in a XML file
     */
    public JavaStaticInit(Node elem) {
        super(elem);
        jclass = getJavaClass(this.elem);
    }
    
    /**
     * Returns an unique identity of this initializer.
     * @return the identity of this initializer
     */
    public String getElemId() {
        return getElemId(this.elem);
    }
    
    /**
     * Returns the class that has this initializer.
     * @return the class that has this instance
     */
    public JavaClass getJavaClass() {
        return jclass;
    }
    
    /**
     * A content node for every variable declaration in this initializer, is classified as a local variable.
     * @return a list of local nodes in this initializer
     */ 
    public ArrayList getLocalNodes() {
        if (locals == null) {
            locals = getDescendantNodes(this.elem, "Local");
        }
        return locals;
    }
    
    /**
     * Unlike JavaMethod, only MethodCall expressions are gathered; constructor calls are not
     * included.
     */
    public ArrayList getMethodCallNodes() {
        if (mcalls == null) {
            mcalls = getDescendantNodes(this.elem, "Expr", "MethodCall");
        }
        return mcalls;
    }
    
    public ArrayList getVariableAccessNodes() {
        if (vaccesses == null) {
            vaccesses = getDescendantNodes(this.elem, "Expr", "VarRef");
        }
        return vaccesses;
    }
    
    /**
     * Combines referenced and local variables only, with no parameters, and is rebuilt on each
     * call.
     */
    public JavaVariableList getVariableList() {
        JavaVariableList list = new JavaVariableList();
        list.addAll(getReferredVariables());
        list.addAll(getLocalVariables());
        return list;
    }
    
    private JavaVariableList getReferredVariables() {
        ArrayList nodes = getDescendantNodes(this.elem, "Expr", "VarRef");
        JavaVariableList vlist = new JavaVariableList();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaVariable variable = new JavaVariable(node);
            vlist.add(variable);
        }
        return vlist;
    }
    
    private JavaVariableList getLocalVariables() {
        ArrayList nodes = getDescendantNodes(this.elem, "Local");
        JavaVariableList vlist = new JavaVariableList();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaVariable variable = new JavaVariable(node);
            vlist.add(variable);
        }
        return vlist;
    }
    
    /**
     * Recomputes the variable list on each call and keeps only the variables flagged as
     * definitions.
     */
    public JavaVariableList getDefVariableList() {
        JavaVariableList list = new JavaVariableList();
        JavaVariableList varList = getVariableList();
        for (Iterator i = varList.iterator(); i.hasNext();) {
            JavaVariable variable = (JavaVariable)i.next();
            if (variable.isDefVariable()) list.add(variable);
        }
        return list;
    }
    
    /**
     * Same as getDefVariableList, but filters on isUseVariable.
     */
    public JavaVariableList getUseVariableList() {
        JavaVariableList list = new JavaVariableList();
        JavaVariableList varList = getVariableList();
        for (Iterator i = varList.iterator(); i.hasNext();) {
            JavaVariable variable = (JavaVariable)i.next();
            if (variable.isUseVariable()) list.add(variable);
        }
        return list;
    }
    
    public JavaClassList getUsedTypes() {
        JavaClassList list = new JavaClassList();
        ArrayList nodes = getTypeNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Element elem = (Element)i.next();
            JavaType type = new JavaType(elem);
            JavaClass cls = type.getReferredJavaClass();
            if (cls != null) list.add(cls);
        }
        return list;
    }

    /**
     * Any two initializers in the same class compare equal, because no position or content is
     * compared.
     */
    public boolean equals(JavaStaticInit otherSInit) {
        if (otherSInit == null) return false;
        return isInTheSameClass(otherSInit);
    }
    
    public boolean isStatic() {
    	// The check looks at the first child node, not the first element child, and requires its
    	// name to be kw.
    	return this.elem.getFirstChild().getNodeName().equals("kw");
    }
}
