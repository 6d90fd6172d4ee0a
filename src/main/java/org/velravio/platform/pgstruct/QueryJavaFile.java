/*
 * Wraps a file element of the XML program model and answers lookups on it by tag name. The
 * package, import, class and interface nodes come from getChildNodes, while class, field and
 * method reference nodes come from getDescendantNodes.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A class that provides the query indices on a Java file element of an XML document.
 */
public class QueryJavaFile extends QueryJavaElement {
    
    private QueryJavaFile() { }
    
    public QueryJavaFile(Element elem) {
        super(elem);
    }
    
    /**
     * Unlike the other wrappers, this always returns null; no fqn attribute is read for a file
     * element.
     */
    public String getFQN() {
        return null;
    }
    
    public Node getPackageNode() {
        return getFirstChildNode("Package");
    }
    
    public ArrayList getImportNodes() {
        return getChildNodes("Import");
    }
    
    public ArrayList getClassNodes() {
        return getChildNodes("Class");
    }
    
    public ArrayList getInterfaceNodes() {
        return getChildNodes("Intf");
    }
    
    public ArrayList getClassReferenceNodes() {
        return getDescendantNodes("ClassRef");
    }
    
    public ArrayList getFieldReferenceNodes() {
        return getDescendantNodes("FieldRef");
    }
    
    public ArrayList getMethodReferenceNodes() {
        return getDescendantNodes("MethodRef");
    }
}
