/*
 * Reads a class or interface element: its fqn, access and mdf attributes, its member children and
 * its hierarchy links. The plain child getters look only at immediate children, while the
 * ancestor, descendant and inner class getters collect matching elements from the entire subtree.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class QueryJavaClass extends QueryJavaElement {

	private QueryJavaClass() {
		super();
	}

	public QueryJavaClass(Element elem) {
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

	/**
	 * Decided by the element's own tag: Intf means interface.
	 */
	public boolean isInterface() {
		return elem.getNodeName().equals("Intf");
	}

	public ArrayList getFieldNodes() {
		return getChildNodes("Field");
	}

	public ArrayList getConstructorNodes() {
		return getChildNodes("Ctor");
	}

	public ArrayList getMethodNodes() {
		return getChildNodes("Method");
	}

	public ArrayList getSuperClassNodes() {
		return getChildNodes("SuperClass");
	}

	public ArrayList getSuperInterfaceNodes() {
		return getChildNodes("SuperIntf");
	}

	public ArrayList getSubClassNodes() {
		return getChildNodes("SubClass");
	}

	public ArrayList getSubInterfaceNodes() {
		return getChildNodes("SubIntf");
	}

	/**
	 * Searches the whole subtree, so nested SuperClass elements count, not just direct ones.
	 */
	public ArrayList getAncestorClassNodes() {
		return getDescendantNodes("SuperClass");
	}

	public ArrayList getDescendantClassNodes() {
		return getDescendantNodes("SubClass");
	}

	/**
	 * SuperClass entries come first, then SuperIntf entries.
	 */
	public ArrayList getAncestorNodes() {
		ArrayList nodes = new ArrayList();
		nodes.addAll(getDescendantNodes("SuperClass"));
		nodes.addAll(getDescendantNodes("SuperIntf"));
		return nodes;
	}

	/**
	 * SubClass entries come first, then SubIntf entries.
	 */
	public ArrayList getDescendantNodes() {
		ArrayList nodes = new ArrayList();
		nodes.addAll(getDescendantNodes("SubClass"));
		nodes.addAll(getDescendantNodes("SubIntf"));
		return nodes;
	}

	public ArrayList getInnerClassNodes() {
		return getDescendantNodes("InnCls");
	}

	public ArrayList getReferringNodes() {
		return getChildNodes("RefSrc");
	}
}
