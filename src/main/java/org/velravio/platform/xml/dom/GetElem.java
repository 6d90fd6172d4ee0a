/*
 * Finds an element by its id attribute through a depth-first walk from the root. The match is kept
 * in a static field that getElem clears first and returns afterwards.
 */
package org.velravio.platform.xml.dom;

import org.velravio.platform.xml.JXConstants;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOMの中からid属性値を指定して要素を検索するためのクラス．
 */
public class GetElem {
    
    /**
     * 見つかった要素を保持する変数．
     */
    private static Element foundElem;
    
    /**
     * 指定したDOMの中から，属性値が指定した文字列であるノードを返す．
     * @param document  DOM
     * @param id        属性の文字列
     * @return          見つかった要素
     */
    public static Element getElem(Document document, String id) {
        foundElem = null;
        findElem(document.getDocumentElement(), id);
        return foundElem;
    }
    
    /**
     * 指定した要素の中から，属性値が指定した文字列である要素を検出する．
     * @param elem      要素
     * @param id        属性の文字列
     */
    private static void findElem(Element elem, String id) {
        // An element without an id attribute yields the empty string, so it never matches a
        // non-empty id. After a match the walk below that element stops, but later siblings are
        // still searched, so with duplicate ids the last match reached wins.
        if (elem.getAttribute(JXConstants.IdAttr).equals(id)) {
            foundElem = elem;
            return;
        }
        NodeList nodes = elem.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                findElem((Element)node, id);
            }
        }
    }
}
