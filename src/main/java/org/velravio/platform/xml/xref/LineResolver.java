/*
 * Walks the element tree depth-first in document order, keeping a running line counter in a static
 * field. run resets the counter to 1. Each element with an id attribute gets a "line" attribute
 * set to the current counter. An "nl" element carrying a line attribute moves the counter to that
 * value plus one.
 */
package org.velravio.platform.xml.xref;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.SimpleResolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Resolves the line number for each node in the Document object.
 */
public class LineResolver extends SimpleResolver {
    
    private static int lineNum;
    
    public static Document run(JavaXMLText javaXMLText) {
	return LineResolver.run(javaXMLText.getDocument());
    }
    
    public static Document run(Document doc) {
	
	lineNum = 1;
	traverseNode(doc.getDocumentElement());
	return doc;
    }
    
	private static void traverseNode(Node node) {
	    
	    // Text, comment and other non-element nodes are skipped along with their subtrees.
	    if(node.getNodeType() != Node.ELEMENT_NODE) {
	        return;
	    }
	    
	    // Stamping comes before the nl check, so an nl element with an id keeps the line before it
	    // advances. For example, after an nl with line="4", later ids get 5.
	    if(getAttributeValue(node, "id") != null) {
			((Element)node).setAttribute("line", String.valueOf(lineNum));
	    }
	    
	    if(node.getNodeName().equals("nl")){
	        String line = getAttributeValue(node, "line");
	        if(line != null) lineNum = (Integer.parseInt(line) + 1);
	    }
	    
	    NodeList children = node.getChildNodes();
	    for(int i = 0; i < children.getLength(); i++) {
	        traverseNode(children.item(i));
	    }
	}
	
	/**
	 * Scans all attributes by name and returns null when none matches.
	 */
	private static String getAttributeValue(Node node, String attributeName) {
	    NamedNodeMap map = node.getAttributes();
	    for(int i = 0; i < map.getLength(); i++) {
	        Node attribute = map.item(i);
	        if(attribute.getNodeName().equals(attributeName)) {
	            return attribute.getNodeValue();
	        }
	    }
	    return null;
	}
}
