/*
 * Wraps one DOM element and reads query data from it: its id attribute, its leading text, and,
 * through its first child named A, a name, the href and line attributes and the serialized anchor.
 * Name lookups either scan direct children in document order or use getElementsByTagName for the
 * whole subtree.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;

import org.velravio.platform.xml.dom.DOMTreeWriter;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueryElement {

	/**
	 * The protected no-argument constructor leaves this null, so a subclass using it must set it
	 * before any getter runs.
	 */
	protected Element elem;

	protected QueryElement() {
	}

	public QueryElement(Element elem) {
		this.elem = elem;
	}

	public String getId() {
		return elem.getAttribute("id");
	}

	/**
	 * Returns null when there is no A child or its first child is not a text node, e.g. an anchor
	 * that starts with an element.
	 */
	public String getName() {
		Node anchor = getFirstChildNode("A");
		if (anchor == null) return null;
		Node text = anchor.getFirstChild();
		return (text != null && text.getNodeType() == Node.TEXT_NODE) ?
				text.getNodeValue() : null;
	}

	public Node getAnchor() {
		return getFirstChildNode("A");
	}

	public boolean hasAnchorElem() {
		return (getAnchor() != null);
	}

	public String getAnchorText() {
		Node anchor = getAnchor();
		if (anchor != null) {
			return DOMTreeWriter.getXMLText(anchor);
		} else {
			return null;
		}
	}

	/**
	 * Casts the first A child to Element; DOM getAttribute gives an empty string, not null, when
	 * href is absent.
	 */
	public String getFileName() {
		Element anchor = (Element)getFirstChildNode("A");
		return (anchor != null) ? anchor.getAttribute("href") : null;
	}

	/**
	 * Checks only the element's first child, so an element that starts with a child element gives
	 * null.
	 */
	public String getText() {
		Node text = elem.getFirstChild();
		return (text != null && text.getNodeType() == Node.TEXT_NODE) ?
				text.getNodeValue() : null;
	}

	public String getLine() {
		Element anchor = (Element)getFirstChildNode("A");
		return (anchor != null) ? anchor.getAttribute("line") : null;
	}

	public ArrayList getChildNodes(String name) {
		NodeList children = elem.getChildNodes();
		ArrayList arrayChildren = new ArrayList();
		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);
			if (child.getNodeName().equals(name)) {
				arrayChildren.add(child);
			}
		}
		return arrayChildren;
	}

	/**
	 * Matches by node name and returns the first match in document order, or null.
	 */
	public Node getFirstChildNode(String name) {
		NodeList children = elem.getChildNodes();
		for (int j = 0; j < children.getLength(); j++) {
			Node child = children.item(j);
			if (child.getNodeName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Unlike getChildNodes, this searches the whole subtree in document order, not just direct
	 * children.
	 */
	public ArrayList getDescendantNodes(String name) {
		NodeList targetNodes = elem.getElementsByTagName(name);
		ArrayList arrayDescendants = new ArrayList();
		for (int j = 0; j < targetNodes.getLength(); j++) {
			Node descendant = (Element)targetNodes.item(j);
			arrayDescendants.add(descendant);
		}
		return arrayDescendants;
	}

	public Node getParentNode() {
		return elem.getParentNode();
	}
}
