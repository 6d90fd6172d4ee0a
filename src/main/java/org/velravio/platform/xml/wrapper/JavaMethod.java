package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.Repository;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A content model that represents a method.
 *
 */
public class JavaMethod extends JavaElement {
    
    /**
     * Each String and list field starts null and is filled on first use from the XML element, then
     * cached.
     */
    protected String name = null;
    private String type = null;
    private String fqn = null;
    private String access = null;
    private String signature = null;
    
    private ArrayList parameters = null;
    private ArrayList throwsNodes = null;
    private ArrayList locals = null;
    private ArrayList mcalls = null;
    private ArrayList vaccesses = null;
    
    private JavaClass jclass;
    
    protected JavaMethod() {
        super();
    }
    
    /**
     * Creates a JavaMethod instance with a node of the XML file specified.
     * @param elem a node in a XML file
     */
    public JavaMethod(Node elem) {
        super(elem);
        // The owning class is found once, at construction, and getJavaClass returns that same
        // instance afterwards.
        jclass = getJavaClass(this.elem);
    }
    
    /**
     * Returns the name of this method.
     * @return a name of this method
     */
    public String getName() {
        if (name == null) {
            name = getIdentName(this.elem);
        }
        return name;
    }
    
    /**
     * Returns the name of the return type of this method.
     * If this method is a constructor, returns the name of the class that has this method.
     * @return the name of the return type of this method
     */
    public String getType() {
        // Computed once; a constructor has no return-type node, so its class name is used instead.
        if (type == null) {
            if (isConstructor()) {
                type = getJavaClass().getName();
            } else {
                type = getElemType(this.elem);
            }
        }
        return type;
    }
    
    /**
     * Returns the fully qualified name of the return type of this method.
     * If this method is a constructor, returns the fully qualified name of the class that has this method.
     * @return the fully qualified name of the return type of this method
     */
    public String getTypeFqn() {
        // Cached like getType; a constructor reports its class's fully qualified name.
        if (fqn == null) {
            if (isConstructor()) {
                fqn = getJavaClass().getFqn();
            } else {
                fqn = getElemTypeFqn(this.elem);
            }
        }
        return fqn;
    }
    
    /**
     * Returns an unique identity of this method.
     * @return the identity of this method
     */
    public String getElemId() {
        return getElemId(this.elem);
    }
    
    /**
     * Returns the class that has this method.
     * @return the class that has this instance
     */
    public JavaClass getJavaClass() {
        return jclass;
    }
    
    /**
     * Only direct Param children count, in document order, which is also parameter order. The
     * cached list is returned itself, so changing it changes this method's view.
     */
    public ArrayList getParameterNodes() {
        if (parameters == null) parameters = getChildNodes(this.elem, "Param");
        return parameters;
    }
    
