/*
 * Holds DOM editing helpers for resolvers, as protected static methods: removing children,
 * appending text or element children, and replacing a node with another.
 */
package org.velravio.platform.j2xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SimpleResolver {
	
	protected static void removeChildNodes(Node element) {
		while (element.hasChildNodes()) {
			element.removeChild(element.getFirstChild());
		}
	}
	
	protected static void removeChildNodes(Node element, String nodeName) {
		// Matches are collected first because the NodeList is live; removing nodes during the
		// indexed loop would shift it and skip nodes.
		NodeList nodeList = element.getChildNodes();
		ArrayList nodes = new ArrayList();
		
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i).getNodeName().equals(nodeName)) {
				nodes.add(nodeList.item(i));
			}
		}
		
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node removeNode = (Node)iter.next();
			element.removeChild(removeNode);
		}
	}
	
	protected static Node appendTextChildNode(Document document, Node parent, String content) {
		Text text = document.createTextNode(content);
		parent.appendChild(text);
		return text;
	}
	
	protected static Node appendElemChildNode(Document document, Node parent, String nodeName) {
		Element elem = document.createElement(nodeName);
		parent.appendChild(elem);
		return elem;
	}
	
	protected static void replaceChild(Node newNode, Node oldNode) {
		oldNode.getParentNode().replaceChild(newNode, oldNode);
	}
	
	/**
	 * Moves trashNode's children to the end of parentNode, then puts parentNode in trashNode's
	 * place. The children are copied first because each appendChild takes a node out of the live
	 * list.
	 */
	protected static void replaceChildNodes(Node parentNode, Node trashNode) {
		ArrayList children = new ArrayList();
		NodeList list = trashNode.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			children.add(list.item(i));
		}
		
		for (Iterator iter = children.iterator(); iter.hasNext();) {
			Node child = (Node)iter.next();
			parentNode.appendChild(child);
		}
		
		trashNode.getParentNode().replaceChild(parentNode, trashNode);
	}
}
