/*
 * Annotates a parsed Java file tree. run marks the root with its path and sort level1, then walks
 * every node and gives each Class and Intf element an fqn attribute. After naming a class, it
 * rewrites that class's qualified type references so that a QName and the Type's ident become one
 * dotted ident. The document and the anonymous counter sit in static fields that run resets and
 * the helpers read.
 */
package org.velravio.platform.j2xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FileResolver extends SimpleResolver {

	private static Document doc;

	/**
	 * Counts anonymous classes across the whole file in document order, restarting at 1 on each
	 * run.
	 */
	private static int anonymousNum;

	public static Document run(JavaXMLText jtext) {
		return run(jtext.getName(), jtext.getDocument());
	}

	public static Document run(String name, Document document) {
		doc = document;
		Element jroot = doc.getDocumentElement();
		jroot.setAttribute("path", name);
		jroot.setAttribute("sort", "level1");

		JavaFile jfile = new JavaFile(jroot);
		String packageName = jfile.getPackageName();

		anonymousNum = 1;
		traverseNode(jroot, packageName);
		return doc;
	}

	/**
	 * Pre-order: a class gets its fqn before any class nested in it is visited.
	 */
	private static void traverseNode(Node node, String packageName) {
		if ((node.getNodeType() == Node.ELEMENT_NODE) &&
			(node.getNodeName().equals("Class") || 
			 node.getNodeName().equals("Intf"))) {
			writeClassFqn(node, packageName);
		}
				
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			traverseNode(nodeList.item(i), packageName);
		}
	}

	public static String collectQName(Node node) {
		StringBuffer nameBuf = new StringBuffer();
		collectQName(node, nameBuf);
		return nameBuf.toString();
	}
	
	/**
	 * Appends all text under the node in document order, so nested parts join into one string.
	 */
	private static void collectQName(Node node, StringBuffer nameBuf) {
		NodeList nodeList = node.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node childNode = nodeList.item(i);
			if (childNode.getNodeType() == Node.TEXT_NODE) {
				nameBuf.append(childNode.getNodeValue());
			} else if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				collectQName(childNode, nameBuf);	
			}
		}
	}

	/**
	 * Top-level: package, a dot and name, or the bare name in the default package. Named inner:
	 * outer fqn, '$', name. Anonymous: outer fqn, '$' and the file-wide counter, e.g. one in Outer
	 * and then one in Outer.Inner give Outer$1 and Outer$Inner$2.
	 */
	private static void writeClassFqn(Node node, String packageName) {
		JavaClass jclass = new JavaClass(node);
		String fqn;
		if (jclass.isInnerClass()) {
			Element outerClassNode = (Element)jclass.getOuterClassNode();
			JavaClass outerClass = new JavaClass(outerClassNode);

			if (jclass.isAnonymous()) {
				fqn = outerClass.getFqn() + "$" +
				    	String.valueOf(anonymousNum);
				anonymousNum++;
			} else {
				fqn = outerClass.getFqn() + "$" + jclass.getName();
			}
		} else {
			fqn = jclass.getName();
			if (packageName.length() != 0) {
				fqn = packageName + "." + fqn;
			}
		}

		((Element)node).setAttribute("fqn", fqn);
		rewriteType(jclass);
	}

	/**
	 * For a type written a.b.C, the qname points to the QName a.b and the ident holds C, so the
	 * result is one ident a.b.C. Removing the qname attribute makes a later visit skip this Type.
	 */
	private static void rewriteType(JavaClass jclass) {
		ArrayList tlist = jclass.getDescendantNodes(jclass.getElem(), "Type");
		for (Iterator iter = tlist.iterator(); iter.hasNext(); ) {
			Element jtype = (Element)iter.next();
			String qnameId = jtype.getAttribute("qname");
			if (qnameId.length() != 0) {
				Element qnameNode = jclass.getQNameNode(jtype, qnameId);

				foldQName(qnameNode);
				String name = jclass.getIdentName(qnameNode) + "." +
					jclass.getIdentName(jtype);
				jtype.removeAttribute("qname");
				removeChildNodes(qnameNode);
				Node parent = qnameNode.getParentNode();
				// The following node must go before the QName itself, since a detached node has no
				// sibling.
				parent.removeChild(qnameNode.getNextSibling());
				parent.removeChild(qnameNode);

				writeType(jclass, jtype, name);
			}
		}
	}
	
	public static void foldQName(Node node) {
		if (node.getNodeName().equals("QName")) {
			removeNestedQName(node);
		}
		NodeList list = node.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node childNode = list.item(i);
			foldQName(childNode);
		}
	}

	/**
	 * The QName's whole text moves into one new ident child whose defid is the QName's id, so
	 * foldQName then finds no nested QName below it.
	 */
	private static void removeNestedQName(Node node) {
		String s = collectQName(node);
		removeChildNodes(node);
		Element newNode = (Element)appendElemChildNode(doc, node, "ident");
		newNode.setAttribute("defid", ((Element)node).getAttribute("id"));
		appendTextChildNode(doc, newNode, s);
	}
	
	private static void writeType(JavaClass jclass, Element typeNode, String name) {
		Element identNode = (Element) jclass.getFirstChildNode(typeNode, "ident");
		identNode.getFirstChild().setNodeValue(name);
	}
}
