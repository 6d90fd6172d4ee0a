/*
 * Represents a method called on an array, by signature: only the exact signature clone() gets id
 * c0 and return type java.lang.Object, and any other leaves both null; its class is a new
 * JavaArrayClass on each call.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaMethod;

public class JavaArrayMethod extends JavaMethod {
	
	private String sig;

	private String fqn = null;
	
	private String id = null;

	public JavaArrayMethod(String sig) {
		this.sig = sig;
		if (sig.equals("clone()")) {
			id = "c0";
			fqn = "java.lang.Object";
		}
	}
	
	public String getSignature() {
		return sig;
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
