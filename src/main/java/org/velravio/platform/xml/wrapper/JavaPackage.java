package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Node;

/**
 * A content model that represents a java package.
 *
 */
public class JavaPackage extends JavaElement {
    
    private String name = null;
     
    protected JavaPackage() {
        super();
    }
    
    /**
     * Creates a JavaPackage instance with a node of the XML file specified.
     * @param elem a node in a XML file
     */
    public JavaPackage(Node elem) {
        super(elem);
    }
    
    /**
     * Returns the name of this package.
     * @return a name of this package
     */
    public String getName() {
        if (name == null) {
        	// Read from the qname attribute once and cached; it is an empty string when the
        	// attribute is absent.
        	name = this.elem.getAttribute("qname");
        }
        return name;
    }

}
