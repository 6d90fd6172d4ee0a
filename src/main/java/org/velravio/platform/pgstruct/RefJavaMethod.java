/*
 * Wraps an Expr element that may call a method and resolves the called method through the
 * referenced class, using the id of the expression's ident child to fetch the method node.
 * isMethodCall uses that resolution to decide whether ReferenceUtil records the expression.
 */
package org.velravio.platform.pgstruct;

import org.velravio.platform.xml.dom.NullElement;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that provides the query indices on reference to a Java method element of an XML document.
 */
public class RefJavaMethod extends RefJavaElement {
    
    private RefJavaMethod() { }
    
    /**
     * Non-Expr nodes are reported on standard error and replaced with a NullElement.
     */
    public RefJavaMethod(Node elem) {
        super(elem);
        if (!this.elem.getNodeName().equals("Expr")) {
            System.err.println("Must wrap a Expr element");
            this.elem = new NullElement();
        }
    }
    
    public JavaElement getRefJavaElem() {
        return getRefJavaMethod();
    }
    
    public JavaMethod getRefJavaMethod() {
        JavaClass jclass = getRefJavaClass();
        String mid = getRefId();
        if (jclass != null && mid != null) {
            Element elem = jclass.getMethodNode(mid);
            return new JavaMethod(elem);
        }
        return null;
    }
    
    public boolean isMethodCall() {
        String sort = getElemSort(elem);
        if (sort != null) {
            return sort.equals("MethodCall") && (getRefJavaMethod() != null);
        }
        return false;
    }
    
    /**
     * Dereferences getRefJavaMethod directly, so call it only when the reference resolves, as
     * isMethodCall confirms.
     */
    public String getSignature() {
        return getRefJavaMethod().getSignature();
    }
}
