package org.velravio.platform.pgstruct;

import org.w3c.dom.Element;

/**
 * A class that provides the query indices on a Java reference element of an XML document.
 */
public class QueryJavaReference extends QueryJavaElement {
    
    /**
     * Private no-argument constructor, so instances are created only by wrapping an element.
     */
    private QueryJavaReference() { }
    
    public QueryJavaReference(Element elem) {
        super(elem);
    }
    
    /**
     * Read from the "fqn" attribute of the wrapped reference element.
     */
    public String getFQN() {
        return elem.getAttribute("fqn");
    }
}
