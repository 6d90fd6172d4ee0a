/*
 * Wraps one DOM element of the cross-reference XML and reads its data. It reads the id attribute,
 * and takes a name, file name and line from its first child named "A", which serves as the
 * element's anchor. Child lookups match direct children by node name, while descendant lookups
 * search the whole subtree. Subclasses build their typed queries on these two helpers.
 */
package org.velravio.platform.xml.xref;

import java.util.ArrayList;

import org.velravio.platform.xml.dom.DOMTreeWriter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 要素を取得する.
 */
public class XrefElement {

	/* 要素 */
    protected Element elem;

    /**
     * XrefElementオブジェクトを構築する.
     */
    protected XrefElement() {
    }

    /**
     * XrefElementオブジェクトを構築する.
     * @param elem 生成もととなる要素
     */
    public XrefElement(Element elem) {
        this.elem = elem;
    }

    /**
     * IDを返す.
     * @return ID
     */
    public String getId() {
        // DOM getAttribute returns an empty string, not null, when the attribute is absent.
        return elem.getAttribute("id");
    }

    /**
     * 要素の名前を返す.
     * @return 名前
     */
    public String getName() {
        // The name is the anchor's first child only if that child is text; an anchor that is empty
        // or starts with an element gives null.
        Node node = getFirstChildNode("A");
        if (node == null) {
            return null;
        }
        Node firstChild = node.getFirstChild();
        if (firstChild != null && firstChild.getNodeType() == Node.TEXT_NODE) {
            return firstChild.getNodeValue();
        }
        return null;
    }

    /**
     * アンカーの要素を取得する.
     * @return アンカーの要素
     */
    public Node getAnchor() {
        return getFirstChildNode("A");
    }

    /**
     * アンカーの要素を持つかどうか検査する.
     * @return アンカーの要素を持つならば，true
     */
    public boolean hasAnchorElem() {
        Node node = getAnchor();
        return node != null;
    }

    /**
     * アンカーの要素を文字列で取得する.
     * @return アンカーの要素の文字列
     */
    public String getAnchorText() {
        Node node = getAnchor();
        if (node != null) {
            // Serialises the whole anchor subtree, tags included, through DOMTreeWriter.
            return (DOMTreeWriter.getXMLText(node));
        }
        return null;
    }

    /**
     * アンカーの要素の属性から，ファイル名を返す.
     * @return ファイル名
     */
    public String getFileName() {
        Element anchor = (Element)getFirstChildNode("A");
        if (anchor != null) {
            // When the anchor is present but has no href, the result is an empty string rather
            // than null.
            return anchor.getAttribute("href");
        }
        return null;
    }

    /**
     * 要素のテキストの値を返す.
     * @return テキストの値
     */
    public String getText() {
        // Reads only the first child, so an element that starts with a child element gives null
        // even if text follows.
        Node node = elem.getFirstChild();
        if (node != null && node.getNodeType() == Node.TEXT_NODE) {
            return node.getNodeValue();
        }
        return null;
    }

    /**
     * アンカーの要素の属性から，行番号を返す.
     * @return 行番号
     */
    public String getLine() {
        Element anchor = (Element)getFirstChildNode("A");
        if (anchor != null) {
            // The line comes back as the attribute's string, not parsed to a number.
            return anchor.getAttribute("line");
        }
        return null;
    }

    /**
     * 対象の子要素から，要素を取得する.
     * @param name タグの名前
     * @return 要素のリスト
     */
    public ArrayList getChildNodes(String name) {
        ArrayList list = new ArrayList();
        // Only direct children are checked, text and other nodes included, with an exact,
        // case-sensitive name match.
        NodeList nlist = elem.getChildNodes();
        for (int i = 0; i < nlist.getLength(); i++) {
            Node node = nlist.item(i);
            if (node.getNodeName().equals(name)) {
                list.add(node);
            }
        }
        return list;
    }

    /**
     * 対象の子要素中の，最初に見つかった要素を取得する.
     * @param name タグの名前
     * @return 要素，不明の場合はnull
     */
    public Node getFirstChildNode(String name) {
        NodeList nlist = elem.getChildNodes();
        for (int i = 0; i < nlist.getLength(); i++) {
            Node node = nlist.item(i);
            if (node.getNodeName().equals(name)) {
                return node;
            }
        }
        return null;
    }

    /**
     * 対象の子孫の要素から，要素を取得する.
     * @param name タグの名前
     * @return 要素のリスト
     */
    public ArrayList getDescendantNodes(String name) {
        ArrayList list = new ArrayList();
        // getElementsByTagName searches every level below this element, in document order, and
        // excludes the element itself.
        NodeList nlist = elem.getElementsByTagName(name);
        for (int i = 0; i < nlist.getLength(); i++) {
            list.add((Element)nlist.item(i));
        }
        return list;
    }

    /**
     * 親の要素から，要素を取得する.
     * @return 要素
     */
    public Node getParentNode() {
        return elem.getParentNode();
    }
}
