package org.velravio.platform.j2xml;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A utility class that computes relations between Java classes by resolving the fully-qualified names of elements.
 */
public class AncestorResolver extends SimpleResolver {
	
	/**
	 * Sets whether or not the ancestors are used for resolving fully-qualified names.
	 * @param flag <tt>true</tt> if the ancestors are used
	 */
	public static void canUseAncestors(boolean flag) {
		GetFqn.canUseAncestors(flag);
	}
	
	/**
	 * Obtains ancestors of the specified Java class.
	 * @param javaClass the Java class whose ancestors are found
	 * @return the ancestors of the specified Java class
	 */
	public static JavaClassList getAncestors(JavaClass javaClass) {
		String fileName = javaClass.getJavaFile().getName();
		if (fileName == null) {
			return new JavaClassList();
		}
		
		XMLText xmlText = Repository.getXMLText(fileName);
		if (xmlText == null) {
			return new JavaClassList();
		}
		
		if (!xmlText.hasSetAncestors()) {
			setAncestors(xmlText);
		}
		return xmlText.getAncestors(javaClass);
	}
	
	/**
	 * Finds and stores ancestors for elements of the files.
	 * @param xmlTexts the list of XML texts containing Java files
	 */
	public static void setAncestors(ArrayList xmlTexts) {
		for (XMLText xmlText : (ArrayList<XMLText>) xmlTexts) {
			setAncestors(xmlText);
		}
	}

	/**
	 *  Finds and stores ancestors for classes and interfaces defined in a file.
	 *  @param xmlText the XML text containing Java file
	 */
	public static void setAncestors(XMLText xmlText) {
		if (xmlText.hasSetAncestors()) {
			return;
		}
		
		JavaFile javaFile = new JavaFile(xmlText.getDocument().getDocumentElement());
		setAncestors(xmlText, javaFile.getClassNodes());
		setAncestors(xmlText, javaFile.getInterfaceNodes());
	}
	
	/**
	 * Finds and stores ancestors for elements of the specified Java file.
	 * @param xmlText the XML document
	 * @param rawNodes the elements contained in the XML document
	 */
	private static void setAncestors(XMLText xmlText, ArrayList<Node> rawNodes) {
		for (Node rawNode : rawNodes) {
			JavaClass javaClass = new JavaClass(rawNode);
			setAncestors(xmlText, javaClass);
		}
	}
	
	/**
	 * Finds and stores super class and super (interfaces) classes for a specified Java class.
	 * @param xmlText the XML text containing Java file
	 * @param javaClass a class or interface contained in the Java file
	 */
	public static void setAncestors(XMLText xmlText, JavaClass javaClass) {
		JavaClassList ancestors = new JavaClassList();
		setAncestors(javaClass, ancestors, 0);
		xmlText.setAncestors(javaClass, ancestors);
		xmlText.setResolvedFqn(ancestors);
		writeAncestors(xmlText, javaClass.getElem(), ancestors);
	}
	
	/**
	 * Finds ancestors for classes and interfaces.
	 * @param javaClass a class or interface
	 * @param update ancestors to appear in the result
	 * @param distance distance to the ancestors
	 */
	private static void setAncestors(JavaClass javaClass, JavaClassList update, int distance) {
		if (javaClass == null) {
			return;
		}
		
		AncestorOrDescendant found = (AncestorOrDescendant)update.getJavaClass(javaClass.getFqn());
		if (found == null) {
			update.add(new AncestorOrDescendant(javaClass, distance));
		} else if (found.getDistance() > distance) {
			// An ancestor first met by a longer way, e.g. an interface that the superclass also
			// implements, takes the shorter distance in the same place.
			int at = update.getArrayList().indexOf(found);
			update.remove(found);
			update.add(at, new AncestorOrDescendant(javaClass, distance));
		}
		
		if (javaClass.getFqn().equals("java.lang.Object")) {
			return;
		}
		
		String superClassName = javaClass.getSuperClassName();
		if (superClassName != null) {
			setAncestors(Repository.entryClass(superClassName), update, distance + 1);
		}
		
		ArrayList<String> superInterfaceNames = javaClass.getSuperInterfaceNames();
		for (String superInterfaceName : superInterfaceNames) {
			setAncestors(Repository.entryClass(superInterfaceName), update, distance + 1);
		}
	}
	
