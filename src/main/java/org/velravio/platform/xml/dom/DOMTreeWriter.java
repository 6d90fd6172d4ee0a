package org.velravio.platform.xml.dom;

import java.io.IOException;

import org.velravio.platform.util.ReadFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * DOMからテキストのXMLを取得するためのクラス．
 */
public class DOMTreeWriter {
    
    /**
     * 文字列を蓄積するためのバッファ．
     */
    private static StringBuffer buf;
    
    /**
     * 指定したDOMからXMLのテキストを取得する．
     * DTDを持たないXMLのテキストが返される．
     * @param document  指定するDOM
     * @return          XMLのテキスト
     */
    public static String getXMLText(Document document) {
        // A null systemId leaves out the DOCTYPE line.
        return getXMLText(document, null);
    }
    
    /**
     * 指定したDOMからXMLのテキストを取得する．
     * @param document  指定するDOM
     * @param systemId  XMLに対応するDTDのシステムID
     * @return          XMLのテキスト
     */
    public static String getXMLText(Document document, String systemId) {
        Element elem = document.getDocumentElement();
        buf = new StringBuffer();
        // The header comes first, then the root element, then a final newline; the Node overload
        // writes neither the header nor the newline.
        writeHeader(elem, systemId);
        writeNode(elem);
        buf.append("\n");
        return buf.toString();
    }
    
    /**
     * 指定したDOMのノードからXMLのテキストを取得する．
     * DOMのルート部ではなく，その途中の部分木を指定することもできる．
     * @param node      指定するDOMノード
     * @return          XMLのテキスト
     */
    public static String getXMLText(Node node) {
        buf = new StringBuffer();
        writeNode(node);
        return buf.toString();
    }
    
    /**
     * XMLのヘッダをバッファに出力する．
     * @param node      ヘッダを出力する対象となるノード
     * @param systemId  XMLに対応するDTDのシステムID．null を指定した場合は，DTDを持たないXMLとみなされる
     */
    private static void writeHeader(Node node, String systemId) {
        // The declaration never names an encoding.
        buf.append("<?xml version=\"1.0\"?>\n");
        if (systemId != null) {
            // The DOCTYPE names the root element, e.g. <!DOCTYPE File SYSTEM "file.dtd">.
            buf.append("<!DOCTYPE " + node.getNodeName());
            buf.append(" SYSTEM \"" + systemId + "\">\n");
        }
    }
    
    /**
     * XMLノードをバッファに出力する．
     * @param node      出力するノード
     */
    private static void writeNode(Node node) {
        // Only text and element nodes are written; comments, CDATA sections and processing
        // instructions are dropped.
        if (node.getNodeType() == Node.TEXT_NODE) {
            buf.append(getValue(node.getNodeValue()));
        } else if (node.getNodeType() == Node.ELEMENT_NODE){
            buf.append("<" + node.getNodeName());
            writeAttribute(node);
            // Every element gets a start tag and an end tag, even when empty: <Name></Name>, never
            // <Name/>.
            buf.append(">");
            Node child = node.getFirstChild();
            while (child != null) {
                writeNode(child);
                child = child.getNextSibling();
            }
            buf.append("</" + node.getNodeName() + ">");
        }
    }

    /**
     * XMLノードの属性をバッファに出力する．
     * @param node      出力するノード
     */
    private static void writeAttribute(Node node) {
        NamedNodeMap attrs = node.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node attr = attrs.item(i);
            // A double quote would end the value early, so it is written as &quot;.
            buf.append(" " + attr.getNodeName()  + "="  + "\"" + getValue(attr.getNodeValue()).replaceAll("\"", "&quot;") + "\"");
        }
    }
    
    /**
     * 与えられたテキストに対して，<, >, &を表す"&xx;"に置き換えたテキストを返す．
     * @param text      対象となるテキスト
     * @return          <, >, &を表す"&xx;"に置き換えたテキスト
     */
    private static String getValue(String text) {
        // A null or empty value is written as "UNKNOWN", so an empty attribute or text does not
        // come back empty.
        if (text == null || text.length() == 0) {
            return "UNKNOWN";
        }
        StringBuffer buffer = new StringBuffer();
        // Each character is escaped only once, so "a<b&c" becomes "a&lt;b&amp;c" with no double
        // escaping.
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '>') {
                buffer.append("&gt;");
            } else if (ch == '<') {
                buffer.append("&lt;");
            } else if (ch == '&') {
                buffer.append("&amp;");
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
    
    /**
     * 指定したXMLファイルを読み込み，テキストを表示する．
     * @param args[0]   XMLのファイル名
     */
    public static void main(String args[]) {
        if (args.length == 1) {
            // A read error is reported on standard error; a parse error, already reported by
            // create, prints nothing more.
            try {
                Document document = DOMTreeCreator.create(ReadFile.read(args[0]));
                if (document != null) {
                    String text = DOMTreeWriter.getXMLText(document);
                    System.out.print(text);
                }
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        } else {
            System.err.println("Usage: java DOMTreeWriter xmlfile");
        }
    }
}
