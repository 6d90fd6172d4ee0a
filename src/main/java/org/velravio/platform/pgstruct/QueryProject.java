/*
 * Wraps a project element and answers project-wide queries. Package names come from its Package
 * children, and class, interface, field, constructor and method nodes are gathered with
 * getDescendantNodes.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * A class that provides the query indices on a Java project element of an XML document.
 */
public class QueryProject extends QueryJavaElement {
    
    private QueryProject() { }
    
    public QueryProject(Element elem) {
        super(elem);
    }
    
    /**
     * Builds a new list holding the name attribute of each Package node, in the order
     * getChildNodes returns them; a node lacking the attribute contributes an empty string.
     */
    public ArrayList getPackageNames() {
        ArrayList names = new ArrayList();
        for (Iterator iter = getChildNodes("Package").iterator(); iter.hasNext(); ) {
            Element n = (Element)iter.next();
            String id = n.getAttribute("id");
            names.add(n.getAttribute("name"));
        }
        return names;
    }
    
    public ArrayList getClassNodes() {
        return getDescendantNodes("Class");
    }
    
    public ArrayList getInterfaceNodes() {
        return getDescendantNodes("Intf");
    }
    
    public ArrayList getFieldNodes() {
        return getDescendantNodes("Field");
    }
    
    public ArrayList getConstructorNodes() {
        return getDescendantNodes("Ctor");
    }
    
    public ArrayList getMethodNodes() {
        return getDescendantNodes("Method");
    }
}
