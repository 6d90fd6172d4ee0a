/*
 * Reads a field element: its fqn, access and mdf attributes and its direct RefSrc children.
 * Missing attributes come back as empty strings, as DOM getAttribute returns.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class QueryJavaField extends QueryJavaElement {

	private QueryJavaField() {
		super();
	}

	public QueryJavaField(Element elem) {
		super(elem);
	}

	public String getFQN() {
		return elem.getAttribute("fqn");
	}

	public String getAccess() {
		return elem.getAttribute("access");
	}

	public String getModifier() {
		return elem.getAttribute("mdf");
	}

	public ArrayList getReferringNodes() {
		return getChildNodes("RefSrc");
	}
}
