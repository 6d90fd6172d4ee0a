/*
 * Parses the given XML text into a DOM tree on construction and reads the class name from the
 * root's name attribute to find the matching JavaClass.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.wrapper.JavaClass;

public class ClassXMLText extends XMLText {
	
	private ClassXMLText() {
	}
	
	public ClassXMLText(String name, String data) {
		super(name, data);
		doc = DOMTreeCreator.create(data);
	}

	public String getClassName() {
		return doc.getDocumentElement().getAttribute("name");
	}
	
	public JavaClass getJavaClass() {
		return getJavaClass(getClassName());
	}
}
