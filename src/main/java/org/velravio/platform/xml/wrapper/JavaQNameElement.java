/*
 * Wraps a DOM node that holds a qualified name. The name is looked up once and cached, and
 * isImport and isPackage compare the node name to tell Import nodes from Package nodes.
 */
package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Node;

/**
 * A node having the QualifiedName element.
 */
public class JavaQNameElement extends JavaElement {
    
    private String name = null;
    
    private JavaQNameElement() {
        super();
    }
    
    public JavaQNameElement(Node elem) {
        super(elem);
    }
    
    public String getName() {
        // Only a non-null result is cached, so a null name is looked up again on each call.
        if(name == null) name = getQName(elem);
        return name;
    }
    
    public boolean isImport(){
	return elem.getNodeName().equals("Import");
    }
    
    public boolean isPackage(){
	return elem.getNodeName().equals("Package");
    }
}
