/*
 * Wraps an import element and returns its "qname" attribute as the imported name, read on first
 * call and then cached.
 */
package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Node;

/**
 * import文のXMLノードを表すクラスです．
 */
public class JavaImport extends JavaElement {

	private String name = null;

	protected JavaImport() {
	}

	public JavaImport(Node node) {
		super(node);
	}
	
	/**
     * import対象の完全修飾名を取得します．
     * @return　このimport文のimport対象要素の完全修飾名．
     */
	public String getName() {
		if (name == null) {
			name = elem.getAttribute("qname");
		}
		return name;		
	}

	
}