    /**
     * Linear search that wraps each node anew; returns the first parameter with the given name, or
     * null if none matches.
     */
    public JavaParameter getParameterNode(String name) {
        ArrayList nodes = getParameterNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaParameter parameter = new JavaParameter(node);
            if (parameter.getName().equals(name)) {
                return parameter;
            }
        }
        return null;
    }
    
    public int getNumParameter() {
        return getParameterNodes().size();
    }

    /**
     * Zero-based position, or -1 when absent. Matching uses JavaParameter.equals, i.e. same method
     * and same name, not type.
     */
    public int getParameterIndex(JavaParameter parameter) {
        int index = 0;
        ArrayList nodes = getParameterNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaParameter otherParameter = new JavaParameter(node);
            if (otherParameter.equals(parameter)) return index;
            
            index++;
        }
        return -1;
    }
    
    /**
     * An index at or past the parameter count yields null instead of an exception.
     */
    public String getParameterTypeFqn(int index) {
        if (index < getNumParameter()) {
            Node node = (Node)getParameterNodes().get(index);
            JavaParameter parameter = new JavaParameter(node);
            return parameter.getTypeFqn();
        }
        return null;
    }
    
    /**
     * A content node for every variable declaration in a method, is classified as a local variable.
     * @return a list of local nodes in this method
     */ 
    public ArrayList getLocalNodes() {
        if (locals == null) {
            locals = getDescendantNodes(this.elem, "Local");
        }
        return locals;
    }
    
    /**
     * The cached list holds ordinary calls first, then CtorCall nodes, then SpCtorCall nodes. The
     * later addAll calls extend the list that was just cached.
     */
    public ArrayList getMethodCallNodes() {
        if (mcalls == null) {
            mcalls = getDescendantNodes(this.elem, "Expr", "MethodCall");
            mcalls.addAll(getDescendantNodes(this.elem, "Expr", "CtorCall"));
            mcalls.addAll(getDescendantNodes(this.elem, "Expr", "SpCtorCall"));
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
     * Built fresh on every call from VarRef, Local and Param descendants, in that order.
     */
    public JavaVariableList getVariableList() {
        JavaVariableList list = new JavaVariableList();
        list.addAll(getReferredVariables());
        list.addAll(getLocalVariables());
        list.addAll(getParameterVariables());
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
    
    private JavaVariableList getParameterVariables() {
        ArrayList nodes = getDescendantNodes(this.elem, "Param");
        JavaVariableList vlist = new JavaVariableList();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaVariable variable = new JavaVariable(node);
            vlist.add(variable);
        }
        return vlist;
    }

    /**
     * Recomputes the whole variable list on each call and keeps only the variables flagged as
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
    
    /**
     * Type nodes that resolve to no known class are skipped.
     */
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
     * The first Stmt descendant is removed and the rest returned, so at least one Stmt must be
     * present.
     */
    public ArrayList getStatementNodes() {
        ArrayList nodes = getDescendantNodes(this.getElem(), "Stmt");
        nodes.remove(0);
        return nodes;
    }
        
    /**
     * This overloads rather than overrides equals(Object), so it is chosen only when the
     * argument's static type is JavaMethod. Two methods match when they are in the same class and
     * have identical signature strings.
     */
    public boolean equals(JavaMethod otherMethod) {
        if (otherMethod == null) return false;
        return isInTheSameClass(otherMethod) && getSignature().equals(otherMethod.getSignature());
    }

    /**
     * Returns a list of the thrown types.
     * @return a list of the thrown type elements
     */
    public ArrayList getThrowsNodes() {
        // Direct ThrwOpt children, cached in the throwsNodes field.
        if (throwsNodes == null) throwsNodes = getChildNodes(this.elem, "ThrwOpt");
        return throwsNodes;
    }
    
    /**
     * Returns a list of the thrown types.
     * @return a list of the thrown types
     */
    public ArrayList getThrowsTypes() {
        ArrayList list = new ArrayList();
        ArrayList nodes = getThrowsNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Element elem = (Element)i.next();
            JavaElement ty = new JavaElement(elem);
            list.add(ty.getElemType(elem));
        }
        return list;
    }
    
    /**
     * Returns classes that represent user-defined types among the thrown types in this method.
     * @return the user-defined types among the thrown types in this method
     */
    public JavaClassList getAllThrows() {
        JavaClassList list = new JavaClassList();
        ArrayList nodes = getThrowsNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Element elem = (Element)i.next();
            JavaElement ty = new JavaElement(elem);
            // Types the repository cannot resolve in this file's context are left out of the
            // result.
            JavaClass cls = Repository.getJavaClass(ty.getElemTypeFqn(elem), getJavaFile());
            if (cls != null) list.add(cls);
        }
        return list;
    }
    
    /**
     * Returns whether this node has a exception.
     * @return true if this node has exception, otherwise false
     */
    public boolean isThrows() {
        Node throwsNode = getFirstChildNode(this.elem, "ThrwOpt");
        return throwsNode.getNodeName().length() != 0;
    }
    
    /**
     * Returns whether this method is a constructor.
     * @return true if this method is a constructor, otherwise false
     */
    public boolean isConstructor() {
        if (this.elem.getNodeName().equals("Ctor")) return true;
        return false;
    }
    
    /**
     * Returns a last parameter in this method.
     * @return a last parameter node when this method has some parameters, otherwise null
     */
    public Node getLastParameterNode() {
        // Called only for its side effect of filling the parameters field, which is read directly
        // below.
        getParameterNodes();
        if (parameters.size() > 0) {
            return (Node)parameters.get(parameters.size() - 1);
        }
        return null;
    }
    
    /**
     * Returns the access modifier of this method.
     * @return a value of the access modifier
     */
    public String getAccess() {
        if (access == null) {
            // The DOM returns an empty string for a missing attribute, and that case is reported
            // as "Default".
            access = this.elem.getAttribute("access");
            if (access.length() == 0) {
                access = "Default";
            }
        }
        return access;
    }
    
    /**
     * Returns whether this method has the type void as the return type.
     * @return true if the return type of this method is void, otherwise false
     */
    public boolean isVoid() {
        return getType().equals("void");
    }
    
    /**
     * Returns whether this method has the {@code public} access modifier.
     * @return true if this method has the {@code public} access modifier, otherwise false
     */
    public boolean isPublic() {
        JavaClass clazz = getJavaClass();
        // Methods declared in an interface count as public whatever their access attribute says.
        if (clazz != null && clazz.isInterface())
            return true;
        return getAccess().equals("Public");
    }
    
    /**
     * Returns whether this method has the {@code protected} access modifier.
     * @return true if this method has the {@code protected} access modifier, otherwise false
     */
    public boolean isProtected() {
        return getAccess().equals("Protected");
    }
    
    /**
     * Returns whether this method has the {@code private} access modifier.
     * @return true if this method has the {@code private} access modifier, otherwise false
     */
    public boolean isPrivate() {
        return getAccess().equals("Private");
    }
    
    /**
     * Returns whether this method has the {@code default} access modifier.
     * @return true if this method has the {@code default} access modifier, otherwise false
     */
    public boolean isDefault() {
        return getAccess().equals("Default");
    }
    
    /**
     * Returns whether this method has the {@code final} modifier.
     * @return true if this method has the {@code final} modifier, otherwise false
     */
    public boolean isFinal() {
        return this.elem.getAttribute("final").equals("yes");
    }
    
    /**
     * Returns whether this method has the {@code abstract} modifier.
     * @return true if this method has the {@code abstract} modifier, otherwise false
     */
    public boolean isAbstract() {
        JavaClass clazz = getJavaClass();
        // Methods declared in an interface count as abstract whatever their attribute says.
        if (clazz != null && clazz.isInterface())
            return true;
        return this.elem.getAttribute("abstract").equals("yes");
    }
    
    /**
     * Returns whether this method has the {@code static} modifier.
     * @return true if this method has the {@code static} modifier, otherwise false
     */
    public boolean isStatic() {
        return this.elem.getAttribute("static").equals("yes");
    }
    
    /**
     * Returns whether this method has the {@code synchronized} modifier.
     * @return true if this method has the {@code synchronized} modifier, otherwise false
     */
    public boolean isSynchronized() {
        return this.elem.getAttribute("synchro").equals("yes");
    }
    
    /**
     * Returns whether this method has the {@code native} modifier.
     * @return true if this method has the {@code native} modifier, otherwise false
     */
    public boolean isNative() {
        return this.elem.getAttribute("native").equals("yes");
    }
    
    /**
     * Returns whether this method has the {@code strictfp} modifier.
     * @return true if this method has the {@code strictfp} modifier, otherwise false
     */
    public boolean isStrictfp() {
        return this.elem.getAttribute("strictfp").equals("yes");
    }
    
    public String getModifier() {
        StringBuffer buf = new StringBuffer();
        
        // At most one access keyword is added; default access adds none.
        if (isPublic()) buf.append(" public");
        else if (isProtected()) buf.append(" protected");
        else if (isPrivate()) buf.append(" private");
        
        if (isFinal()) buf.append(" final");
        if (isAbstract()) buf.append(" abstract");
        if (isStatic()) buf.append(" static");
        if (isSynchronized()) buf.append(" synchronized");
        if (isNative()) buf.append(" native");
        if (isStrictfp()) buf.append(" strictfp");
        
        // Each keyword carries a leading space, which is stripped here. For example, " public
        // static" becomes "public static", and no modifiers gives "".
        if (buf.length() != 0) {
            return buf.substring(1);
        }
        return "";
    }
    
    /**
     * Cached, and used by equals and JavaMethodList. Each parameter type is preceded by a space,
     * so foo(int, java.lang.String) gives "foo( int java.lang.String )" and no parameters give
     * "foo( )". A constructor uses its class name.
     */
    public String getSignature() {
        if (signature == null) {
            if (isConstructor()) {
                signature = getJavaClass().getName() + "(" + getParameterTypes() + " )";
            } else {
                signature = getName() + "(" + getParameterTypes() + " )";
            }
        }
        return signature;
    }
    
    /**
     * Same format as getSignature, but with the caller's name; useful for matching a method under
     * another name.
     */
    public String getSignatureWithTheName(String name) {
        return name + "(" + getParameterTypes() + " )";
    }
    
    private String getParameterTypes() {
        StringBuffer buf = new StringBuffer();
        ArrayList nodes = getParameterNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaParameter param = new JavaParameter(node);
            buf.append(" ");
            buf.append(param.getTypeFqn());
        }
        return buf.toString();
    }
    
    /**
     * Returns classes and interfaces declared in this method.
     * @return a list of classes and interfaces
     */ 
    public JavaClassList getAllInnerClassesAndInterfaces() {
        // Classes are listed before interfaces, and both are wrapped as JavaClass.
        JavaClassList clist = new JavaClassList();
        
        ArrayList nodes = getDescendantNodes(this.getElem(), "Class");
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaClass clazz = new JavaClass(node);
            clist.add(clazz);
        }
        
        nodes = getDescendantNodes(this.getElem(), "Intf");
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaClass clazz = new JavaClass(node);
            clist.add(clazz);
        }
        
        return clist;
    }
    
    public Node getIdentNode() {
        return getFirstChildNode(this.elem, "ident");
    }
    
    public void print(StringBuffer buf) {
        print("", buf);
    }
    
    public void print(String prefix, StringBuffer buf) {
        // Example output is "METHOD: Public foo@int[int]", followed by one line per parameter,
        // indented two more spaces.
        buf.append(prefix + "METHOD: " + getAccess() + " " + getName());
        buf.append("@" + getType() + "[" + getTypeFqn() + "]" + "\n");
        printAllParameters(prefix, buf);
    }
    
    public void printAllParameters(String prefix, StringBuffer buf) {
        ArrayList nodes = getParameterNodes();
        for (Iterator i = nodes.iterator(); i.hasNext();) {
            Node node = (Node)i.next();
            JavaParameter param = new JavaParameter(node);
            param.print(prefix + "  ", buf);
        }
    }   
}
