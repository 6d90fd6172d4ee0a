/*
 * Fills in a missing defid on the ident of each VarRef expression by searching backward for a
 * Local or Param element with the same name. run stores the document and walks it post-order, and
 * each Expr whose sort is VarRef is wrapped in a JavaVariable. The lookup climbs from the
 * reference element toward the root and checks each ancestor and its earlier siblings, so the
 * nearest preceding declaration in the closest enclosing scope wins. The document is changed in
 * place and returned.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaLocal;
import org.velravio.platform.xml.wrapper.JavaParameter;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Refの情報hintからVariableNameの指すdeclarationのidを求めます。
 */
public class LocalDeclResolver extends SimpleResolver {
    private static Document document;
    private static JavaElement jelem;
   
    public static Document run( JavaXMLText text ) {
        return run(text.getName(), text.getDocument());
    }

    public static Document run(String filename, Document doc) {
        document = doc;
        writeRefExpr(document.getDocumentElement());
        return document;
    }

    private static void writeRefExpr(Node node) {
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            // Children are handled before their parent, so nested expressions get their defid
            // before the enclosing Expr does.
            writeRefExpr(children.item(i));
        }
        if (node.getNodeType() == Node.ELEMENT_NODE &&
            node.getNodeName().equals("Expr")) {
            writeRefAttribute((Element)node);
        }
    }

    private static void writeRefAttribute(Element elem) {
        String sort = elem.getAttribute("sort");
        if (sort.equals("VarRef")) {
            JavaVariable var = new JavaVariable(elem);
            writeRefAttribute(var);
        }
    }

    // VarRefの実体
    private static void writeRefAttribute( JavaVariable var ){
        Node dotPrefix = var.getDotPrefix(); // preExpr
        if(var.getDotPrefixType((Element)dotPrefix) == null){ // TypeRefでない
            Element idElem = (Element)var.getFirstChildNode(var.getElem(), "ident");
            String defid = idElem.getAttribute("defid");
            // getAttribute yields an empty string when defid is absent, so only missing or empty
            // values are filled, and existing ones are kept.
            if(defid.length() == 0){
                JavaElement decl = getLocalVariableDecl( var );
                if(decl != null){
                    idElem.setAttribute("defid", decl.getId());
                }
            }
        }
    }
   
    // ブロック範囲（後方）から変数をチェック
    private static JavaElement getLocalVariableDecl( JavaVariable var ){
        Node node = var.getElem();
        // For example, a reference inside a loop body first checks itself and its earlier
        // siblings, then the loop body and its earlier siblings, and then the enclosing method,
        // where a Param with the same name matches.
        while( node != null ){
            JavaElement decl = getDeclJavaElement(node, var.getName());
            if( decl != null ){
                return decl;
            }
            // 前方の兄弟の局所変数宣言を確認
            Node prev = node.getPreviousSibling();
 
            // 前方のブロック変数定義をスキャンし，変数名とマッチするものを取得
            while( prev != null ){
                decl = getDeclJavaElement(prev, var.getName());
                if( decl != null ){
                    return decl;
                }
                prev = prev.getPreviousSibling();
            }
            // The climb ends when the parent is null, after the document node has been checked.
            node = node.getParentNode();
        }
        return null;
    }
    
    private static JavaElement getDeclJavaElement(Node node, String name){
        // Only Local and Param elements can match, and only by exact name; any other node gives
        // null.
        if(node.getNodeName().equals("Local")){
            JavaLocal decl = new JavaLocal((Element)node);
            if(decl.getName().equals(name)){
                return decl;
            }
        } else if(node.getNodeName().equals("Param")){
            JavaParameter decl = new JavaParameter((Element)node);
            if(decl.getName().equals(name)){
                return decl;
            }
        }
        return null;
    }
}
