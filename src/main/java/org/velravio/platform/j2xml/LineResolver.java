package org.velravio.platform.j2xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Calculates the line number of each code portion.
 *
 */
public class LineResolver extends SimpleResolver {

    /**
     * Shared static state: run resets it to 1, so two traversals must not overlap.
     */
    private static int lineNum;

    /**
     * Calculates the line number of each code portion of a Java program.
     * @param jtext javaXMLText object
     * @return resolved code portion position
     */
    public static Document run(JavaXMLText jtext) {
        return run(jtext.getDocument());
    }

    /**
     * Calculates the line number of each code portion of a Java program.
     * @param doc Document object
     * @return resolved code portion position
     */
    public static Document run(Document doc) {
        lineNum = 1;
        traverseNode(doc.getDocumentElement());
        return doc;
    }

    /**
     * Traverses XML nodes and calculates the line number of each XML node.
     * @param node a XML node
     */
    private static void traverseNode(Node node) {
        // Only elements carry the id and line attributes used here.
        if (node.getNodeType() != Node.ELEMENT_NODE) return;

        // Done before the nl check, so an nl element with an id gets the line before its own
        // break.
        if (getAttributeValue(node, "id") != null) {
            ((Element)node).setAttribute("line", String.valueOf(lineNum));
        }
        if (node.getNodeName().equals("nl")) {
            String line = getAttributeValue(node, "line");
            if (line != null) {
                // The next element starts on the following line: line="7" makes later ids get 8. A
                // non-numeric value throws NumberFormatException.
                lineNum = Integer.parseInt(line) + 1;
            }    
        }

        // Children are visited in document order so the counter advances as the text reads.
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            traverseNode(nl.item(i));
        }
    }

    /**
     * Returns the value of the specified attribute name.
     * @param node a XML node.
     * @param attr an attribute name
     * @return the value of the specified name. If the value is not set, returns null.
     */
    private static String getAttributeValue(Node node, String attr) {
        // Called only on elements, whose attribute map is never null.
        NamedNodeMap nnm = node.getAttributes();
        for (int i = 0; i < nnm.getLength(); i++) {
            Node n = nnm.item(i);
            if (n.getNodeName().equals(attr)) {
                return n.getNodeValue();
            }
        }
        return null;
    }
}
