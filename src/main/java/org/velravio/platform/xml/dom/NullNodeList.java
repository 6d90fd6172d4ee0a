/*
 * Empty node list: its length is zero, and item returns the NullNode singleton for any index
 * instead of null.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * ヌルノードリスト．
 */
public class NullNodeList implements NodeList {
    
    /**
     * ノードリストの要素の数．
     */
    private static final int length = 0;
    
    public Node item(int index) {
        return NullNode.getInstance();
    }
    
    public int getLength() {
        return length;
    }
}
