package org.velravio.platform.xml.xref;

import org.w3c.dom.Element;

/**
 * XMLに記録されたJava要素.
 */
public class XrefJavaElement extends XrefElement {

	/**
	 * XrefJavaElementオブジェクトを構築する.
	 */
	protected XrefJavaElement() {
	}

	/**
	 * XrefJavaElementオブジェクトを構築する.
	 * @param elem 生成もととなる要素
	 */
	public XrefJavaElement(Element elem) {
		super(elem);
	}

	/**
	 * 完全限定名を返す.
	 * @return 完全限定名
	 */
	public String getFqn() {
		// Subclasses return the same attribute, except files, which always return null.
		return elem.getAttribute("fqn");
	}
}
