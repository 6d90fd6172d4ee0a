package org.velravio.platform.xml.xref;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * XMLに記述されたフィールドの要素.
 */
public class XrefJavaField extends XrefJavaElement {

	/**
	 * 使わない.
	 */
	private XrefJavaField() {
	}

	/**
	 * XrefJavaFieldオブジェクトを構築する.
	 * @param elem 生成もととなる要素
	 */
	public XrefJavaField(Element elem) {
		super(elem);
	}

    /**
     * フィールドの完全限定名を返す.
     * @return 完全限定名
     */
    public String getFqn() {
        // Same attribute as the parent's version.
        return elem.getAttribute("fqn");
    }

    /**
     * フィールドのアクセス指定を取得する.
     * @return アクセス修飾
     */
    public String getAccess() {
        return elem.getAttribute("access");
    }

    /**
     * フィールドの予約語を取得する.
     * @return 予約語
     */
    public String getModifier() {
        return elem.getAttribute("mdf");
    }

    /**
     * 対象のフィールドへの参照箇所一覧を取得する.
     * @return 参照箇所の要素のリスト
     */
    public ArrayList getReferringNodes() {
        // Only direct RefSrc children of this field element are returned.
        return getChildNodes("RefSrc");
    }
}
