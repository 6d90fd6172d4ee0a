/*
 * Base for wrappers around an element that refers to another Java element. The referenced class is
 * found by passing getRefFQN to Repository.getJavaClass, and the other ref getters build on that.
 * The file name and line go through the resolved class or through the subclass's getRefJavaElem.
 * Name, fqn and ref strings are read once and cached in fields.
 */
package org.velravio.platform.pgstruct;

import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that provides the query indices on reference to the Java element of an XML document.
 */
public abstract class RefJavaElement extends JavaElement {
    
    protected String name = null;
    protected String fqn = null;
    protected String ref = null;
    
    protected RefJavaElement() { }
    
    public RefJavaElement(Node elem) {
        super(elem);
    }
    
    /**
     * Caches on first call; a null result is not cached, so it is looked up again next time.
     */
    public String getName() {
        if (name == null) {
            name = getElemName(elem);
        }
        return name;
    }
    
    public String getFQN() {
        if (fqn == null) {
            fqn = elem.getAttribute("fqn");
        }
        return fqn;
    }
    
    public String getId() {
        return elemId;
    }
    
    public String getNodeName() {
        return elem.getNodeName();
    }
    
    public String getSort() {
        return getElemSort(elem);
    }
    
    public String getFileName() {
        return getJavaFile(elem).getName();
    }

    public boolean isValid() {
        return (getRefJavaClass() != null);
    }
    
    /**
     * Reads the ref attribute of the first ident child; without an ident child the result stays
     * null and is recomputed on each call.
     */
    public String getRefFQN() {
        if (ref == null) {
            Element ident = (Element)getFirstChildNode(elem, "ident");
            if (ident != null) {
                ref = ident.getAttribute("ref");
            }
        }
        return ref;
    }
    
    /**
     * Yields the id of that same ident child, but only when it has a non-empty ref; otherwise
     * null.
     */
    public String getRefId() {
        if (getRefFQN() != null && getRefFQN().length() != 0) {
            return getElemId((Element)getFirstChildNode(elem, "ident"));
        }
        return null;
    }

    public String getRefName() {
        return getName();
    }
    
    public abstract JavaElement getRefJavaElem();
    
    /**
     * Returns 0 when the referenced element cannot be resolved.
     */
    public int getRefLine() {
        JavaElement je = getRefJavaElem();
        if (je != null) {
           return je.getLine();
        }
        return 0;
    }
    
    public JavaClass getRefJavaClass() {
        return Repository.getJavaClass(getRefFQN());
    }
    
    /**
     * An empty string, not null, signals an unresolved class.
     */
    public String getRefFileName() {
        JavaClass jclass = getRefJavaClass();
        if (jclass != null) {
            return jclass.getJavaFile().getName();
        }
        return "";
    }
    
    public JavaClass getJavaClass() {
        return getJavaClass(getElem());
    }
}
