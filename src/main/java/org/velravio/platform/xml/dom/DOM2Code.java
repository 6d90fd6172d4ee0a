/*
 * Rebuilds source text from a DOM by concatenating, in document order, the values of all text
 * nodes under a start node, and separately counts nodes and attributes. The getCode methods and
 * writeNode share the static buffer, which each getCode call replaces before the walk. The
 * counters are reset by initNum, raised by visitNode and printed by termNum, so those three are
 * called in that order.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOMを元のプログラムに戻すためのクラス．(DOMに基づくunparser)
 */
public class DOM2Code {
    
    /**
     * 文字列を蓄積するためのバッファ．
     */
    private static StringBuffer buf;
    
    /**
     * Counts every node that visitNode reaches, text nodes included, and the attributes of
     * elements. Being static, they add up across visitNode calls until initNum resets them.
     */
    private static int elemNum;
    private static int attrNum;
    
    /**
     * DOMに基づいてプログラムを表す文字列を構築する．
     * @param document  対応するDOM
     * @return          元のプログラムを表す文字列
     */
    public static String getCode(Document document) {
        buf = new StringBuffer();
        writeNode(document.getDocumentElement());
        return buf.toString();
    }
    
    /**
     * DOMに基づいてプログラムを表す文字列を構築する．
     * @param node      対応するDOMの根
     * @return          元のプログラムを表す文字列
     */
    public static String getCode(Node node) {
        buf = new StringBuffer();
        writeNode(node);
        return buf.toString();
    }
    
    /**
     * XMLノードのテキストをバッファに出力する．
     * @param node      対応するDOMの根
     */
    private static void writeNode(Node node) {
        // Only text and element nodes add output; comments, processing instructions and other node
        // kinds are skipped, so "<a>x<!--c-->y</a>" yields "xy".
        if (node.getNodeType() == Node.TEXT_NODE) {
            buf.append(node.getNodeValue());
        } else if (node.getNodeType() == Node.ELEMENT_NODE){
            Node child = node.getFirstChild();
            while (child != null) {
                writeNode(child);
                child = child.getNextSibling();
            }
        }
    }
    
    /**
     * 要素ノード数，属性ノード数を初期化する．
     */
    public static void initNum() {
        elemNum = 0;
        attrNum = 0;
    }
    
    /**
     * 要素ノード数，属性ノード数を出力する．
     */
    public static void termNum() {
        System.out.println("ELEM = " + elemNum);
        System.out.println("ATTR = " + attrNum);
    }
    
    /**
     * 与えられたDOMに対して，各ノードへのアクセスを行う．
     * @param document  対応するDOM
     */
    public static void visitNode(Document document) {
        visitNode(document.getDocumentElement());
    }
    
    private static void visitNode(Node node) {
        elemNum++;
        if (node.getNodeType() == Node.ELEMENT_NODE){
            NamedNodeMap attrs = node.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                attrNum++;
            }
            Node child = node.getFirstChild();
            while (child != null) {
                visitNode(child);
                child = child.getNextSibling();
            }
        }
    }
}
