/*
 * Adds fqn attribute reading to the base element wrapper and serves as the parent of the class and
 * field queries.
 */
package org.velravio.platform.pgstruct;

import org.w3c.dom.Element;

public class QueryJavaElement extends QueryElement {
	
	protected QueryJavaElement() {
	}

	public QueryJavaElement(Element elem) {
		super(elem);
	}

	public String getFQN() {
		return elem.getAttribute("fqn");
	}
}
