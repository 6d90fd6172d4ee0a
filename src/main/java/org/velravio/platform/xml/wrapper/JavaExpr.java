/*
 * Wraps an Expr element, recording its sort attribute and its enclosing class and method once, at
 * construction, and classifies the expression by that sort. Its main job is working out an
 * expression's static type name: getTypeFqn collects the nodes that decide the type through
 * collectValidNodesInExpr, maps each one to a name with the protected getTypeFqn(Element), and
 * merges the names with JavaType.wideningTypeInExpr. Each name loses one array dimension for every
 * enclosing ArrayAccess. getDotPrefix walks left across DOT, Paren and ArrayAccess nesting to find
 * the node that denotes the receiver of a dotted access.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaExpr extends JavaElement {
    /**
     * Set from the sort attribute by the public constructor; all the is* predicates read it, so it
     * must be set before they are called.
     */
    protected String sort;
    /**
     * Nearest enclosing Class or Intf wrapper, or null when there is none.
     */
    protected JavaClass jclass;
    /**
     * Nearest enclosing Method or Ctor wrapper, or null, for example for an expression in a field
     * initializer.
     */
    protected JavaMethod jmethod;
    
    protected JavaExpr() {
    }
    
    public JavaExpr(Node node) {
    	super(node);
    	sort = getElemSort(elem);
    	jclass = getJavaClass(elem);
    	jmethod = getJavaMethod(elem);
    }

    public String getName() {
        return getName(elem);
    }
    
    /**
     * A QName, VarRef or MethodCall gives the text of its ident child, a kw node gives its keyword
     * text, and any other node gives null.
     */
    public String getName(Element node) {
        if (node.getNodeName().equals("QName")) {
            return getIdentName(node);
        } else if (node.getNodeName().equals("kw")) {
            return (node.getFirstChild()).getNodeValue();
        } else {
            String sort = getElemSort(node);
            if (sort.equals("VarRef") || sort.equals("MethodCall")) {
                return getIdentName(node);
            } else {
                return null;
            }
        }
    }
    
    public boolean isAssign() {
        return sort.equals("Assign");
    }
    
    /**
     * True for any sort that starts with "Assign" but carries more after it, which the tree uses
     * for compound assignments; plain "Assign" is excluded.
     */
    public boolean isOpAssign() {
        return !sort.equals("Assign") && sort.startsWith("Assign");
    }
    
    public boolean isPreOp() {
        return isPreIncOp() || isPreDecOp();
    }
    
    public boolean isPreIncOp() {
        return sort.equals("PreINC");
    }
    
    public boolean isPreDecOp() {
        return sort.equals("PreDEC");
    }
    
    public boolean isPostOp() {
        return isPostIncOp() || isPostDecOp();
    }
    
    public boolean isPostIncOp() {
        return sort.equals("PostINC");
    }
    
    public boolean isPostDecOp() {
        return sort.equals("PostDED");
    }
    
    public boolean isVarRef() {
        return sort.equals("VarRef");
    }
    
    public boolean isDotOp() {
        return sort.equals("DOT");
    }
    
    public boolean isParen() {
        return sort.equals("Paren");
    }
    
    public boolean isConstructorCall() {
        return sort.equals("CtorCall");
    }
    
    public boolean isSuperConstructorCall() {
        return sort.equals("SpCtorCall");
    }
    
    public boolean isMethodCall() {
        return sort.equals("MethodCall");
    }
    
    public boolean isInstanceCreation() {
        return sort.equals("InstanceCreation");
    }
    
    public boolean isArrayCreation() {
        return sort.equals("ArrayCreation");
    }
    
    public boolean isThis() {
        return sort.equals("This");
    }
    
    /**
     * True only when this assignment or increment/decrement is the whole statement, that is, its
     * parent is a Stmt of sort EXPR: `x = 1;` qualifies, while `y = (x = 1);` does not.
     */
    public boolean isInSimpleAssignment() {
        if (isAssign() || isOpAssign() || isPreOp() || isPostOp()) {
            Node parent = elem.getParentNode();
            if (parent.getNodeName().equals("Stmt") &&
                    ((Element)parent).getAttribute("sort").equals("EXPR")) return true;
        }
        return false;
    }
    
    public String getDotPrefixType(Element node) {
        if (node != null) return getTypeFqn(node);
        return null;
    }
    
    /**
     * Works only when this expression is a child of a DOT. It takes the element before the
     * preceding op, enters nested DOT or Paren through their last Expr child, and enters
     * ArrayAccess through its first Expr child. A Type or a super keyword is returned as it is;
     * otherwise the first node collected from the prefix is returned, or the prefix itself when
     * nothing is collected.
     */
    public Node getDotPrefix() {
        if (!isDotChild()) return null;
        Element prefix = (Element)getPrefixNode(elem);
        while (prefix != null && (getElemSort(prefix).equals("DOT") || getElemSort(prefix).equals("Paren"))) {
            prefix = (Element)getLastNodeInExpr(prefix);
        }
        while (prefix != null && getElemSort(prefix).equals("ArrayAccess")) {
            prefix = (Element)getFirstNodeInArrayAccess(prefix);
        }
        if (prefix == null) return prefix;
        ArrayList nodes = new ArrayList();
        if (prefix.getNodeName().equals("Type")) {
            nodes.add(prefix);
        } else if (prefix.getNodeName().equals("kw")) {
            if ((prefix.getFirstChild()).getNodeValue().equals("super")) nodes.add(prefix);
        } else {
            collectValidNodesInExpr(prefix, nodes);
        }
        if(nodes.size() == 0) return prefix;
        return (Node)nodes.get(0);
    }

    /**
     * Skips sp, nl and comment siblings; null when only these follow.
     */
    public Node getNextSibling() {
        Node sibling = elem.getNextSibling();
        while (sibling != null && (sibling.getNodeName().equals("sp") ||
    		sibling.getNodeName().equals("nl") || sibling.getNodeName().equals("comment"))) {
            sibling = sibling.getNextSibling();
        }
        return sibling;
    }
    
    public boolean isDotChild() {
        Node parent = elem.getParentNode();
        if (parent != null && parent.getNodeName().equals("Expr") &&
                getElemSort((Element)parent).equals("DOT")) return true;
        return false;
    }
    
    /**
     * Walks back to the nearest earlier op sibling and returns the element just before it, which
     * is the left operand; null if no op or no element precedes it.
     */
    private Node getPrefixNode(Node node) {
        Element prefix = (Element)getPreviousSiblingNode(node);
        while (prefix != null && !(prefix.getNodeName().equals("op"))) {
            prefix = (Element)getPreviousSiblingNode(prefix);
        }
        if (prefix != null) {
            prefix = (Element)getPreviousSiblingNode(prefix);
            if (prefix != null) return prefix;
        }
        return null;
    }
    
    /**
     * Skips sp and nl but not comments; returns null when the remaining sibling is not an element,
     * for example a text node.
     */
    private Node getPreviousSiblingNode(Node node) {
        Node previous = node.getPreviousSibling();
        while (previous != null && (previous.getNodeName().equals("sp") || previous.getNodeName().equals("nl"))) {
            previous = previous.getPreviousSibling();
        }
        if (previous != null && previous.getNodeType() == Node.ELEMENT_NODE) return previous;
        return null;
    }
    
    /**
     * The last direct Expr child, which is the right side of a DOT or the content of a Paren.
     */
    private Node getLastNodeInExpr(Node node) {
        ArrayList children = getChildNodes(node, "Expr");
        if (children.size() != 0) {
            return (Node)children.get(children.size() - 1);
        }
        return null;
    }
    
    /**
     * The first Expr child of an ArrayAccess, the array itself rather than the index.
     */
    private Node getFirstNodeInArrayAccess(Node node) {
        ArrayList children = getChildNodes(node, "Expr");
        if (children.size() != 0) return (Node)children.get(0);
        return null;
    }
    
    /**
     * Recursively gathers the nodes that decide an expression's type, skipping index and block
     * parts. A DOT or Paren contributes only its last Expr, since `a.b` has the type of b. Calls,
     * casts, instanceof and Cond sorts are collected but not entered. A Class sort adds its
     * "class" keyword, and other sorts recurse into every child, so that all operands of a
     * compound expression are later widened together.
     */
    protected void collectValidNodesInExpr(Node node, ArrayList exprs) {
        if (isIndexExpr(node) || isBlockExpr(node)) return;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element firstElem = (Element)node;
            if (firstElem.getNodeName().equals("Type")) {
                exprs.add(firstElem);
            } else if (firstElem.getNodeName().equals("kw")) {
                if ((firstElem.getFirstChild()).getNodeValue().equals("super")) exprs.add(firstElem);
            } else if (firstElem.getNodeName().equals("Expr")) {
                String sort = firstElem.getAttribute("sort");
                if (sort.equals("VarRef") || sort.equals("Literal") || sort.equals("This") ||
                        sort.equals("MethodCall") || sort.equals("CtorCall") || sort.equals("InstanceCreation") ||
                        sort.equals("InstanceOf") || sort.equals("Cast") || sort.startsWith("Cond")) {
                    exprs.add(firstElem);
                } else if (sort.equals("Class")) {
                    Element keyword = (Element)firstElem.getFirstChild();
                    if ((keyword.getFirstChild()).getNodeValue().equals("class")) exprs.add(keyword);
                }
                if (sort.equals("DOT") || sort.equals("Paren")) {
                    collectValidNodesInExpr(getLastNodeInExpr(firstElem), exprs);
                } else if (sort.equals("MethodCall") || sort.equals("CtorCall") || sort.equals("SpCtorCall") ||
                        sort.equals("InstanceOf") || sort.equals("Cast") || sort.startsWith("Cond")) {
                    // the children of these expressions do not contribute to the type
                } else {
                    NodeList children = firstElem.getChildNodes();
                    for (int i = 0; i < children.getLength(); i++) {
                        collectValidNodesInExpr(children.item(i), exprs);
                    }
                }
            }
        }
    }
    
    /**
     * A node counts as an index when any earlier sibling is a "[" op that lies inside this
     * wrapper's own expression, not only inside node.
     */
    private boolean isIndexExpr(Node node) {
        Node openOp = getSiblingOpNode(node, "[");
        if (openOp != null && getDescendantNodes(elem, "op").contains(openOp)) return true;
        return false;
    }
    
    private boolean isBlockExpr(Node node) {
        Node openOp = getSiblingOpNode(node, "{");
        if (openOp != null && getDescendantNodes(elem, "op").contains(openOp)) return true;
        return false;
    }
    
    /**
     * Scans all earlier siblings, not just the adjacent one, for an op whose text equals op; null
     * when there is none.
     */
    private Node getSiblingOpNode(Node node, String op) {
        Node sibling = node.getPreviousSibling();
        while (sibling != null) {
            if (sibling.getNodeType() == Node.ELEMENT_NODE && sibling.getNodeName().equals("op")) {
                Node opVal = sibling.getFirstChild();
                if (opVal.getNodeType() == Node.TEXT_NODE && opVal.getNodeValue().equals(op)) {
                    return sibling;
                }
            }
            sibling = sibling.getPreviousSibling();
        }
        return null;
    }
    
    /**
     * Starts from "" and widens once per collected node that yields a non-empty name, so the
     * result stays "" when no node gives a type.
     */
    public String getTypeFqn() {
        ArrayList exprs = new ArrayList();
        collectValidNodesInExpr(elem, exprs);
        String result = "";
        for (int i = 0; i < exprs.size(); i++) {
            Element node = (Element)exprs.get(i);
            String type = getTypeFqn(node);
            if (type != null && type.length() != 0) {
                result = JavaType.wideningTypeInExpr(result, type);
            }
        }
        return result;
    }
    
    /**
     * Maps a single node to a type name: super gives the superclass name of the enclosing class,
     * the class keyword gives java.lang.Class, literals use the sort of their first child, and
     * Cond or InstanceOf give the BOOL literal type. InstanceCreation reads the Type under an
     * anonymous Class or under its first Expr, and Cast reads the Type under its first Expr.
     */
    protected String getTypeFqn(Element expr) {
        String result = "";
        if (expr.getNodeName().equals("Type")) {
            result = new JavaType(expr).getFqn();
        } else if (expr.getNodeName().equals("kw")) {
            String value = (expr.getFirstChild()).getNodeValue();
            if (value.equals("super")) {
                result = getJavaClass().getSuperClassName();
            } else if (value.equals("class")) {
                result = "java.lang.Class";
            }
        } else if (expr.getNodeName().equals("Expr")) {
            String sort = expr.getAttribute("sort");
            if (sort.equals("VarRef")) {
                JavaVariable var = new JavaVariable(expr);
                if (var != null) {
                    result = var.getTypeFqn();
                }
            } else if (sort.equals("Literal")) {
                Element kind = (Element)expr.getFirstChild();
                result = JavaType.getLiteralType(kind.getAttribute("sort"));
            } else if (sort.equals("This")) {
                result = getJavaClass().getFqn();
            } else if (sort.equals("MethodCall")) {
                result = new JavaCall(expr).getTypeFqn();
            } else if (sort.equals("CtorCall")) {
                result = new JavaConstructorCall(expr).getTypeFqn();
            } else if (sort.equals("InstanceCreation")) {
                Element classNode = (Element)getFirstChildNode(expr, "Class");
                if (classNode.getNodeName().equals("Class")) {
                    JavaClass clazz = new JavaClass(classNode);
                    if (clazz.isAnonymous()) {
                        Element type = (Element)classNode.getFirstChild();
                        if (type.getNodeName().equals("Type")) {
                            result = new JavaType(type).getFqn();
                        }
                    }
                } else {
                    Element exprNode = (Element)getFirstChildNode(expr, "Expr");
                    if (exprNode.getNodeName().equals("Expr")) {
                        Element type = (Element)exprNode.getFirstChild();
                        if (type.getNodeName().equals("Type")) {
                            result = new JavaType(type).getFqn();
                        }
                    }
                }
            } else if (sort.startsWith("Cond")) {
                result = JavaType.getLiteralType("BOOL");
            } else if (sort.startsWith("InstanceOf")) {
                result = JavaType.getLiteralType("BOOL");
            } else if (sort.equals("Cast")) {
                Element exprNode = (Element)getFirstChildNode(expr, "Expr");
                if (exprNode.getNodeName().equals("Expr")) {
                    Element type = (Element)exprNode.getFirstChild();
                    if (type.getNodeName().equals("Type")) {
                        result = new JavaType(type).getFqn();
                    }
                }
            }
            // Removes one trailing "[" suffix per enclosing array access: "int[][]" inside one
            // ArrayAccess becomes "int[]", and a name without "[" is left unchanged.
            int nmax = getNumOfArrayAccess(expr);
            for (int n = 0; n < nmax; n++) {
                int k = result.lastIndexOf("[");
                if (k != -1) result = result.substring(0, k);
            }
        }
        return result;
    }
    
    /**
     * Counts the ArrayAccess ancestors, passing over DOT ancestors between them and stopping at
     * the first ancestor that is neither. A parent chain of DOT, ArrayAccess, ArrayAccess, Stmt
     * gives 2.
     */
    private int getNumOfArrayAccess(Node expr) {
        Node parent = expr.getParentNode();
        while (isDotAccess(parent)) {
            parent = parent.getParentNode();
        }
        int nmax = 0;
        while (isArrayAccess(parent)) {
            nmax++;
            parent = parent.getParentNode();
            while (isDotAccess(parent)) {
                parent = parent.getParentNode();
            }
        }
        return nmax;
    }
    
    private boolean isArrayAccess(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Expr")) {
            String sort = ((Element)node).getAttribute("sort");
            if (sort.equals("ArrayAccess")) return true;
        }
        return false;
    }
    
    private boolean isDotAccess(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Expr")) {
            String sort = ((Element)node).getAttribute("sort");
            if (sort.equals("DOT")) return true;
        }
        return false;
    }
    
    public JavaClass getJavaClass() {
        return jclass;
    }
    
    public JavaMethod getJavaMethod() {
        return jmethod;
    }

    public void print(StringBuffer buf) {
        print("", buf);
    }
    
    /**
     * Writes one line holding the node name and the sort attribute, after the given padding.
     */
    public void print(String pad, StringBuffer buf) {
        buf.append(pad + elem.getNodeName() + " " + elem.getAttribute("sort"));
        buf.append("\n");
    }
}
