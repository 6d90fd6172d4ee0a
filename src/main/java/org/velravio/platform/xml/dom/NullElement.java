/*
 * Null-object Element built on NullNode: every setter and remover does nothing, attribute tests
 * report none present, and the tag name is "NullElement". Callers can therefore query it without
 * null checks.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * ヌル要素ノード．
 */
public class NullElement extends NullNode implements Element {
    
    /**
     * ノードの名称．
     */
    private static final String name = "NullElement";
    
    public String getTagName() {
        return name;
    }
    
    /**
     * Returns the empty string, as the DOM does for an absent attribute, so an equals test against
     * a non-empty value fails.
     */
    public String getAttribute(String name) {
        return "";
    }
    
    public void setAttribute(String name, String value){ }
    
    public void removeAttribute(String name){ }
    
    public Attr getAttributeNode(String name) {
        return new NullAttr();
    }

    /**
     * Hands back the given node without storing it; removeAttributeNode below does the same.
     */
    public Attr setAttributeNode(Attr newAttr) {
        return newAttr;
    }
    
    public Attr removeAttributeNode(Attr oldAttr) {
        return oldAttr;
    }

    /**
     * Each call makes a new empty list whose item method gives the NullNode singleton for any
     * index.
     */
    public NodeList getElementsByTagName(String name) {
        return new NullNodeList();
    }
    
    /**
     * No parameter here is called name, so this returns the field, "NullElement", unlike
     * getAttribute's empty string.
     */
    public String getAttributeNS(String namespaceURI, String localName) {
        return name;
    }
    
    public void setAttributeNS(String namespaceURI, String qualifiedName, String value) { }
    
    public void removeAttributeNS(String namespaceURI, String localName) { }

    public Attr getAttributeNodeNS(String namespaceURI, String localName) {
        return new NullAttr();
    }
    
    public Attr setAttributeNodeNS(Attr newAttr) {
        return newAttr;
    }

    public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
        return new NullNodeList();
    }

    public boolean hasAttribute(String name) {
        return false;
    }

    public boolean hasAttributeNS(String namespaceURI, String localName) {
        return false;
    }

    public TypeInfo getSchemaTypeInfo() {
        return null;
    }

    public void setIdAttribute(String name, boolean isId) { }

    public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { }

    public void setIdAttributeNode(Attr idAttr, boolean isId) { }
}
