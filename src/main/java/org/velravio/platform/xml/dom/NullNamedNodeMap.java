/*
 * Empty attribute map for null-object nodes. Its length is zero, and every lookup, store, removal
 * or index ignores its argument and returns the NullNode singleton instead of null.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * ヌル属性ノードマップ．
 */
public class NullNamedNodeMap implements NamedNodeMap {
    
    /**
     * 属性ノードの数．
     */
    private static final int length = 0;
    
    public Node getNamedItem(String name) {
        return NullNode.getInstance();
    }
    
    public Node setNamedItem(Node arg) {
        return NullNode.getInstance();
    }
    
    public Node removeNamedItem(String name) {
        return NullNode.getInstance();
    }
    
    /**
     * Any index, even one past the zero length, gives the singleton. A loop bounded by getLength
     * never calls this, but a stray call still gets a non-null node.
     */
    public Node item(int index) {
        return NullNode.getInstance();
    }
    
    public int getLength() {
        return length;
    }
    
    public Node getNamedItemNS(String namespaceURI, String localName) {
        return NullNode.getInstance();
    }
    
    public Node setNamedItemNS(Node arg) {
        return NullNode.getInstance();
    }
    
    public Node removeNamedItemNS(String namespaceURI, String localName) {
        return NullNode.getInstance();
    }
}
