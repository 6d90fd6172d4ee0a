/*
 * Represents the class of any array: a fixed id c0, and the name array from both getName and
 * getFqn.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaClass;

public class JavaArrayClass extends JavaClass {
	
	private static final String name = "array";

	public JavaArrayClass() {
	}

	public String getId() {
		return "c0";
	}
	
	public String getName() {
		return name;
	}

	public String getFqn() {
		return name;
	}
}
