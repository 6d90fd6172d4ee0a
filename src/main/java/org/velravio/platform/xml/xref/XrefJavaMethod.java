package org.velravio.platform.xml.xref;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * XMLに記述されたメソッドの要素.
 */
public class XrefJavaMethod extends XrefJavaElement {

	/**
	 * 使わない.
	 */
	private XrefJavaMethod() {
	}

	/**
	 * XrefJavaMethodオブジェクトを構築する.
	 * @param elem 生成もととなる要素
	 */
	public XrefJavaMethod(Element elem) {
		super(elem);
	}

    /**
     * メソッドの完全限定名を返す.
     * @return 完全限定名
     */
    public String getFqn() {
        return elem.getAttribute("fqn");
    }

    /**
     * メソッドのアクセス指定を取得する.
     * @return アクセス修飾
     */
    public String getAccess() {
        return elem.getAttribute("access");
    }

    /**
     * メソッドの予約語を取得する.
     * @return 予約語
     */
    public String getModifier() {
        return elem.getAttribute("mdf");
    }

    /**
     * メソッドのシグネチャを返す.
     * @return シグネチャ
     */
    public String getSignature() {
        // The signature is the anchor text. It is null when there is no anchor, or when the anchor
        // does not start with text.
        return getName();
    }

    /**
     * メソッドがコンストラクタかどうかを返す.
     * @return コンストラクタの場合はtrue
     */
    public boolean isConstructor() {
        // Decided only by the tag name. Elements tagged "Method" are not constructors.
        return elem.getNodeName().equals("Ctor");
    }

    /**
     * スローの情報を取得する.
     * @return 要素のリスト
     */
    public ArrayList getThrowsNodes() {
        return getChildNodes("ThrwOpt");
    }

    /**
     * オーバーライドしているメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getOverridingNodes() {
        // Relation lists are read from direct child elements already written into the XML, not
        // computed here.
        return getChildNodes("Overriding");
    }

    /**
     * オーバーライドされているメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getOverriddenNodes() {
        return getChildNodes("Overridden");
    }
    
    /**
     * オーバーロードしているメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getOverloadingNodes() {
        return getChildNodes("Overloading");
    }

    /**
     * オーバーロードされているメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getOverloadedNodes() {
        return getChildNodes("Overloaded");
    }

    /**
     * 実装しているインターフェースのメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getImplementingNodes() {
        return getChildNodes("Implementing");
    }

    /**
     * インターフェースのメソッドを実装しているメソッドを見つける.
     * @return 要素のリスト
     */
    public ArrayList getImplementedNodes() {
        return getChildNodes("Implemented");
    }

    /**
     * 対象のメソッドへの参照箇所一覧を取得する.
     * @return 参照箇所の要素のリスト
     */
    public ArrayList getReferringNodes() {
        return getChildNodes("RefSrc");
    }
}
