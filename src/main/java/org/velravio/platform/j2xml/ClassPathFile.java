/*
 * Builds a static index of the classes reachable from the class path with the JDK file appended.
 * collectFilesUnderClassPath clears and rebuilds it, so it must run before any lookup: directories
 * are walked for project .java sources and for .class files, and .jar or .zip entries are read.
 * Each class becomes a ClassFileName held in one list and three maps. The lookup methods only read
 * that shared state, and the order of class path entries decides which entry wins a name.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Element;

public class ClassPathFile {
	
	/**
	 * Every indexed class in discovery order; getCandidates scans this list, so its order fixes
	 * the order of candidates.
	 */
	private static ArrayList classFiles = new ArrayList();
	
	/**
	 * Path of a source, .class file or archive entry to its ClassFileName; a later put for the
	 * same path replaces the earlier one.
	 */
	private static HashMap fileMap = new HashMap();

	/**
	 * Fully qualified name to the first ClassFileName seen; duplicates found later are not stored.
	 */
	private static HashMap classMap = new HashMap();
	
	/**
	 * Source file name to the ClassFileNames of its named classes, filled only for project sources
	 * that Repository could load.
	 */
	private static HashMap jfileMap = new HashMap();
	
	/**
	 * Returns the first canonical entry ending in a separator plus fileName, e.g. "a.jar" matches
	 * /lib/a.jar but not /lib/xa.jar; when none matches, fileName comes back unchanged.
	 */
	public static String getJarPath(String fileName) {
		String path = getAllClassPaths();
		
		StringTokenizer token = new StringTokenizer(path, File.pathSeparator);
		while (token.hasMoreTokens()) {
			String p = token.nextToken();
			p = SystemProperties.getCanonicalPath(p);
		
			if (p.endsWith(File.separator + fileName)) {
				return p;
			}
		}
		return fileName;
	}

	/**
	 * The JDK file always goes last, so user class path entries are searched and indexed before
	 * it.
	 */
	private static String getAllClassPaths() {
		String classPathString = SystemProperties.getClassPath();
		String jdkPathString = SystemProperties.getJDKFileName();
		String path;
		if (classPathString.length() != 0) {
			path = classPathString + File.pathSeparator + jdkPathString;
		} else {
			path = jdkPathString;
		}
		return path;
	}
	
	/**
	 * The collections are cleared first so a repeated call does not add entries twice. Inside one
	 * directory, sources are indexed before compiled classes, so a source wins in classMap over a
	 * .class of the same name.
	 */
	public static void collectFilesUnderClassPath() {
		classFiles.clear();
		fileMap.clear();
		classMap.clear();
		jfileMap.clear();
		
		String path = getAllClassPaths();

		StringTokenizer token = new StringTokenizer(path, File.pathSeparator);
		while (token.hasMoreTokens()) {
			String p = token.nextToken();
			p = SystemProperties.getCanonicalPath(p);
			File classPathFile = new File(p);
			if (classPathFile.isDirectory()) {
				collectJavaFiles(p, "");
				collectClassFiles(p, "");
			} else if (classPathFile.isFile() &&
				       (p.endsWith(".jar") || p.endsWith(".zip"))) {
				collectFilesInJar(classPathFile);
			}
		}
	}

	/**
	 * p is the class path root and c the path below it, starting empty and growing by a separator
	 * and a name per level, so p + c is always the file looked at.
	 */
	private static void collectJavaFiles(String p, String c) {
		File f = new File(p + c);
		if (f.isDirectory()) {
			String[] list = f.list();
			for (int i = 0; i < list.length; i++) {
				collectJavaFiles(p, c + File.separator + list[i]);	
			}
		} else if (f.isFile() && c.endsWith(".java")) {
			if (SystemProperties.isInProjectDir(p + c)) {
				JavaFile jfile = Repository.getJavaFile(p + c);

				if (jfile != null) {
					ArrayList jclasses = new ArrayList();
					ArrayList namedClasses = new ArrayList();
					for (Iterator iter = jfile.getClassAndInterfaceNodes().iterator(); iter.hasNext(); ) {
						Element elem = (Element)iter.next();
						JavaClass jclass = new JavaClass(elem);
						// Anonymous classes get no entry; only named classes can be looked up by
						// name.
						if (!jclass.isAnonymous()) {	
							namedClasses.add(jclass);
						}
					}
					
					for (Iterator iter = namedClasses.iterator(); iter.hasNext(); ) {
						JavaClass jclass = (JavaClass)iter.next();

						String className = jclass.getFqn();
						ClassFileName classFileName =
						    new ClassFileName(className, p + c);
						classFileName.setPackageName(jfile.getPackageName());
						classFileName.setPublic(jclass.isPublic());
						classFiles.add(classFileName);
						fileMap.put(classFileName.getPath(), classFileName);
						if (classMap.get(classFileName.getName()) == null) {
							classMap.put(classFileName.getName(), classFileName);
						}
						jclasses.add(classFileName);
					}
					// Stored even when the file declares no named class, giving an empty list
					// rather than null.
					jfileMap.put(jfile.getName(), jclasses);
				}
			}
		}
	}	

	/**
	 * Every .class file under the root is parsed, whether or not it lies in the project directory;
	 * one that cannot be parsed is skipped.
	 */
	private static void collectClassFiles(String p, String c) {
		File f = new File(p + c);
		if (f.isDirectory()) {
			String[] list = f.list();
			for (int i = 0; i < list.length; i++) {
				collectClassFiles(p, c + File.separator + list[i]);	
			}
		} else if (f.isFile() && c.endsWith(".class")) {
			org.apache.bcel.classfile.JavaClass jc = ClassFileParser.parse(f.getPath());
			if (jc == null) {
				return;
			}
			String s = jc.getClassName();
			ClassFileName classFileName =
			    new ClassFileName(s, f.getPath());
			classFileName.setPackageName(jc.getPackageName());
			classFileName.setPublic(jc.isPublic());
			classFiles.add(classFileName);
			fileMap.put(classFileName.getPath(), classFileName);
			if (classMap.get(classFileName.getName()) == null) {
				classMap.put(classFileName.getName(), classFileName);
			}
		}
	}

	/**
	 * An archive that cannot be opened or read contributes no further entries; a class that cannot
	 * be parsed is skipped.
	 */
	public static void collectFilesInJar(File file) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			Enumeration e = zipFile.entries();
			while (e.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)e.nextElement();
				String path = zipEntry.getName();

				if (path.endsWith(".class")) {
					org.apache.bcel.classfile.JavaClass jc =
						ClassFileParser.parse(path, file.getPath());
					if (jc == null) {
						continue;
					}
					String s = jc.getClassName();
					// Zip entry names always use '/'. They are kept with the platform separator,
					// as paths in directories are; ClassFileParser turns them back.
					path = path.replace('/', File.separatorChar);
					ClassFileName classFileName =
					    new ClassFileName(s, path, file.getPath());
					classFileName.setPackageName(jc.getPackageName());
					classFileName.setPublic(jc.isPublic());
					classFiles.add(classFileName);
					fileMap.put(classFileName.getPath(), classFileName);
					if (classMap.get(classFileName.getName()) == null) {
						classMap.put(classFileName.getName(), classFileName);
					}
				}	
			}
		} catch (IOException e) {
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * Concatenates the candidates of each import in the given order; a path matched by two imports
	 * appears twice.
	 */
	public static ArrayList collectCandidates(ArrayList importNames) {
		ArrayList candidates = new ArrayList();
		for(Iterator iter = importNames.iterator(); iter.hasNext(); ) {
			String importName = (String)iter.next();
			candidates.addAll(getCandidates(importName));
		}
		return candidates;
	}
	
	/**
	 * Treats a package as its on-demand import, e.g. "a.b" becomes "a.b.*".
	 */
	public static ArrayList collectCandidates(String packageName) {
		return getCandidates(packageName + ".*");
	}
	
	/**
	 * Returns paths, not class names. A name ending in ".*" is on demand, and its package is the
	 * text before the last dot, e.g. "a.b.*" gives "a.b".
	 */
	private static ArrayList getCandidates(String importName) {
		ArrayList candidates = new ArrayList();
		String s = importName.replace('.', File.separatorChar);

		if (s.endsWith(File.separator + "*")) {
			String packageName = importName.substring(0, importName.lastIndexOf("."));

			// The classes of that package: "b.*" takes neither ab.C nor x.b.C.
			for (Iterator iter = classFiles.iterator(); iter.hasNext(); ) {
				ClassFileName classFileName = (ClassFileName)iter.next();
				if (packageName.equals(classFileName.getPackageName())) {
					candidates.add(classFileName.getPath());
				}
			}
		} else {
			// The class and its member classes: "a.b.C" takes a.b.C and a.b.C$D, not xa.b.C.
			for (Iterator iter = classFiles.iterator(); iter.hasNext(); ) {
				ClassFileName classFileName = (ClassFileName)iter.next();
				String name = classFileName.getName();
				if (name.equals(importName) || name.startsWith(importName + "$")) {
					candidates.add(classFileName.getPath());
				}
			}
		}
		return candidates;
	}
	
	/**
	 * Looks up by fully qualified name in classMap, so the first entry indexed wins; null when the
	 * class is unknown.
	 */
	public static String getClassFileName(String className) {
		ClassFileName classFileName = (ClassFileName)classMap.get(className);
		if (classFileName != null) {
			return classFileName.getPath();
		}
		return null;
	}
	
	public static ClassFileName getClassFile(String fileName) {
		return (ClassFileName)fileMap.get(fileName);
	}
	
	/**
	 * Maps an indexed path to the archive it came from; null when the path is not in fileMap.
	 */
	public static String getJarFileName(String fileName) {
		ClassFileName classFileName = getClassFile(fileName);
		if (classFileName != null) {
			return classFileName.getJar();
		}
		return null;
	}
	
	/**
	 * Null for a source that was not indexed, e.g. one outside the project directory.
	 */
	public static ArrayList getJavaClassFiles(String jfileName) {
		return (ArrayList)jfileMap.get(jfileName);
	}
}
