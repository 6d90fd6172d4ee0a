/*
 * Represents a member read on an array: only length gets id c0 and type int, and any other name
 * leaves both null; its class is a new JavaArrayClass on each call.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaField;

public class JavaArrayField extends JavaField {
	
	private String name;

	private String fqn = null;
	
	private String id = null;

	public JavaArrayField(String name) {
		this.name = name;
		if (name.equals("length")) {
			id = "c0";
			fqn = "int";
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getTypeFqn() {
		return fqn;
	}

	public String getId() {
		return id;
	}

	public JavaClass getJavaClass() {
		return new JavaArrayClass();
	}
}
