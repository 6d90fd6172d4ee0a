/*
 * Resolves type names written in one Java file to fully qualified class names. init must run for
 * each file first: it clears every cache, gathers candidate paths from ClassPathFile for the
 * file's imports and package, and maps each accessible class name to the file defining it. getFqn
 * answers from fqnCache and passes through primitives, null and known qualified names. Otherwise
 * it matches the name as a suffix, preferring names that start with the root class, its outer
 * classes or, when enabled, its same-package ancestors. All state is static and shared between
 * calls.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;

public class GetFqn {

	/**
	 * Candidate paths in priority order; they may repeat, and addAccessibleFile ignores a class
	 * after its first file.
	 */
	private static ArrayList candidates = new ArrayList();
	
	/**
	 * Class name to the file defining it, the first accessible candidate winning.
	 */
	private static HashMap fileMap = new HashMap();
	
	/**
	 * Name as written to its resolved fqn, valid until the next init.
	 */
	private static HashMap fqnCache = new HashMap();

	/**
	 * Root class fqn to its prefix list from getCandidateClassNames.
	 */
	private static HashMap namesCache = new HashMap();
	
	/**
	 * Read only when a prefix list is built, so it must be set before getFqn first runs for a root
	 * class after init.
	 */
	private static boolean canUseAncestors = false;

	public static void canUseAncestors(boolean flag) {
		canUseAncestors = flag;
	}
	
	/**
	 * Single-type imports come first, then the file's own package (or its directory when it has no
	 * package), then the on-demand imports. Because addAccessibleFile keeps the first file for each
	 * class name, earlier candidates win.
	 */
	public static void init(JavaFile jfile) {
		candidates.clear();
		fileMap.clear();
		fqnCache.clear();
		namesCache.clear();
		classNameMap.clear();

		String currentFileName = jfile.getName();
		String packageName = jfile.getPackageName();

		ArrayList preferredImportNames = new ArrayList();
		ArrayList onDemandImportNames = new ArrayList();
		ArrayList importNames = jfile.getImportNames();
		for (Iterator iter = importNames.iterator(); iter.hasNext(); ) {
			String importName = (String)iter.next();
			// Single-type imports are taken in reverse order, e.g. [a.X, b.*, c.Y] gives [c.Y, a.X]
			// and [b.*].
			if (importName.indexOf("*") == -1) {
				preferredImportNames.add(0, importName);
			} else {
				onDemandImportNames.add(importName);
			}
		}

		// A single-type import shadows a class of the same package, which shadows on-demand ones.
		candidates.addAll(ClassPathFile.collectCandidates(preferredImportNames));

		if (packageName.length() == 0) {
			candidates.addAll(getFilesInDir(jfile.getDirName()));
		} else {
			candidates.addAll(ClassPathFile.collectCandidates(packageName));
		}

		candidates.addAll(ClassPathFile.collectCandidates(onDemandImportNames));

		collectAccessibleFiles(candidates, currentFileName, packageName);
	}
	
	private static void printCandidates(ArrayList candidates) {
		for (Iterator iter = candidates.iterator(); iter.hasNext(); ) {
			String fileName = (String)iter.next();
			System.out.println("CANDIDATE = " + fileName);
		}

	}

	/**
	 * Used for the default package: the .java and .class files directly in the directory, without
	 * descending; a path that is not a directory gives an empty list.
	 */
	private static ArrayList getFilesInDir(String dirName) {
		ArrayList fileNames  = new ArrayList();
		File dirFile = new File(dirName);
		if (dirFile.isDirectory()) {
			String[] list = dirFile.list();
			for (int i = 0; i < list.length; i++) {
				String fileName = dirName + File.separator + list[i];
				File file = new File(fileName);
				if (file.isFile() &&
					(fileName.endsWith(".java") ||
					 fileName.endsWith(".class"))) {
						fileNames.add(file.getPath());
				}	
			}
		}
		return fileNames;
	}

	private static void collectAccessibleFiles(ArrayList candidates,
				String currentFileName, String packageName) {
		for (Iterator iter = candidates.iterator(); iter.hasNext(); ) {
			String fileName = (String)iter.next();
			addAccessibleFile(fileName, currentFileName, packageName);
		}
	}
	
	/**
	 * A source's classes are taken when it is the current file, the class is public or it shares
	 * the package; a .class only when public or in the same package. A name already mapped keeps
	 * its first file.
	 */
	private static void addAccessibleFile(String fileName,
				   String currentFileName, String packageName) {
		if (fileName.endsWith(".java")) {
			ArrayList classFiles = ClassPathFile.getJavaClassFiles(fileName);
			if (classFiles != null) {
				for (Iterator iter = classFiles.iterator(); iter.hasNext(); ) {
					ClassFileName classFileName = (ClassFileName)iter.next();
					if (currentFileName.equals(fileName) ||
						classFileName.isPublic() ||
				       	packageName.equals(classFileName.getPackageName())) {
						String s = classFileName.getName();
						if (getFileName(s) == null) {
							fileMap.put(s, fileName);
							putClassName(s);
						}
					}
				}
			}
		} else if (fileName.endsWith(".class")){
			ClassFileName classFile = ClassPathFile.getClassFile(fileName);
			if (classFile != null && (classFile.isPublic() ||
										(packageName != null &&
										 packageName.equals(classFile.getPackageName())))) {
				String s = classFile.getName();
				if (getFileName(s) == null) {
					fileMap.put(s, fileName);
					putClassName(s);
				}
		   
			}
		}
	}
	
	public static String getClassFileName(String name) {
		String fname = getFileName(name);
		if (fname != null) {
			return fname;
		}
		return null;
	}

	/**
	 * Drops everything from the first '[', e.g. "a.B[][]" looks up "a.B"; null for a null name.
	 */
	private static String getFileName(String name) {
		if (name != null) {
			int p = name.indexOf("[");
			if (p != -1) {
				name = name.substring(0, p);
			}
			return (String)fileMap.get(name);
		}	
		return null;
	}

	/**
	 * Fallback example: "Outer.Inner" is tried as is, then as "Outer$Inner"; "a.B.C" becomes
	 * "a.B$C" and then "a$B$C". An empty name gives null.
	 */
	public static String getFqn(JavaClass rootClass, String name) {
		if (name == null) {
			return null;
		}
		String fqn = (String)fqnCache.get(name);
		if (fqn != null) {
			return fqn;
		}
		
		if (name.length() == 0) {
			return null;
		} else if (name.equals("null") ||
				   TypeConversion.isPrimitiveType(name)) {
			fqnCache.put(name, name);
			return name;
		}

		// A dotted name that ClassPathFile has indexed is already fully qualified.
		if ((name.indexOf(".") != -1) &&
			(ClassPathFile.getClassFileName(name) != null)) {
			fqnCache.put(name, name);
			return name;
		}

		String partialName = name;
		String resolvedName = getMatchedName(partialName, rootClass);
		if (resolvedName != null) {
			fqnCache.put(name, resolvedName);
			return resolvedName;
		} else {
			while (partialName.indexOf(".") != -1) {
				int pos = partialName.lastIndexOf(".");
				String outerName = partialName.substring(0, pos);
				String innerName = partialName.substring(pos + 1);
				String innerClassName = outerName + "$" + innerName;
			
				resolvedName = getMatchedName(innerClassName, rootClass);
				if (resolvedName != null) {
					return resolvedName;
				}
				partialName = innerClassName;
			}
		}
		return null;
	}

	/**
	 * Two passes over the known names. First, a name that begins with a prefix from
	 * getCandidateClassNames and ends in "." or "$" plus name, e.g. root p.Outer and name Inner
	 * select p.Outer$Inner. Second, any name ending in "." plus name; the leading dot lets "Foo"
	 * match a default-package Foo but not xFoo. Within a pass, names come in the order init mapped
	 * them.
	 */
	private static String getMatchedName(String name,
										 JavaClass rootClass) {
		ArrayList candidateNames = getCandidateClassNames(rootClass);
		
		String dotName = "." + name;
		String dollarName = "$" + name;
		ArrayList classNames = getClassName(name);
		if (classNames != null) {
			for (Iterator iter = classNames.iterator(); iter.hasNext(); ) {
				String className = (String)iter.next();
				String dotClassName = "." + className;
				for (Iterator iter2 = candidateNames.iterator(); iter2.hasNext(); ) {
					String candidateName = (String)iter2.next();
					if (className.startsWith(candidateName) &&
						 (dotClassName.endsWith(dotName) ||
						  dotClassName.endsWith(dollarName))) {
						return className;
					}
				}
			}
			for (Iterator iter = classNames.iterator(); iter.hasNext(); ) {
				String className = (String)iter.next();
				String dotClassName = "." + className;
				if (dotClassName.endsWith(dotName)) {
						return className;
				}
			}
		}
		return null;
	}
	
	/**
	 * Root class first, then its outer classes; the list is cached before it is filled, and later
	 * calls return that same list.
	 */
	private static ArrayList getCandidateClassNames(JavaClass rootClass) {
		ArrayList names = (ArrayList)namesCache.get(rootClass.getFqn());
		if (names != null) {
			return names;
		}
		names = new ArrayList();
		namesCache.put(rootClass.getFqn(), names);

		JavaClassList jclassList = new JavaClassList();
		jclassList.add(rootClass);
		jclassList.addAll(rootClass.getAllOuterClasses());
		
		String packageName = rootClass.getJavaFile().getPackageName();
		for (Iterator iter = jclassList.iterator(); iter.hasNext(); ) {
			JavaClass jclass = (JavaClass)iter.next();
			names.add(jclass.getFqn());
			if (canUseAncestors) {
				for (Iterator iter2 = AncestorResolver.getAncestors(jclass).iterator(); iter2.hasNext(); ) {
					JavaClass ancestor = (JavaClass)iter2.next();
					if (ancestor.getJavaFile().getPackageName().equals(packageName)) {
						names.add(ancestor.getFqn());
					}
				}
			}
		}
		return names;
	}

	private static HashMap classNameMap = new HashMap();

	/**
	 * Groups names under getKey, in the order init maps them.
	 */
	private static void putClassName(String name) {
		String key = getKey(name);
		ArrayList names = (ArrayList)classNameMap.get(key);
		if (names == null) {
			names = new ArrayList();
			classNameMap.put(key, names);
		}	
		names.add(name);
	}

	private static ArrayList getClassName(String name) {
		String key = getKey(name);
		return (ArrayList)classNameMap.get(key);
	}

	// Always the empty string, so every class name lands in one shared bucket.
	private static String getKey(String className) {
		return className.substring(className.length());
	}
}
