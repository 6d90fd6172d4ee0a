/*
 * Reads the project element of the cross-reference XML. Package names come from direct Package
 * children. The class, interface, field, constructor and method queries search the whole subtree
 * below the project element.
 */
package org.velravio.platform.xml.xref;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * XMLに記述されたプロジェクトの要素.
 */
public class XrefProject extends XrefElement {

    /**
     * 使わない.
     */
    private XrefProject() {
    }
    
    /**
     * XrefProjectオブジェクトを構築する.
     * @param elem 生成もととなる要素
     */
    public XrefProject(Element elem) {
        super(elem);
    }

    /**
     * プロジェクト中のパッケージの一覧を取得する.
     * @return パッケージ名のリスト
     */
    public ArrayList getPackageNames() {
        ArrayList list = new ArrayList();
        ArrayList nlist = getChildNodes("Package");
        for (Iterator iter = nlist.iterator(); iter.hasNext();) {
            Element node = (Element)iter.next();
            node.getAttribute("id");
            // A Package element without a name attribute adds an empty string, not null.
            list.add(node.getAttribute("name"));
        }
        return list;
    }
    
    /**
     * プロジェクト中のクラスを取得する.
     * @return クラスの要素のリスト
     */
    public ArrayList getClassNodes() {
        // Nested and inner classes are returned too, since the search covers every depth.
        return getDescendantNodes("Class");
    }

    /**
     * プロジェクト中のインターフェースを取得する.
     * @return クラスの要素のリスト
     */
    public ArrayList getInterfaceNodes() {
        return getDescendantNodes("Intf");
    }

    /**
     * プロジェクト中のフィールドを取得する.
     * @return フィールドの要素のリスト
     */
    public ArrayList getFieldNodes() {
        return getDescendantNodes("Field");
    }
    
    /**
     * プロジェクト中のコンストラクタを取得する.
     * @return メソッドの要素のリスト
     */
    public ArrayList getConstructorNodes() {
        return getDescendantNodes("Ctor");
    }
    
    /**
     * プロジェクト中のメソッドを取得する.
     * @return メソッドの要素のリスト
     */
    public ArrayList getMethodNodes() {
        return getDescendantNodes("Method");
    }
}
