/*
 * Wraps a Type element that refers to a class and resolves it through the inherited repository
 * lookup. Here the referenced class is named by the element's own fqn attribute rather than by an
 * ident child, and the reference id is the resolved class's id.
 */
package org.velravio.platform.pgstruct;

import org.velravio.platform.xml.dom.NullElement;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.w3c.dom.Node;

/**
 * A class that provides the query indices on reference to a Java class element of an XML document.
 */
public class RefJavaClass extends RefJavaElement {

    private RefJavaClass() { }
    
    /**
     * Any node other than Type is reported on standard error and replaced with a NullElement, so
     * later queries run against that element rather than the given node.
     */
    public RefJavaClass(Node elem) {
        super(elem);
        if (!this.elem.getNodeName().equals("Type")) {
            System.err.println("Must wrap a Type element");
            this.elem = new NullElement();
        }
    }
    
    public String getRefFQN() {
        return getFQN();
    }

    public String getRefId() {
        JavaClass jclass = getRefJavaClass();
        if (jclass != null) {
            return jclass.getId();
        }
        return null;
    }
    
    public String getRefName() {
        return getFQN();
    }
    
    public JavaElement getRefJavaElem() {
        return getRefJavaClass();
    }
    
    /**
     * Object and Class are the two sorts ReferenceUtil records; a missing sort counts as neither.
     */
    public boolean isObjectRef(){
        String sort = getElemSort(elem);
        if (sort != null) {
            return sort.equals("Object");
        }
        return false;
    }
    
    public boolean isClassRef(){
        String sort = getElemSort(elem);
        if (sort != null) {
            return sort.equals("Class");
        }
        return false;
    }
}
