package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaExpr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Determines whether variable accesses are read or write.
 *
 */
public class ReadWriteResolver extends SimpleResolver {

    /**
     * Determines whether variable accesses are read or write.
     * @param jtext JavaXMLText object
     * @return Document object of the XML expression.
     */
    public static Document run(JavaXMLText jtext) {
        return run(jtext.getDocument());
    }

    /**
     * Determines whether variable accesses are read or write.
     * @param doc Document object of the XML expression.
     * @return Document object of the XML expression.
     */
    public static Document run(Document doc) {
        // getElementsByTagName lists all descendant Expr elements in document order, so nested
        // references are handled, outer ones first.
        setReadWriteExpr(doc.getDocumentElement().getElementsByTagName("Expr"));
        return doc;
    }

    private static void setReadWriteExpr(NodeList exprList) {
        for (int i = 0; i < exprList.getLength(); i++) {
            Element expr = (Element)exprList.item(i);
            if (expr.getAttribute("sort").equals("VarRef")) {
                setReadWriteExpr(expr);
            }
        }
    }

    private static void setReadWriteExpr(Element expr) {
        Element parent = (Element)expr.getParentNode();
        // References directly under a Field or Local declaration get no default. Any other
        // unmarked reference defaults to read yes, write possible.
        if (!parent.getNodeName().equals("Field") && !parent.getNodeName().equals("Local")) {
            String read = expr.getAttribute("read");
            String write = expr.getAttribute("write");
            // Existing marks are kept, so a reference already labelled keeps its label.
            if (read.length() == 0 && write.length() == 0) {
                expr.setAttribute("read", "yes");
                expr.setAttribute("write", "possible");
            }
        }

        if (parent.getNodeName().equals("Expr")) {
            // Fills in read for an operand of a dot expression when only write was marked.
            if (parent.getAttribute("sort").equals("DOT") && expr.getAttribute("read").length() == 0) {
                expr.setAttribute("read", "yes");
            }
            // Inside an array access, a reference with a write mark is read only possibly.
            if (parent.getAttribute("sort").equals("ArrayAccess") && expr.getAttribute("write").length() != 0) {
                expr.setAttribute("read", "possible");
            }
            
            Element prefix = (Element)new JavaExpr(expr).getDotPrefix();
            // A prefix marked as definitely written is weakened to possible, and the change is
            // printed to standard output.
            if (prefix != null && prefix.getAttribute("write").equals("yes")) {
                prefix.setAttribute("write", "possible");
                System.out.println("BUGFIX = " + new JavaElement(prefix));
            }
        }
    }
}
