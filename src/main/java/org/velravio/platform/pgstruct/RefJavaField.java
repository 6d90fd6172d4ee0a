/*
 * Wraps an Expr element that may access a field and resolves the field through the referenced
 * class. getRefJavaField combines the inherited class lookup with the ident-based id to fetch the
 * field node. isFieldAccess then uses that result to decide whether ReferenceUtil records the
 * expression.
 */
package org.velravio.platform.pgstruct;

import org.velravio.platform.xml.dom.NullElement;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaField;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that provides the query indices on reference to a Java field element of an XML document.
 */
public class RefJavaField extends RefJavaElement {
    
    private Element ident = null;
    
    private RefJavaField() { }
    
    /**
     * Non-Expr nodes are reported on standard error and replaced with a NullElement.
     */
    public RefJavaField(Node elem) {
        super(elem);
        if (this.elem.getNodeName().equals("Expr")) {
            ident = (Element)getFirstChildNode(this.elem, "ident");
        } else {
            System.err.println("Must wrap a Expr element");
            this.elem = new NullElement();
        }
    }
    
    public JavaElement getRefJavaElem() {
        return getRefJavaField();
    }
    
    public JavaField getRefJavaField() {
        JavaClass jclass = getRefJavaClass();
        String fid = getRefId();
        if (jclass != null && fid != null) {
            Element elem = jclass.getFieldNode(fid);
            return new JavaField(elem);
        }
        return null;
    }
    
    /**
     * True only for sort VarRef when getRefJavaField also finds both a class and an id; either
     * check failing gives false.
     */
    public boolean isFieldAccess() {
        String sort = getElemSort(elem);
        if (sort != null) {
            return sort.equals("VarRef") && (getRefJavaField() != null);
        }
        return false;
    }

    /**
     * Compares against the exact value yes; a missing attribute reads as false.
     */
    public boolean hasReadAttribute() {
        return elem.getAttribute("read").equals("yes");
    }
    
    public boolean hasWriteAttribute() {
        return elem.getAttribute("write").equals("yes");
    }
}
