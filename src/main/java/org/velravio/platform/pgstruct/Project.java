/*
 * Read-only views over the Java texts in Repository: each method wraps each text's document root
 * in a JavaFile and collects packages, files, or the classes and interfaces those files declare.
 * Nothing is cached, so every call walks Repository again and reflects its contents at that
 * moment.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Element;

public class Project {

	/**
	 * Keeps first-seen order and drops duplicate package names with a linear contains check, so
	 * the cost grows with files times packages.
	 */
	public static ArrayList getAllPackages() {
		ArrayList packages = new ArrayList();
		Iterator itrFile = Repository.getAllTexts().iterator();
		while (itrFile.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)itrFile.next();
			Element fileElem = xmlText.getDocument().getDocumentElement();
			JavaFile code = new JavaFile(fileElem);
			if (code != null && !packages.contains(code.getPackageName())) {
				packages.add(code.getPackageName());
			}
		}
		return packages;
	}

	/**
	 * Returns one JavaFile per text, in Repository iteration order.
	 */
	public static ArrayList getAllFiles() {
		ArrayList javaFiles = new ArrayList();
		Iterator itrFile = Repository.getAllTexts().iterator();
		while (itrFile.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)itrFile.next();
			Element fileElem = xmlText.getDocument().getDocumentElement();
			JavaFile code = new JavaFile(fileElem);
			if (code != null) {
				javaFiles.add(code);
			}
		}
		return javaFiles;
	}
	
	/**
	 * Package names are compared exactly as JavaFile reports them.
	 */
	public static ArrayList getAllFilesInPackage(String pkgName) {
		ArrayList javaFiles = new ArrayList();
		Iterator itrFile = Repository.getAllTexts().iterator();
		while (itrFile.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)itrFile.next();
			Element fileElem = xmlText.getDocument().getDocumentElement();
			JavaFile code = new JavaFile(fileElem);
			if (code != null && code.getPackageName().equals(pkgName)) {
				javaFiles.add(code);
			}
		}
		return javaFiles;
	}

	/**
	 * Builds on getAllFiles, appending each file's classes in file order.
	 */
	public static JavaClassList getAllClasses() {
		JavaClassList classes = new JavaClassList();
		Iterator itrFile = getAllFiles().iterator();
		while (itrFile.hasNext()) {
			JavaFile jfile = (JavaFile)itrFile.next();
			classes.addAll(jfile.getAllClasses());
		}
		return classes;
	}
	
	/**
	 * Same as getAllClasses but limited to files whose package name equals pkgName.
	 */
	public static JavaClassList getAllClassesInPackage(String pkgName) {
		JavaClassList classes = new JavaClassList();
		Iterator itrFile = getAllFilesInPackage(pkgName).iterator();
		while (itrFile.hasNext()) {
			JavaFile jfile = (JavaFile)itrFile.next();
			classes.addAll(jfile.getAllClasses());
		}
		return classes;
	}
	
	/**
	 * Builds on getAllFiles, appending each file's interfaces in file order.
	 */
	public static JavaClassList getAllInterfaces() {
		JavaClassList intfs = new JavaClassList();
		Iterator itrFile = getAllFiles().iterator();
		while (itrFile.hasNext()) {
			JavaFile jfile = (JavaFile)itrFile.next();
			intfs.addAll(jfile.getAllInterfaces());
		}
		return intfs;
	}
	
	/**
	 * Same as getAllInterfaces but limited to files whose package name equals pkgName.
	 */
	public static JavaClassList getAllInterfacesInPackage(String pkgName) {
		JavaClassList intfs = new JavaClassList();
		Iterator itrFile = getAllFilesInPackage(pkgName).iterator();
		while (itrFile.hasNext()) {
			JavaFile jfile = (JavaFile)itrFile.next();
			intfs.addAll(jfile.getAllInterfaces());
		}
		return intfs;
	}
}