	/**
	 * Obtains descendants of the specified Java class.
	 * @param javaClass the Java class whose descendants are found
	 * @return the descendants of the specified Java class
	 */
	public static JavaClassList getDescendants(JavaClass javaClass) {
		String fileName = javaClass.getJavaFile().getName();
		if (fileName == null) {
			return new JavaClassList();
		}
		
		XMLText xmlText = Repository.getXMLText(fileName);
		if (xmlText == null) {
			return new JavaClassList();
		}
		
		if (!xmlText.hasSetDescendants()) {
			setDescendants(xmlText);
		}
		return xmlText.getDescendants(javaClass);
	}
	
	/**
	 * Finds and stores descendants for elements of the files.
	 * @param xmlTexts the list of XML texts containing Java files
	 */
	public static void setDescendants(ArrayList xmlTexts) {
		for (JavaXMLText xmlText : (ArrayList<JavaXMLText>) xmlTexts) {
			setDescendants(xmlText);
		}
	}

	/**
	 * Finds and stores descendants for classes and interfaces defined in a Java file.
	 * @param xmlText the XML text containing Java file
	 */
	public static void setDescendants(XMLText xmlText) {
		if (xmlText.hasSetDescendants()) {
			return;
		}
		
		JavaFile javaFile = new JavaFile(xmlText.getDocument().getDocumentElement());
		setDescendants(xmlText, javaFile.getClassNodes());
		setDescendants(xmlText, javaFile.getInterfaceNodes());
	}
	
	/**
	 * Finds and stores descendants for elements of the specified Java file.
	 * @param xmlText the XML document
	 * @param rawNodes the elements contained in the XML document
	 */
	private static void setDescendants(XMLText xmlText, ArrayList<Node> rawNodes) {
		for (Node rawNode : rawNodes) {
			JavaClass javaClass = new JavaClass(rawNode);
			setDescendants(xmlText, javaClass);
		}
	}
	
	/**
	 * Finds and stores classes and interfaces that descend from (classes) and implement (interfaces) a specified Java class.
	 * @param xmlText the XML text containing Java file
	 * @param javaClass a class or interface contained in the Java file
	 */
	private static void setDescendants(XMLText xmlText, JavaClass javaClass) {
		JavaClassList descendants = new JavaClassList();
		setDescendants(javaClass, descendants);
		xmlText.setDescendants(javaClass, descendants);
	}
	
	/**
	 * Finds descendants for classes and interfaces.
	 * @param javaClass a class and interface
	 * @param update the result
	 */
	private static void setDescendants(JavaClass javaClass, JavaClassList update) {
		ArrayList<JavaXMLText> xmlTexts = Repository.getJavaTexts();
		for (JavaXMLText xmlText : xmlTexts) {
			JavaFile javaFile = new JavaFile(xmlText.getDocument().getDocumentElement());
				
			ArrayList<Node> rawNodes = javaFile.getClassAndInterfaceNodes();
			for (Node rawNode : rawNodes) {
				JavaClass jclass = new JavaClass(rawNode);
				AncestorOrDescendant ancestor = (AncestorOrDescendant)getAncestors(jclass).getJavaClass(javaClass);
				if (ancestor != null) {
					update.add(new AncestorOrDescendant(jclass, ancestor.getDistance()));
				}
			}
		}
	}
	
	/**
	 * Writes the ancestors of the class.
	 * @param xmlText the XML text containing the ancestors
	 * @param parent the element of the class whose ancestors are recorded as child element
	 * @param ancestors the ancestors of the class
	 */
	public static void writeAncestors(XMLText xmlText, Element parent, JavaClassList ancestors) {
		writeAncestorsOrDescendants(xmlText, parent, ancestors, "Ances");
	}
	/**
	 * Writes the descendants of the class.
	 * @param xmlText the XML text containing the descendants
	 * @param parent the element of the class whose descendants are recorded as child element
	 * @param descendants the descendants of the class
	 */
	public static void writeDescendants(XMLText xmlText, Element parent, JavaClassList descendants) {
		writeAncestorsOrDescendants(xmlText, parent, descendants, "Desce");
	}
	
	private static void writeAncestorsOrDescendants(XMLText xmlText, Element parent, JavaClassList classes, String nodeName) {
		Document doc = xmlText.getDocument();
		removeChildNodes(parent, nodeName);
		
		for (Iterator<AncestorOrDescendant> i = classes.iterator(); i.hasNext();) {
			AncestorOrDescendant ancOrDes = i.next();
			
			Element childElem = (Element)appendElemChildNode(doc, parent, nodeName);
			childElem.setAttribute("name", ancOrDes.getFqn());
			childElem.setAttribute("distance", String.valueOf(ancOrDes.getDistance()));
			if (ancOrDes.isInterface()) {
				childElem.setAttribute("sort", "INTERFACE");
			} else {
				childElem.setAttribute("sort", "CLASS");
			}
		}
	}
}
