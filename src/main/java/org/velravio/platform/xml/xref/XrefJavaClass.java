/*
 * Reads one class or interface element of the cross-reference XML. It returns the element's
 * attributes and the child elements that hold its members, its super and sub types, its inner
 * classes and the places that refer to it. Methods that read direct children see only this
 * element's own entries, while the ancestor and descendant methods search every depth below it.
 */
package org.velravio.platform.xml.xref;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * XMLに記述されたクラスの要素.
 */
public class XrefJavaClass extends XrefJavaElement {

	/**
	 * 使わない.
	 */
	private XrefJavaClass() {
	}

	/**
	 * XrefJavaClassオブジェクトを構築する.
	 * @param elem 生成もととなる要素
	 */
	public XrefJavaClass(Element elem) {
		super(elem);
	}

	/**
	 * クラスの完全限定名を返す.
	 * @return 完全限定名
	 */
	public String getFqn() {
		return elem.getAttribute("fqn");
	}

    /**
     * クラスのアクセス指定を取得する.
     * @return アクセス修飾
     */
    public String getAccess() {
        return elem.getAttribute("access");
    }

    /**
     * クラスの予約語を取得する.
     * @return 予約語
     */
    public String getModifier() {
        return elem.getAttribute("mdf");
    }

    /**
     * 対象がインターフェースであるかどうかを返す.
     * @return インターフェースの場合はtrue
     */
    public boolean isInterface() {
        // Interfaces are told apart from classes only by the element name "Intf".
        return elem.getNodeName().equals("Intf");
    }

    /**
     * 定義しているフィールドの一覧を返す.
     * @return フィールドのリスト
     */
    public ArrayList getFieldNodes() {
        return getChildNodes("Field");
    }

    /**
     * 定義しているコンストラクタの一覧を返す.
     * @return コンストラクタのリスト
     */
    public ArrayList getConstructorNodes() {
        return getChildNodes("Ctor");
    }
    
    /**
     * 定義しているメソッドの一覧を返す.
     * @return メソッドのリスト
     */
    public ArrayList getMethodNodes() {
        return getChildNodes("Method");
    }
    
    /**
     * 上位のクラスを取得する.
     * @return 上位のクラス要素のリスト
     */
    public ArrayList getSuperClassNodes() {
        return getChildNodes("SuperClass");
    }

    /**
     * 実装しているインターフェースを取得する.
     * @return インターフェース要素のリスト
     */
    public ArrayList getSuperInterfaceNodes() {
        return getChildNodes("SuperIntf");
    }

    /**
     * 下位のクラスを取得する.
     * @return 下位のクラス要素のリスト
     */
    public ArrayList getSubClassNodes() {
        return getChildNodes("SubClass");
    }

    /**
     * 継承しているインターフェースを取得する.
     * @return インターフェース要素のリスト
     */
    public ArrayList getSubInterfaceNodes() {
        return getChildNodes("SubIntf");
    }

    /**
     * 上位のクラスを再帰的に取得する.
     * @return 上位のクラス要素のリスト
     */
    public ArrayList getAncestorClassNodes() {
        // Finds SuperClass elements at any depth under this element, so ones nested under other
        // children, such as SuperIntf, are counted too.
        return getDescendantNodes("SuperClass");
    }

    /**
     * 下位のクラスを再帰的に取得する.
     * @return 下位のクラス要素のリスト
     */
    public ArrayList getDescendantClassNodes() {
        return getDescendantNodes("SubClass");
    }

    /**
     * 上位のクラスやインターフェースを再帰的に取得する.
     * @return 上位のクラス要素のリスト
     */
    public ArrayList getAncestorNodes() {
        ArrayList list = new ArrayList();
        // The result is grouped by kind, all SuperClass elements first and then all SuperIntf
        // elements, not ordered by depth.
        list.addAll(getDescendantNodes("SuperClass"));
        list.addAll(getDescendantNodes("SuperIntf"));
        return list;
    }

    /**
     * 下位のクラスやインターフェースを再帰的に取得する.
     * @return 下位のクラス要素のリスト
     */
    public ArrayList getDescendantNodes() {
        // Overloads the inherited getDescendantNodes(String) with no argument; SubClass elements
        // come first, then SubIntf.
        ArrayList list = new ArrayList();
        list.addAll(getDescendantNodes("SubClass"));
        list.addAll(getDescendantNodes("SubIntf"));
        return list;
    }
    
    /**
     * 内部クラスを取得する.
     * @return 内部クラスの要素のリスト
     */
    public ArrayList getInnerClassNodes() {
        // Searches all depths, so classes nested inside inner classes are included.
        return getDescendantNodes("InnCls");
    }

    /**
     * 対象のクラスへの参照箇所一覧を取得する.
     * @return 参照箇所の要素のリスト
     */
    public ArrayList getReferringNodes() {
        // Only direct RefSrc children are returned; ones nested deeper, for example under a member
        // element, are left out.
        return getChildNodes("RefSrc");
    }
}
