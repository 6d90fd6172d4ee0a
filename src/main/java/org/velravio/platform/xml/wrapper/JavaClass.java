/*
 * Wraps one class or interface element of an XML tree that describes Java source, and answers
 * questions about it: its names, access and modifiers, supertypes, members and enclosing types.
 * The name, fqn, access and member-node lists are read from the element once and then cached in
 * fields, so later changes to the tree are not seen through them. The get...Nodes methods return
 * raw DOM nodes, while the getAll... methods wrap each node in a new JavaMethod, JavaField or
 * JavaClass. Ancestor and descendant queries go through the XMLText that Repository holds for the
 * class's file, and the print methods build a text dump.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.AncestorOrDescendant;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.XMLText;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaClass extends JavaElement {

    /**
     * Each of these starts null and is filled on first use by its getter, which then returns the
     * cached value. For the ArrayLists it returns the very same list object each time, so a caller
     * that changes a returned list changes what later calls see.
     */
    protected String name = null;
    private String fqn = null;
    private String access = null;
    private ArrayList methods = null;
    private ArrayList constructors = null;
    private ArrayList fields = null;
    private ArrayList sinits = null;

    protected JavaClass() {}

    public JavaClass(Node node) {
        super(node);
    }

    public String getName() {
        if (name == null) {
            name = getIdentName(elem);
        }
        return name;
    }

    public String getFqn() {
        if (fqn == null) {
            fqn = elem.getAttribute("fqn");
        }
        return fqn;
    }

    /**
     * For an anonymous class, the supertype fqn comes from the fqn attribute of the element's
     * first Type child; getSuperClassName calls this only when isAnonymous holds.
     */
    public String getFqnOfAnonymous() {
        return ((Element)getFirstChildNode(getElem(), "Type")).getAttribute("fqn");
    }

    /**
     * Cuts the fqn at the first '$', so a.b.Outer$Inner$Deep gives a.b.Outer, and a name without
     * '$' is returned whole. getFqn is called first only to fill the fqn field read below.
     */
    public String getFqnOfTopLevelClass() {
        getFqn();
        int index = fqn.indexOf("$");
        if (index != -1) {
            return fqn.substring(0, index);
        }
        return fqn;
    }

    public String getElemId() {
        return getElemId(elem);
    }

    /**
     * Identity is the fqn alone, so two wrappers around different nodes with the same fqn are
     * equal; JavaClassList relies on this to drop duplicates. A null argument gives false.
     */
    public boolean equals(JavaClass jc) {
        if (jc != null && getFqn().equals(jc.getFqn())) {
            return true;
        }
        return false;
    }

    /**
     * An element named Intf is an interface; any other element name counts as a class.
     */
    public boolean isInterface() {
        if (elem.getNodeName().equals("Intf")) {
            return true;
        }
        return false;
    }

    public Node getSuperClassNode() {
        return getFirstChildNode(elem, "ExtdOpt");
    }

    public ArrayList getSuperInterfaceNodes() {
        return getChildNodes(elem, "ImplOpt");
    }

    /**
     * Takes the Method nodes under the element's first Members child and caches that list.
     */
    public ArrayList getMethodNodes() {
        if (methods == null) {
            methods = getChildNodes(getFirstChildNode(elem, "Members"), "Method");
        }
        return methods;
    }

    /**
     * Builds a fresh JavaMethodList on every call, with a new JavaMethod wrapper for each cached
     * node.
     */
    public JavaMethodList getAllMethods() {
        JavaMethodList list = new JavaMethodList();
        Iterator iter = getMethodNodes().iterator();
        while (iter.hasNext()) {
            list.add(new JavaMethod((Node)iter.next()));
        }
        return list;
    }

    public ArrayList getConstructorNodes() {
        if (constructors == null) {
            constructors = getChildNodes(getFirstChildNode(elem, "Members"), "Ctor");
        }
        return constructors;
    }

    public JavaMethodList getAllConstructors() {
        JavaMethodList list = new JavaMethodList();
        Iterator iter = getConstructorNodes().iterator();
        while (iter.hasNext()) {
            list.add(new JavaMethod((Node)iter.next()));
        }
        return list;
    }

    /**
     * Methods come before constructors in the result; getMethodAndConstructorNodes keeps the same
     * order for raw nodes.
     */
    public JavaMethodList getMethodsAndConstructors() {
        JavaMethodList list = new JavaMethodList();
        list.addAll(getAllMethods());
        list.addAll(getAllConstructors());
        return list;
    }

    public ArrayList getMethodAndConstructorNodes() {
        ArrayList list = new ArrayList();
        list.addAll(getMethodNodes());
        list.addAll(getConstructorNodes());
        return list;
    }

    public ArrayList getFieldNodes() {
        if (fields == null) {
            fields = getChildNodes(getFirstChildNode(elem, "Members"), "Field");
        }
        return fields;
    }

    public JavaFieldList getAllFields() {
        JavaFieldList list = new JavaFieldList();
        Iterator iter = getFieldNodes().iterator();
        while (iter.hasNext()) {
            list.add(new JavaField((Node)iter.next()));
        }
        return list;
    }
    
    public ArrayList getSinitNodes() {
        if (sinits == null) {
            sinits = getChildNodes(getFirstChildNode(elem, "Members"), "SInit");
        }
        return sinits;
    }

    /**
     * Scans the direct children for the first ExtdOpt and returns its Type child, or null when
     * there is no extends clause.
     */
    private Element getSuperClassTypeNode() {
        NodeList nl = elem.getChildNodes();
        for (int i = 0;i < nl.getLength();i++) {
            Node child = nl.item(i);
            if (child.getNodeName().equals("ExtdOpt")) {
                return (Element)getFirstChildNode(child, "Type");
            }
        }
        return null;
    }

    /**
     * The cases are checked in order. An anonymous class takes its type's fqn; otherwise an
     * extends clause gives its fqn; otherwise an interface gives null and a class gives
     * java.lang.Object. For example, class Foo with no extends yields java.lang.Object.
     */
    public String getSuperClassName() {
        String superclass = null;
        if (isAnonymous()) {
            superclass = getFqnOfAnonymous();
        } else {
            Element extd = getSuperClassTypeNode();
            if (extd != null) {
                superclass = extd.getAttribute("fqn");
            } else {
                if (isInterface()) {
                    superclass = null;
                } else {
                    superclass = "java.lang.Object";
                }
            }
        }
        return superclass;
    }

    /**
     * Unlike getSuperClassName, this returns the identifier as written rather than the fqn, has no
     * anonymous case, and falls back to Object for interfaces too.
     */
    public String getSuperClassOriginalName() {
        String superclass = null;
        Element extd = getSuperClassTypeNode();
        if (extd != null) {
            superclass = getIdentName(extd);
        } else {
            superclass = "Object";
        }
        return superclass;
    }

    /**
     * Collects, in document order, the fqn of the Type under each direct ImplOpt child;
     * getSuperInterfaceOriginalNames does the same with the identifier as written.
     */
    public ArrayList getSuperInterfaceNames() {
        ArrayList list = new ArrayList();
        NodeList nl = elem.getChildNodes();
        for (int i = 0;i < nl.getLength();i++) {
            Node child = nl.item(i);
            if (child.getNodeName().equals("ImplOpt")) {
                Element impl = (Element)getFirstChildNode(child, "Type");
                String s = impl.getAttribute("fqn");
                if (s != null) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public ArrayList getSuperInterfaceOriginalNames() {
        ArrayList list = new ArrayList();
        NodeList nl = elem.getChildNodes();
        for (int i = 0;i < nl.getLength();i++) {
            Node child = nl.item(i);
            if (child.getNodeName().equals("ImplOpt")) {
                Element impl = (Element)getFirstChildNode(child, "Type");
                String s = getIdentName(impl);
                if (s != null) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /**
     * The class is top-level only when its parent element is named File; any other parent makes it
     * inner.
     */
    public boolean isInnerClass() {
        if (elem.getParentNode().getNodeName().equals("File")) {
            return false;
        }
        return true;
    }

    /**
     * Walks up from the parent to the nearest class or interface ancestor, and returns null when
     * the walk passes the document root without finding one.
     */
    public Node getOuterClassNode() {
        Node outerClass = elem.getParentNode();
        while (outerClass != null) {
            if (isClassOrInterfaceNode(outerClass)) {
                break;
            }
            outerClass = outerClass.getParentNode();
        }
        return outerClass;
    }

    /**
     * Same walk as getOuterClassNode, but it keeps every match, so the list runs from the
     * innermost enclosing type out to the top-level one.
     */
    public ArrayList getOuterClassNodes() {
        ArrayList list = new ArrayList();
        Node node = elem.getParentNode();
        while (node != null) {
            if (isClassOrInterfaceNode(node)) {
                list.add(node);
            }
            node = node.getParentNode();
        }
        return list;
    }

    /**
     * Keeps the innermost-first order; JavaClassList skips any entry whose fqn is already present.
     */
    public JavaClassList getAllOuterClasses() {
        JavaClassList list = new JavaClassList();
        Iterator iter = getOuterClassNodes().iterator();
        while (iter.hasNext()) {
            list.add(new JavaClass((Node)iter.next()));
        }
        return list;
    }

    /**
     * Every descendant Class is added before every descendant Intf, and the list drops repeated
     * fqns.
     */
    public JavaClassList getAllInnerClassesAndInterfaces() {
        JavaClassList list = new JavaClassList();
        Iterator iter1 = getDescendantNodes(getElem(), "Class").iterator();
        while (iter1.hasNext()) {
            list.add(new JavaClass((Node)iter1.next()));
        }
        Iterator iter2 = getDescendantNodes(getElem(), "Intf").iterator();
        while (iter2.hasNext()) {
            list.add(new JavaClass((Node)iter2.next()));
        }
        return list;
    }

    /**
     * An empty access attribute is stored as Default, which isDefault checks; the other values
     * tested are Public, Protected and Private.
     */
    public String getAccess() {
        if (access == null) {
            access = elem.getAttribute("access");
            if (access.length() == 0) {
                access = "Default";
            }
        }
        return access;
    }

    /**
     * The XMLText is looked up by the name of this class's file; when none is registered, the
     * result is an empty list rather than null.
     */
    public JavaClassList getAncestors() {
        XMLText xText = Repository.getXMLText(getJavaFile().getName());
        if (xText != null) {
            return xText.getAncestors(this);
        }
        return new JavaClassList();
    }

    /**
     * Returns the first ancestor at distance 1 that is not an interface, or null when there is
     * none, for instance when no XMLText is registered.
     */
    public JavaClass getSuperClass() {
        Iterator iter = getAncestors().iterator();
        while (iter.hasNext()) {
            AncestorOrDescendant jc = (AncestorOrDescendant)iter.next();
            if (jc.isInterface()) {
                continue;
            } else {
                if (jc.getDistance() == 1) {
                    return jc;
                }
            }
        }
        return null;
    }

    /**
     * Keeps every ancestor at distance 1, interfaces included, so the result can mix the direct
     * superclass with directly implemented interfaces.
     */
    public JavaClassList getSuperClasses() {
        JavaClassList list = new JavaClassList();
        Iterator iter = getAncestors().iterator();
        while (iter.hasNext()) {
            AncestorOrDescendant jc = (AncestorOrDescendant)iter.next();
            if (jc.getDistance() == 1) {
                list.add(jc);
            }
        }
        return list;
    }

    public JavaClassList getDescendants() {
        XMLText xText = Repository.getXMLText(getJavaFile().getName());
        if (xText != null) {
            return xText.getDescendants(this);
        }
        return new JavaClassList();
    }

    /**
     * Direct subtypes are the descendants at distance 1.
     */
    public JavaClassList getSubClasses() {
        JavaClassList list = new JavaClassList();
        Iterator iter = getDescendants().iterator();
        while (iter.hasNext()) {
            AncestorOrDescendant jc = (AncestorOrDescendant)iter.next();
            if (jc.getDistance() == 1) {
                list.add(jc);
            }
        }
        return list;
    }

    /**
     * Methods are searched before constructors and the first signature match wins; a new
     * JavaMethod is built for each node checked, and null is returned when nothing matches.
     */
    public JavaMethod getJavaMethod(String sig) {
        Iterator iter1 = getMethodNodes().iterator();
        while (iter1.hasNext()) {
            JavaMethod method = new JavaMethod((Node)iter1.next());
            if (method.getSignature().equals(sig)) {
                return method;
            }
        }
        Iterator iter2 = getConstructorNodes().iterator();
        while (iter2.hasNext()) {
            JavaMethod method = new JavaMethod((Node)iter2.next());
            if (method.getSignature().equals(sig)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Matches the id attribute of method nodes, then constructor nodes; targetId must not be null,
     * since equals is called on it.
     */
    public Element getMethodNode(String targetId) {
        Iterator iter1 = getMethodNodes().iterator();
        while (iter1.hasNext()) {
            Element method = (Element)iter1.next();
            String id = method.getAttribute("id");
            if (targetId.equals(id)) {
                return method;
            }
        }
        Iterator iter2 = getConstructorNodes().iterator();
        while (iter2.hasNext()) {
            Element method = (Element)iter2.next();
            String id = method.getAttribute("id");
            if (targetId.equals(id)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Returns the first field whose JavaField name equals the argument, or null.
     */
    public JavaField getJavaField(String name) {
        Iterator iter = getFieldNodes().iterator();
        while (iter.hasNext()) {
            JavaField field = new JavaField((Node)iter.next());
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public Element getFieldNode(String targetId) {
        Iterator iter = getFieldNodes().iterator();
        while (iter.hasNext()) {
            Element field = (Element)iter.next();
            String id = field.getAttribute("id");
            if (targetId.equals(id)) {
                return field;
            }
        }
        return null;
    }

    /**
     * Wraps each type node in a JavaType and keeps the class it resolves to; types that give no
     * JavaClass are skipped, and the list drops repeated fqns.
     */
    public JavaClassList getUsedTypes() {
        JavaClassList list = new JavaClassList();
        Iterator iter = getTypeNodes().iterator();
        while (iter.hasNext()) {
            Element type = (Element)iter.next();
            JavaType javaType = new JavaType(type);
            JavaClass jc = javaType.getReferredJavaClass();
            if (jc != null) {
                list.add(jc);
            }
        }
        return list;
    }

    public Node getIdentNode() {
        return getFirstChildNode(elem, "ident");
    }
    
    /**
     * The path is ExtdOpt, then its Type child, then that Type's ident child.
     */
    public Node getExtendsIdentNode() {
        return getFirstChildNode(getFirstChildNode(getSuperClassNode(), "Type"), "ident");
    }

    /**
     * Reads the value of the first child of that ident node.
     */
    public String getExtendsIdentName() {
        return getExtendsIdentNode().getFirstChild().getNodeValue();
    }
    
    /**
     * getLastChild can return any kind of DOM node, so the result may be a text or comment node
     * rather than a member element.
     */
    public Node getLastMemeberNode() {
        return ((Element)getFirstChildNode(elem, "Members")).getLastChild();
    }

    /**
     * True only when the direct superclass fqn equals jc's fqn; it does not look further up, and
     * an interface with no extends clause gives false.
     */
    public boolean isChildOf(JavaClass jc) {
        String str = getSuperClassName();
        if (str != null && str.equals(jc.getFqn())) {
            return true;
        }
        return false;
    }

    public boolean isPublic() {
        return getAccess().equals("Public");
    }

    public boolean isProtected() {
        return getAccess().equals("Protected");
    }

    public boolean isPrivate() {
        return getAccess().equals("Private");
    }

    public boolean isDefault() {
        return getAccess().equals("Default");
    }

    public boolean isFinal() {
        return elem.getAttribute("final").equals("yes");
    }

    /**
     * Interfaces count as abstract whether or not the abstract attribute is set.
     */
    public boolean isAbstract() {
        if (isInterface()) {
            return true;
        }
        return elem.getAttribute("abstract").equals("yes");
    }

    public boolean isStatic() {
        return elem.getAttribute("static").equals("yes");
    }

    public boolean isStrictfp() {
        return elem.getAttribute("strictfp").equals("yes");
    }

    /**
     * Each keyword is appended with a leading space, and the first space is cut off at the end.
     * For example, public, final and static give "public final static"; an interface with default
     * access gives "abstract"; no flags give an empty string.
     */
    public String getModifier() {
        StringBuffer sb = new StringBuffer();
        if (isPublic()) {
            sb.append(" public");
        } else if (isProtected()) {
            sb.append(" protected");
        } else if (isPrivate()) {
            sb.append(" private");
        }
        if (isFinal()) {
            sb.append(" final");
        }
        if (isAbstract()) {
            sb.append(" abstract");
        }
        if (isStatic()) {
            sb.append(" static");
        }
        if (isStrictfp()) {
            sb.append(" strictfp");
        }
        if (sb.length() != 0) {
            return sb.substring(1);
        }
        return "";
    }

    /**
     * A class is anonymous when its identifier name is empty.
     */
    public boolean isAnonymous() {
        return (getIdentName(elem).length() == 0) ? true : false;
    }

    public void print(StringBuffer sb) {
        print("", sb);
    }

    /**
     * Writes a header such as "CLASS: Public Foo[a.b.Foo]", then an EXTENDS line and one
     * IMPLEMENTS line per interface, then fields, constructors and methods, each indented two
     * spaces more than indent. EXTENDS shows null for an interface with no extends clause.
     */
    public void print(String indent, StringBuffer sb) {
        if (isInterface()) {
            sb.append(indent + "INTERFACE: ");
        } else {
            sb.append(indent + "CLASS: ");
        }
        sb.append(getAccess() + " " + getName() + "[" + getFqn() + "]\n");
        sb.append(indent + "EXTENDS: " + getSuperClassName() + "\n");
        Iterator iter = getSuperInterfaceNames().iterator();
        while (iter.hasNext()) {
            sb.append(indent + "IMPLEMENTS: " + ((String)iter.next()) + "\n");
        }

        printAllFields(indent, sb);
        printAllConstructors(indent, sb);
        printAllMethods(indent, sb);
    }

    public void printAllMethods(String indent, StringBuffer sb) {
        Iterator iter = getMethodNodes().iterator();
        while (iter.hasNext()) {
            JavaMethod e = new JavaMethod((Node)iter.next());
            e.print(indent + "  ", sb);
        }
    }

    public void printAllConstructors(String indent, StringBuffer sb) {
        Iterator iter = getConstructorNodes().iterator();
        while (iter.hasNext()) {
            JavaMethod e = new JavaMethod((Node)iter.next());
            e.print(indent + "  ", sb);
        }
    }

    public void printAllFields(String indent, StringBuffer sb) {
        Iterator iter = getFieldNodes().iterator();
        while (iter.hasNext()) {
            JavaField e = new JavaField((Node)iter.next());
            e.print(indent + "  ", sb);
        }
    }
}
