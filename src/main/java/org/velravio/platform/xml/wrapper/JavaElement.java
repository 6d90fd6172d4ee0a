/*
 * Wraps one DOM element of an XML tree that describes Java source, and offers lookups over that
 * tree by tag name and by the id, defid, line, sort and typefirst attributes. Child lookups return
 * a NullElement when nothing matches, while the upward walks to an enclosing File, Class/Intf,
 * Method/Ctor or SInit node return null at the top of the tree. The getJavaFile, getJavaClass,
 * getJavaMethod and getJavaStaticInit methods build a new wrapper around the node found by those
 * walks. The isInTheSame* checks compare two elements by reading names or signatures from those
 * wrappers.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;

import org.velravio.platform.xml.dom.DOMTreeWriter;
import org.velravio.platform.xml.dom.NullElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaElement {
    /**
     * The wrapped element. The public constructor always sets it, substituting a NullElement for
     * bad input; the protected constructor leaves it null.
     */
    protected Element elem;
    
    /**
     * Leaves elem null, so a subclass using this constructor must assign elem before any method
     * here reads it.
     */
    protected JavaElement() {
    }
    
    /**
     * Only an ELEMENT_NODE is accepted; null or any other node kind is reported on stderr and
     * replaced by a NullElement.
     */
    public JavaElement(Node node) {
        if (node != null && node.getNodeType() == Node.ELEMENT_NODE) {
            this.elem = (Element)node;
        } else {
            System.err.println("Invalid node: " + node);
            this.elem = new NullElement();
        }
    }
    
    public Element getElem() {
        return elem;
    }
    
    public String getId() {
        return getElemId(elem);
    }
    
    /**
     * DOM getAttribute yields an empty string for a missing attribute, so the id falls back to
     * defid when id is absent or empty.
     */
    protected String getElemId(Element element) {
        String id = element.getAttribute("id");
        if (id.length() == 0) id = element.getAttribute("defid");
        return id;
    }
    
    /**
     * An overload rather than an override of Object.equals, so collections do not use it; two
     * wrappers of different elements are equal when their ids (or defids) match.
     */
    public boolean equals(JavaElement elem2) {
        return this == elem2 || getId().equals(elem2.getId());
    }
    
    /**
     * Parses the line attribute: "42" gives 42, while a missing or non-numeric value such as "4x"
     * gives 0.
     */
    public int getLine() {
        int result = 0;
        String line = elem.getAttribute("line");
        if (line.length() != 0) {
            try {
                result = Integer.parseInt(line);
            } catch (NumberFormatException e) {
                result = 0;
            }
        }
        return result;
    }
    
    /**
     * Reads the first child of the first "ident" child; the text is returned only when that child
     * is a text node, otherwise "".
     */
    public String getIdentName(Element element) {
        Node ident = getFirstChildNode(element, "ident");
        Node identVal = ident.getFirstChild();
        if (identVal.getNodeType() == Node.TEXT_NODE) {
            return identVal.getNodeValue();
        }
        return "";
    }
    
    public String getKeyword(Element element) {
        Node kwElement = getFirstChildNode(element, "kw");
        Node kwVal = kwElement.getFirstChild();
        if (kwVal.getNodeType() == Node.TEXT_NODE) {
            return kwVal.getNodeValue();
        }
        return "";
    }
    
    /**
     * The typefirst attribute holds the id of a Type element that is searched for among the
     * parent's descendants.
     */
    public Element getTypeNode(Element element) {
        return getTypeNode(element, element.getAttribute("typefirst"));
    }
    
    protected JavaType getJavaType(Element element) {
    	return new JavaType(getTypeNode(element));
    }
    
    /**
     * Scans every Type element under the parent of element, in document order, and returns the
     * first whose id equals typeId, or null; the parent must be an Element because of the cast.
     */
    protected Element getTypeNode(Element element, String typeId) {
        Element parent = (Element)element.getParentNode();
        NodeList typeNodes = parent.getElementsByTagName("Type");
        for (int i = 0; i < typeNodes.getLength(); i++) {
            Element node = (Element)typeNodes.item(i);
            String id = node.getAttribute("id");
            if (typeId.equals(id)) {
                return node;
            }
        }
        return null;
    }
    
    public String getElemType(Element element) {
    	return getJavaType(element).getName();
    }
    
    public String getElemTypeFqn(Element element) {
    	return getJavaType(element).getFqn();
    }
    
    /**
     * Safe on null: a null element or a missing sort attribute both give "".
     */
    protected String getElemSort(Element element) {
        String result = "";
        if (element != null) {
            result = element.getAttribute("sort");
        }
        return result;
    }
    
    /**
     * Linear scan in list order; returns the first element whose id equals elementId, or null.
     */
    public Element getElemFromId(NodeList elements, String elementId) {
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element)elements.item(i);
            String id = element.getAttribute("id");
            if (elementId.equals(id)) {
                return element;
            }
        }
        return null;
    }
    
    /**
     * Looks only at direct children and matches on node name; the raw list holds Node objects.
     */
    public ArrayList getChildNodes(Node node, String nodeKind) {
        ArrayList result = new ArrayList();
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals(nodeKind)) {
                result.add(child);
            }
        }
        return result;
    }
    
    /**
     * getElementsByTagName finds all descendants in document order, not the node itself; the
     * matches are copied into an ArrayList so that later edits to the live NodeList do not change
     * the result.
     */
    public ArrayList getDescendantNodes(Node node, String nodeKind) {
        ArrayList result = new ArrayList();
        NodeList descendants = ((Element)node).getElementsByTagName(nodeKind);
        for (int i = 0; i < descendants.getLength(); i++) {
            Node descendant = descendants.item(i);
            result.add(descendant);
        }
        return result;
    }
    
    /**
     * Same search, keeping only descendants whose sort attribute equals nodeSort, for example
     * "DOT".
     */
    public ArrayList getDescendantNodes(Node node, String nodeKind, String nodeSort) {
        ArrayList result = new ArrayList();
        NodeList descendants = ((Element)node).getElementsByTagName(nodeKind);
        for (int i = 0; i < descendants.getLength(); i++) {
            Element descendant = (Element)descendants.item(i);
            if (getElemSort(descendant).equals(nodeSort)) result.add(descendant);
        }
        return result;
    }
    
    public ArrayList getTypeNodes() {
        return getDescendantNodes(getElem(), "Type");
    }
    
    public ArrayList getExpressionNodes() {
        return getDescendantNodes(getElem(), "Expr");
    }
    
    public Node getFirstChildNode(Node node, String nodeKind) {
        return getChildNode(node, nodeKind, 0);
    }
    
    /**
     * index counts only the children named nodeKind, from zero: with index 1 the first match
     * brings it to 0 and the second match to -1, which is returned. A null node or too few matches
     * give a NullElement.
     */
    public Node getChildNode(Node node, String nodeKind, int index) {
        if (node != null) {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeName().equals(nodeKind)) {
                    if (--index < 0) return child;
                 }
            }
        }
        return new NullElement();
    }
    
    /**
     * The result is the position among all children, including text and whitespace nodes, not
     * among the matches; -1 when none match.
     */
    public int getChildNodeIndex(Node node, String nodeKind) {
        if (node != null) {
            NodeList children = node.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                if (child.getNodeName().equals(nodeKind)) {
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Follows QName, then its first child, then that child's first child, and returns the text
     * only when the last is a text node.
     */
    public String getQName(Element element) {
        Node qName = getFirstChildNode(element, "QName");
        Node ident = qName.getFirstChild();
        Node identVal = ident.getFirstChild();
        if (identVal.getNodeType() == Node.TEXT_NODE) {
            return identVal.getNodeValue();
        }
        return "";
    }
    
    /**
     * Searches the whole enclosing File element for a QName with the given id; returns a
     * NullElement when no id matches.
     */
    public Element getQNameNode(Element element, String qNameId) {
        Element root = (Element)getFileNode(element);
        NodeList qNameNodes = root.getElementsByTagName("QName");
        for (int i = 0; i < qNameNodes.getLength(); i++) {
            Element qNameNode = (Element)qNameNodes.item(i);
            String id = qNameNode.getAttribute("id");
            if (qNameId.equals(id)) {
                return qNameNode;
            }
        }
        return new NullElement();
    }
    
    /**
     * Compares the package names of the File nodes that enclose the two elements.
     */
    public boolean isInTheSamePackage(JavaElement elem2) {
    	JavaFile file1 = getJavaFile(getElem());
    	JavaFile file2 = elem2.getJavaFile(elem2.getElem());
    	return file1.getPackageName().equals(file2.getPackageName());
    }
    
    /**
     * False when either element has no enclosing File node; otherwise the file names are compared.
     */
    public boolean isInTheSameFile(JavaElement elem2) {
    	JavaFile file1 = getJavaFile(getElem());
    	JavaFile file2 = elem2.getJavaFile(elem2.getElem());
    	return file1 != null && file2 != null && file1.getName().equals(file2.getName());
    }
    
    /**
     * Compares the fully qualified names of the nearest enclosing Class or Intf nodes; false when
     * either has none.
     */
    public boolean isInTheSameClass(JavaElement elem2) {
    	JavaClass class1 = getJavaClass(getElem());
    	JavaClass class2 = elem2.getJavaClass(elem2.getElem());
    	return class1 != null && class2 != null && class1.getFqn().equals(class2.getFqn());
    }
    
    /**
     * Also requires the same class, because equal signatures alone can occur in different classes.
     */
    public boolean isInTheSameMethod(JavaElement elem2) {
    	JavaMethod method1 = getJavaMethod(getElem());
    	JavaMethod method2 = elem2.getJavaMethod(elem2.getElem());
    	return method1 != null && method2 != null && isInTheSameClass(elem2) &&
    		method1.getSignature().equals(method2.getSignature());
    }
    
    public boolean isPackageNode(Node node) {
        return node.getNodeName().equals("Package");
    }
    
    public boolean isImportNode(Node node) {
        return node.getNodeName().equals("Import");
    }
    
    public boolean isFileNode(Node node) {
        return node.getNodeName().equals("File");
    }
    
    public boolean isClassOrInterfaceNode(Node node) {
        return isClassNode(node) || isInterfaceNode(node);
    }
    
    public boolean isClassNode(Node node) {
        return node.getNodeName().equals("Class");
    }
    
    public boolean isInterfaceNode(Node node) {
        return node.getNodeName().equals("Intf");
    }
    
    public boolean isMethodOrConstructorNode(Node node) {
        return isMethodNode(node) || isConstructorNode(node);
    }
    
    public boolean isMethodNode(Node node) {
        return node.getNodeName().equals("Method");
    }
    
    public boolean isConstructorNode(Node node) {
        return node.getNodeName().equals("Ctor");
    }
    
    public boolean isStaticInitNode(Node node) {
        return node.getNodeName().equals("SInit");
    }
    
    public boolean isFieldNode(Node node) {
        return node.getNodeName().equals("Field");
    }
    
    public boolean isLocalNode(Node node) {
        return node.getNodeName().equals("Local");
    }
    
    public boolean isParameterNode(Node node) {
        return node.getNodeName().equals("Param");
    }
    
    public boolean isStatementNode(Node node) {
        return node.getNodeName().equals("Stmt");
    }
    
    public boolean isExpressionNode(Node node) {
        return node.getNodeName().equals("Expr");
    }

    public boolean isTypeNode(Node node) {
        return node.getNodeName().equals("Type");
    }
    
    public boolean isCommentNode(Node node) {
        return node.getNodeName().equals("comment");
    }
    
    public boolean isOperatorNode(Node node) {
        return node.getNodeName().equals("op");
    }
    
    /**
     * Names of the token-level leaves of the tree, as opposed to structural nodes such as Expr or
     * Stmt.
     */
    public boolean isTerminalElement(Node node) {
    	return (node.getNodeName().equals("ident") ||
                node.getNodeName().equals("literal") ||
                node.getNodeName().equals("comment") ||
                node.getNodeName().equals("kw") ||
                node.getNodeName().equals("op") ||
                node.getNodeName().equals("op") ||
                node.getNodeName().equals("sp") ||
                node.getNodeName().equals("nl")
                );
    }
    
    /**
     * Starts at node itself and climbs parents until a File node is found; returns null if the top
     * is reached first. The three walks below work the same way.
     */
    protected Node getFileNode(Node node) {
        while (node != null) {
            if (isFileNode(node)) break;
            node = node.getParentNode();
        }
        return node;
    }
    
    protected Node getClassOrInterfaceNode(Node node) {
        while (node != null) {
            if (isClassOrInterfaceNode(node)) break;
            node = node.getParentNode();
        }
        return node;
    }
    
    protected Node getMethodOrConstructorNode(Node node) {
        while (node != null) {
            if (isMethodOrConstructorNode(node)) break;
            node = node.getParentNode();
        }
        return node;
    }
    
    protected Node getStaticInitNode(Node node) {
        while (node != null) {
            if (isStaticInitNode(node)) break;
            node = node.getParentNode();
        }
        return node;
    }
    
    public JavaFile getJavaFile() {
    	return getJavaFile(elem);
    }
    
    /**
     * Builds a new JavaFile on each call, so results are not shared; null when no File encloses
     * node.
     */
    public JavaFile getJavaFile(Node node) {
        Node fileNode = getFileNode(node);
        if (fileNode != null) {
            return new JavaFile(fileNode);
        }
        return null;
    }
    
    public JavaClass getJavaClass(Node node) {
        Node classNode = getClassOrInterfaceNode(node);
        if (classNode != null) {
            return new JavaClass(classNode);
        }
        return null;
    }
    
    public JavaMethod getJavaMethod(Node node) {
        Node methodNode = getMethodOrConstructorNode(node);
        if (methodNode != null) {
            return new JavaMethod(methodNode);
        }
        return null;
    }
    
    public JavaStaticInit getJavaStaticInit(Node node) {
        Node staticInitNode = getStaticInitNode(node);
        if (staticInitNode != null) {
            return new JavaStaticInit(staticInitNode);
        }
        return null;
    }
    
    /**
     * Renders the wrapped element as XML text through DOMTreeWriter.
     */
    public String toString() {
        return DOMTreeWriter.getXMLText(getElem());
    }
    
    public void print(StringBuffer buf) {
        buf.append("ELEMENT " + elem);
    }
}
