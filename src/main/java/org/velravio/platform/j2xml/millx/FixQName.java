/*
 * Rewrites the QName child of every Package and Import element so that all of its descendant
 * elements become its direct children in document order, and records the name as a "qname"
 * attribute. The name is the text of the first child of each ident and op element joined without
 * separators. The document and counter are static, so overlapping runs share them.
 */
package org.velravio.platform.j2xml.millx;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.SimpleResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class resolves a name (QName) for a package or import declaration.
 * 
 */
public class FixQName extends SimpleResolver {

    private static Document document;
    private static int id;
    private static final String QNameElem = "QName";
    
    /**
     * Resolves a name (QName) for a package or import declaration.
     * 
     * @param doc AST representation of XML format
     */
    public static void run(Document doc) {
        document = doc;
        Element element = document.getDocumentElement();
        id = 0;
        
        // getElementsByTagName returns matching elements at any depth, so nested Package or Import
        // elements are handled too.
        removeQName(element, "Package");
        removeQName(element, "Import");
    }

    private static void removeQName(Element root, String tag) {
        NodeList childNodes = root.getElementsByTagName(tag);

        for (int i = 0; i < childNodes.getLength(); i++){
            Element elem = (Element) childNodes.item(i);
            
            // Takes the first direct child named QName; if there is none, the call below fails on
            // null.
            Node qnameNode = getChildNode(elem, QNameElem);

            StringBuffer qname = new StringBuffer();

            // Every descendant is collected before removeChildNodes runs on the QName node, then
            // appended back one level deep.
            ArrayList qname_list = removeQName(qnameNode);
            for (Iterator ii = qname_list.iterator(); ii.hasNext();) {
                Node qn = (Node) ii.next();
                qnameNode.appendChild(qn);

                // Example: collected elements ident "java", op ".", ident "util" give the
                // attribute "java.util"; elements with other names are kept but add no text.
                if (qn.getNodeName().equals("ident") || qn.getNodeName().equals("op")) {
                    qname.append(qn.getFirstChild().getNodeValue());
                }
            }
         
            elem.setAttribute("qname", qname.toString());
        }
    }

    private static Node getChildNode(Node root, String child) {
        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node.getNodeName().equals(child)) {
                return node;
            }
        }
        
        return null;
    }

    private static ArrayList removeQName(Node node) {
        ArrayList qname_list = new ArrayList();

        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            removeQName(child, qname_list);
        }
        removeChildNodes(node);

        return qname_list;
    }

    /**
     * Pre-order walk, so a parent is appended before its children; a child element is then moved
     * out of its parent to the QName level, while text nodes stay where they are. Nested QName
     * elements are skipped but their contents are kept.
     */
    private static void removeQName(Node root, ArrayList qname_list) {
        if (root.getNodeType() == Node.ELEMENT_NODE) {
            if (!root.getNodeName().equals(QNameElem)) {
                qname_list.add(root);
            }

            Node node = root.getFirstChild();
            while (node != null) {
                removeQName(node, qname_list);
                node = node.getNextSibling();
            }
        }
    }
}
