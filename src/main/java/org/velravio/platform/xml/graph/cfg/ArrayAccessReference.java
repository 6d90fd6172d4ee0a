package org.velravio.platform.xml.graph.cfg;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 配列要素への代入を，配列変数の参照としても扱うようにする．
 * <TT>a[i] = x</TT> は配列 <TT>a</TT> の要素を一つ書き換えるだけなので，それまでの <TT>a</TT> の
 * 値も使われる．ReadWriteResolver が <TT>read="possible"</TT> とした配列変数を <TT>read="yes"</TT>
 * にし，その文が <TT>a</TT> を定義しかつ使用するようにする．
 */
public class ArrayAccessReference {

    /**
     * メソッドやコンストラクタの中の配列要素への代入を書き換える．
     * @param member メソッドやコンストラクタを表す <CODE>Node</CODE>
     */
    public static void run(Node member) {
        NodeList exprs = ((Element)member).getElementsByTagName("Expr");
        for (int i = 0; i < exprs.getLength(); i++) {
            Element expr = (Element)exprs.item(i);
            Node parent = expr.getParentNode();
            if (expr.getAttribute("sort").equals("VarRef") && expr.getAttribute("read").equals("possible")
                    && ((Element)parent).getAttribute("sort").equals("ArrayAccess")) {
                expr.setAttribute("read", "yes");
            }
        }
    }
}
