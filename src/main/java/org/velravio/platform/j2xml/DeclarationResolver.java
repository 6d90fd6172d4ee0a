/*
 * Marks variable declarations in a Java XML tree. For each Field and Local element, the first
 * ident child is wrapped in a new Expr of sort VarRef with a fresh id. That Expr gets write="yes"
 * when the declaration has an op element whose first child is text starting with "=". A
 * declaration without an ident is left as it is.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.util.IdPublisher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DeclarationResolver extends SimpleResolver {

	public static Document run(JavaXMLText jtext) {
		return run(jtext.getDocument());
	}

	public static Document run(Document doc) {
		Element root = doc.getDocumentElement();
		setDeclarationExpression(doc, root.getElementsByTagName("Field"));
		setDeclarationExpression(doc, root.getElementsByTagName("Local"));
		return doc;
	}

	private static void setDeclarationExpression(Document doc, NodeList list) {
		for (int i = 0; i < list.getLength(); i++) {
			Element decl = (Element)list.item(i);
			setDeclarationExpression(doc, decl);
		}
	}

	private static void setDeclarationExpression(Document doc, Element decl) {
		Element parent = insertExpr(doc, decl);
		if (parent == null) {
			return;
		}

		NodeList list = decl.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node node = list.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE &&
				node.getNodeName().equals("op")) {
				if (node.getFirstChild().getNodeType() == Node.TEXT_NODE &&
					node.getFirstChild().getNodeValue().startsWith("=")) {
					parent.setAttribute("write", "yes");
				}
			}
		}
	}

	private static Element insertExpr(Document doc, Element decl) {
		NodeList list = decl.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			Node ident = list.item(i);
			if (ident.getNodeType() == Node.ELEMENT_NODE && 
				ident.getNodeName().equals("ident")) {
				Element expr = doc.createElement("Expr");
				expr.setAttribute("id", IdPublisher.getID());
				expr.setAttribute("sort", "VarRef");
				// Replacing first puts the Expr where the ident stood, and appending then moves
				// the ident under it; in the other order the ident would already be detached and
				// replaceChild would fail.
				decl.replaceChild(expr, ident);
				expr.appendChild(ident);
				return expr;
			}
		}
		return null;
	}
}
