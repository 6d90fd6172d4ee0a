/*
 * Wraps a call element of the XML program tree and answers questions about it: its name, the type
 * it yields, the method it refers to, and its arguments with their types. Argument nodes and their
 * type names are collected by the single-node constructor and feed the argument queries, the
 * signature and the printed output. The two-argument constructor stores a declaration element and
 * leaves both argument lists empty. Name, signature and the called method are cached after their
 * first computation.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.Repository;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JavaCall extends JavaExpr {

    protected String name = null;
    private String signature = null;

    /**
     * Kept parallel to argumentTypes: the type at an index belongs to the argument at the same
     * index.
     */
    private ArrayList arguments = new ArrayList();
    private ArrayList argumentTypes = new ArrayList();

    /**
     * Static, so one counter is shared by every call object.
     */
    private static int returnTempId = 0;
    private Element decl = null;
    /**
     * Cache for getCalledJavaMethod; a failed lookup leaves it null, so the lookup is repeated on
     * the next call.
     */
    private JavaMethod refMethod = null;

    protected JavaCall() {
    }

    public JavaCall(Node elem) {
        super(elem);
        setArgumentNodes();
    }

    /**
     * setArgumentNodes is not called here, so getNumArgument returns 0 and the signature lists no
     * types.
     */
    public JavaCall(Node elem, Element decl) {
        super(elem);
        this.decl = decl;
    }

    /**
     * Returns the id of the first ident child, not that of the call element itself, which
     * getElemId gives.
     */
    public String getId() {
        Element ident = (Element)getFirstChildNode(elem, "ident");
        return getElemId(ident);
    }

    public String getElemId() {
        return getElemId(elem);	
    }

    public String getName() {
        if (name == null) {
            name = getIdentName(elem);
        }
        return name;
    }

    /**
     * Tries the cast type first, then the ident's fqn attribute, then the return type of a method
     * in the enclosing class whose id matches the ident's id; if all fail it returns an empty
     * string.
     */
    public String getTypeFqn() {
        String castType = getCastType();
        if (castType != null) {
            return castType;
        }

        Element child = (Element)getFirstChildNode(elem, "ident");
        String fqn = child.getAttribute("fqn");
        if (fqn.length() != 0) {
            return fqn;
        }

        JavaClass jclass = getJavaClass();
        Element methodNode = jclass.getMethodNode(getElemId(child));
        if (methodNode != null) {
            return getElemTypeFqn(methodNode);
        }
		
        return "";
    }

    // type of the enclosing cast (its fqn, or its name if no fqn is known); null if not cast
    public String getCastType() {
        // Only the grandparent is checked, so a cast is recognised only when it sits exactly two
        // levels above the call.
        Element parent = (Element)elem.getParentNode().getParentNode();
        if (getElemSort(parent).equals("Cast")) {
            Element child = (Element)getFirstChildNode(parent, "Expr");
            if (getElemSort(child).equals("TypeRef")) {
                Element type = (Element)getFirstChildNode(child, "Type");
                JavaType jtype = new JavaType(type);
                String typeName = jtype.getFqn();
                if (typeName.length() == 0) {
                    typeName = jtype.getName();
                }
                return typeName;
            }
        }
        return null;
    }

    // return a declaration that is used to this method call.
    // a return value is-a <Method> node
    public Node getDeclaration() {
        JavaFile jfile = getJavaFile();
        Element fileElem = jfile.getElem();
        // Searches every Method element in the whole file and matches against the ident's id from
        // getId.
        NodeList list = fileElem.getElementsByTagName("Method");
        return getElemFromId(list, getId());
    }

    // return the name of class to which this method belongs
    public String getRefClass() {
        Element child = (Element)getFirstChildNode(elem, "ident");
        return child.getAttribute("ref");
    }

    public String getRefMethodId() {
        Element child = (Element)getFirstChildNode(elem, "ident");
        return child.getAttribute("defid");		
    }
	
    /**
     * The ident's ref attribute names the class, found through Repository, and its defid attribute
     * picks the method in it. The result is null when the class is unknown, defid is empty or no
     * such method exists.
     */
    public JavaMethod getCalledJavaMethod() {
        if (refMethod == null) {
            String refName = getRefClass();
            JavaClass jcls = Repository.getJavaClass(refName, getJavaFile());
            String refId = getRefMethodId();
            if (jcls != null && refId.length() != 0) {
                Element methodNode = jcls.getMethodNode(refId);
                if (methodNode != null) {
                    refMethod = new JavaMethod(methodNode);
                }
            }
        }
        return refMethod;
    }
		
    /**
     * Expr children of sort "Listed" are skipped. Each call appends, so calling this again adds
     * every argument a second time.
     */
    public void setArgumentNodes() {
        ArrayList nodes = getChildNodes(elem, "Expr");
		
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            Element node = (Element)it.next();			
            if (!node.getAttribute("sort").equals("Listed")) {
                arguments.add(node);
				
                JavaExpr argument = new JavaExpr(node);
                argumentTypes.add(argument.getTypeFqn());
            }
        }
    }

    public ArrayList getArgumentNodes() {
        return arguments;
    }
	
    public int getNumArgument() {
        return arguments.size();
    }

    /**
     * An index at or past the count returns null; a negative index throws from ArrayList.get.
     */
    public String getArgumentTypeFqn(int index) {
        if (index < getNumArgument()) {
            return (String)argumentTypes.get(index);
        }
        return null;
    }
	
    public String getReturnTempName() {
        // One counter for all calls, so every call's temporary gets its own number, e.g. "f#1" and
        // "f#2" for two calls of f; after Integer.MAX_VALUE it wraps to "name#0".
        if (returnTempId < Integer.MAX_VALUE) {
            returnTempId++;
        } else {
            returnTempId = 0;
        }			
        return getName() + "#" + returnTempId;
    }

    public String getSignature() {
        if (signature == null) {
        	// Each type is prefixed by a space, so f with argument types int and String gives "f(
        	// int String )", and f with no arguments gives "f( )". The signature is fixed at its
        	// first request.
        	signature = getName() + "(" + getParameterTypes() + " )"; 
        }
        return signature;
    }
    
    private String getParameterTypes() {
        StringBuffer types = new StringBuffer();
        for (Iterator it = argumentTypes.iterator(); it.hasNext(); ) {
            String type = (String)it.next();
            types.append(" ");
            types.append(type);
        }
        return types.toString();
    }

    public void print(StringBuffer msg) {
        print("", msg);
    }

    public void print(String prefix, StringBuffer msg) {
        // The header is "CALL name@type". The argument types then follow on one line, each
        // preceded by the prefix with no separator: prefix "  " with int and String gives "  int
        // String".
        String declare = prefix + "CALL " + getName() + "@" + getTypeFqn() + "\n";
        msg.append(declare);
		
        for (Iterator it = argumentTypes.iterator(); it.hasNext(); ) {
            String argType = (String)it.next();
            msg.append(prefix + argType);
        }
        msg.append("\n");		
    }
}
