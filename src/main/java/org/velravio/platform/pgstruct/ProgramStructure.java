/*
 * Keeps the project's directory layout in static fields and drives the incremental pipeline that
 * turns its Java sources into XML texts held in Repository. setProjectTopDir must run first,
 * because it derives every working directory from the top directory and sets the class path.
 * resolveType deletes stale pgstruct XML, reparses changed sources through Millx into the SDB
 * model directory, and loads the Java and class texts into Repository. It then marks files that
 * use deleted ones as dirty and writes back the texts that Resolver reports. Settings persist in a
 * .properties file under the top directory, which terminated writes.
 */
package org.velravio.platform.pgstruct;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import org.velravio.platform.j2xml.ClassXMLText;
import org.velravio.platform.j2xml.Java2XML;
import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.Resolver;
import org.velravio.platform.j2xml.XMLText;
import org.velravio.platform.millx.Millx;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Element;

public class ProgramStructure {

	/**
	 * Subdirectory names below the project top directory; SDB_MODEL_DIR nests J-MODEL inside SDB,
	 * and that is where getXMLFileNameInSDB looks for parser output.
	 */
	private final static String SOURCE_DIR = "source";
	private final static String CLASS_DIR = "class";
	private final static String PGSTRUCT_DIR = "pgstruct";
	private final static String XREF_DIR = "crossrefer";
	private final static String LIB_DIR = "lib";
	private final static String SDB_DIR = "SDB";
	private final static String HTML_DIR = "html";
	private final static String SDB_MODEL_DIR = SDB_DIR + "/" + "J-MODEL";
	private final static String CLASSPATHFILE = "CLASSPATH";
	private final static String PROJECT_FILE = "project.xref.xml";
	/**
	 * collectProjectFiles skips any directory with this name, together with everything below it.
	 */
	private final static String WEBDAV_NAME = ".DAV";
	/**
	 * Name of the properties file, kept directly in the project top directory.
	 */
	private final static String PROPERTY_NAME = ".properties";

	/**
	 * Absolute paths filled in by setProjectTopDir; they stay null until it runs, so every path
	 * helper below depends on that call.
	 */
	private static String projectTopDir;
	private static String sourceDir;
	private static String classDir;
	private static String pgstructDir;
	private static String sdbDir;
	private static String htmlDir;
	private static String xrefDir;
	/**
	 * Settings shared by setSapidDir, setClassPath, loadProperties and storeProperties; the keys
	 * used here are Sapid.Dir, ClassPath.Dir and JDK.Dir.
	 */
	private static Properties properties = new Properties();

	/**
	 * Stores the value that Repository reports back after the set, not the raw argument.
	 */
	public static void setSapidDir(String dirname) {
		Repository.setSapidDir(dirname);
		properties.setProperty("Sapid.Dir", Repository.getSapidDir());
	}

	/**
	 * Canonicalises the top directory and derives each working directory from it; with / as
	 * separator, top /p gives /p/source, /p/class, /p/pgstruct, /p/SDB, /p/html and /p/crossrefer.
	 * The default class path is the source directory plus the lib directory, joined with the
	 * platform path separator.
	 */
	public static void setProjectTopDir(String dirname) {
		projectTopDir = Repository.getCanonicalPath(dirname);
		sourceDir = projectTopDir + File.separator + SOURCE_DIR;
		classDir = projectTopDir + File.separator + CLASS_DIR;
		pgstructDir = projectTopDir + File.separator + PGSTRUCT_DIR;
		sdbDir = projectTopDir + File.separator + SDB_DIR;
		htmlDir = projectTopDir + File.separator + HTML_DIR;
		xrefDir = projectTopDir + File.separator + XREF_DIR;

		String classpath = sourceDir + File.pathSeparator + projectTopDir + File.separator + LIB_DIR;
		setClassPath(classpath);

		Java2XML.getInstance().initDir();
	}

	/**
	 * Loads the saved properties first, so the comparison sees the values from the previous run.
	 * If the class path or the JDK file name now reported by Repository differs from the stored
	 * value, both are updated and the class and pgstruct directories are removed, so their XML is
	 * rebuilt later. With no saved file and no earlier call, the stored values are null, the
	 * comparison fails and both directories are cleared.
	 */
	public static void setClassPath(String dirname) {
		loadProperties();
		Repository.setClassPath(dirname);
		if (!Repository.getClassPath().equals(properties.getProperty("ClassPath.Dir")) ||
				!Repository.getJDKFileName().equals(properties.getProperty("JDK.Dir"))) {
			properties.setProperty("ClassPath.Dir", Repository.getClassPath());
			properties.setProperty("JDK.Dir", Repository.getJDKFileName());

			Repository.removeDir(classDir);
			Repository.removeDir(pgstructDir);
		}
	}
	
	public static String getProjectTopDir() {
		return projectTopDir;
	}
	
	public static String getXrefDir() {
		return xrefDir;
	}
	
	public static String getXrefProjectFile() {
		return xrefDir + File.separator + PROJECT_FILE;
	}
	
	public static String getSourceDir() {
		return sourceDir;
	}

	/**
	 * Saves properties under the comment JTool into the top directory, so setProjectTopDir must
	 * have run; it then clears Repository's cached Java and class texts.
	 */
	public static void terminated() {
		Java2XML.getInstance().termDTD();
		Java2XML.getInstance().termDir();

		storeProperties("JTool");

		Repository.clearJavaXMLTest();
		Repository.clearClassXMLTest();
	}
	
	/**
	 * Reparses only sources newer than their XML in the SDB model directory; a missing XML file
	 * has lastModified 0, so a new source is always parsed.
	 */
	public static void parse() {
		Millx.init(sdbDir, htmlDir);
		
		Iterator iter = ProgramStructure.collectProjectJavaFiles(sourceDir).iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			File srcfile = new File(filename);
			File xmlfile = new File(getXMLFileNameInSDB(filename));
			if (srcfile.lastModified() > xmlfile.lastModified()) {
				createXML(filename);
			}
		}
	}
	
	/**
	 * Failures are printed with the file name and do not stop the loop in parse.
	 */
	private static void createXML(String filename) {
		try {
			Millx.run(new File(filename), null);
			System.out.println("PARSE: " + filename);
		} catch (Exception e) {
			System.err.println(e.getMessage() + ": " + filename);
		}
	}
	
	/**
	 * Strips dirname plus one separator character when filename starts with it, e.g.
	 * /p/source/a/B.java under /p/source gives a/B.java; other names come back unchanged.
	 */
	public static String getRelativePath(String filename, String dirname) {
		if (filename.startsWith(dirname)) {
			return filename.substring(dirname.length() + 1);
		}
		return filename;
	}
	
	/**
	 * Gives each source its own directory: /p/source/a/B.java becomes
	 * /p/SDB/J-MODEL/a/B/B.java.xml, since the extension is dropped for the directory but kept in
	 * the file name.
	 */
	private static String getXMLFileNameInSDB(String javaFilename) {
		String filename = javaFilename.substring(0, javaFilename.lastIndexOf("."));
		String newSdbDir = projectTopDir + File.separator + SDB_MODEL_DIR;
		newSdbDir += File.separator + getRelativePath(filename, sourceDir);
		return newSdbDir + File.separator + getFileName(javaFilename) + ".xml";
	}
	
	/**
	 * Returns the last path component; with no separator lastIndexOf gives -1, so the whole string
	 * is returned.
	 */
	private static String getFileName(String filename) {
		return filename.substring(filename.lastIndexOf(File.separator) + 1);
	}
	
	/**
	 * Returns the file's directory relative to the source directory, still separator-delimited,
	 * e.g. a/b for /p/source/a/b/C.java and an empty string for a file directly in the source
	 * directory.
	 */
	private static String getPackageName(String filename) {
		String path = getRelativePath(filename, sourceDir);
		int index = path.lastIndexOf(File.separator);
		return (index != -1) ? path.substring(0, index) : "";
	}

	/**
	 * Maps a source to its pgstruct copy, e.g. /p/source/a/B.java gives /p/pgstruct/a/B.java.xml.
	 */
	public static String getXMLFileNameInPgStruct(String javaFilename) {
		return pgstructDir + File.separator + getXMLFileName(javaFilename) + ".java.xml";
	}
	
	private static String getXMLFileNameInClass(String javaFilename) {
		return classDir + File.separator + getXMLFileName(javaFilename) + ".java.xml";
	}
	
	/**
	 * Turns a dotted class name into a path, e.g. a.b.C gives <xref>/a/b/C.xref.xml.
	 */
	public static String getXMLFileNameInXref(String className) {
		String fileName = className.replace('.', File.separatorChar);
		return xrefDir + File.separator + fileName + ".xref.xml";
	}

	/**
	 * Joins the package directory and the file name, then strips only the last extension, e.g.
	 * a/B.java gives a/B.
	 */
	private static String getXMLFileName(String javaFilename) {
		String dirname = "";
		String packagename = getPackageName(javaFilename);
		if (packagename.length() != 0) {
			dirname = packagename + File.separator;
		}
		String name = dirname + getFileName(javaFilename);
		return name.substring(0, name.lastIndexOf("."));
	}
	
	public static ArrayList collectProjectJavaFiles(String path) {
		ArrayList result = new ArrayList();
		collectProjectFiles(path, result, ".java");
		return result;
	}
	
	public static ArrayList collectProjectXMLFiles(String path) {
		ArrayList result = new ArrayList();
		collectProjectFiles(path, result, ".java.xml");
		return result;
	}
	
	/**
	 * Walks dirname depth first and adds files whose full path ends with extension. A .java.xml
	 * file does not end with .java, so the two collectors above never return the same file.
	 * Results are absolute only when dirname is, and a path that does not exist adds nothing.
	 */
	public static void collectProjectFiles(String dirname, ArrayList result, String extension) {
		File dir = new File(dirname);
		if (dir.isDirectory() && !dir.getName().equals(WEBDAV_NAME)) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				String filename = dirname + File.separator + children[i];
				collectProjectFiles(filename, result, extension);
			}
		} else if (dir.isFile()) {
			String filename= dirname;
			if (filename.endsWith(extension)) {
				result.add(filename);
			}
		}
	}

	/**
	 * Creates every missing parent directory of the given file path; the path must contain a
	 * separator.
	 */
	public static void makeDir(String path) {
		String name = path.substring(0, path.lastIndexOf(File.separator));
		new File(name).mkdirs();
	}
	
	/**
	 * Order matters: stale pgstruct files and their Repository entries are removed before parse
	 * and entry, so entry reloads them from fresh SDB output. Class texts come after Java texts
	 * because they are found through each Java text's using files. After recovery,
	 * removeDirtyFiles deletes the pgstruct XML of dependants, the second cleanUpRepository drops
	 * their texts, and reentry rebuilds them from SDB before Resolver runs. The file names
	 * Resolver returns are written back to pgstruct.
	 */
	public static ArrayList resolveType() {
		ArrayList deleted = cleanUpFile();
		cleanUpRepository();
		parse();
		entryJavaXMLTexts();
		entryClassXMLTexts();
		recoverJavaXMLTexts();
		recoverClassXMLTexts();
		removeDirtyFiles(deleted);
		cleanUpRepository();
		reentryJavaXMLTexts();
		ArrayList result = Resolver.resolveType();
		writeJavaXMLText(result);
		writeClassXMLText(Repository.getAllClassTexts());
		return result;
	}
	
	/**
	 * Runs the full resolveType pass first, then Resolver's access pass, and writes both sets of
	 * texts again.
	 */
	public static ArrayList resolveAccess() {
		resolveType();
		ArrayList result = Resolver.resolveAccess();
		writeJavaXMLText(result);
		writeClassXMLText(Repository.getAllClassTexts());
		return result;
	}

	/**
	 * Rebuilds each pgstruct file's source path by swapping pgstruct for the source directory and
	 * dropping the trailing .xml, e.g. /p/pgstruct/a/B.java.xml gives /p/source/a/B.java. If that
	 * source is gone or newer, the XML is deleted and the source name is returned, so its
	 * dependants can be marked later.
	 */
	private static ArrayList cleanUpFile() {
		ArrayList deleted = new ArrayList();
		Iterator iter = collectProjectXMLFiles(pgstructDir).iterator();
		while (iter.hasNext()){
			String fileName = (String)iter.next();
			String sourceName = sourceDir + File.separator + getRelativePath(fileName, pgstructDir);
			sourceName = sourceName.substring(0, sourceName.lastIndexOf("."));
			File sourceFile = new File(sourceName);
			File xmlFile = new File(fileName);
			if(isDirty(sourceFile, xmlFile)) {
				deleted.add(sourceName);
				xmlFile.delete();
				System.out.println("DELETE: " + xmlFile.getPath());
			}
		}
		return deleted;
	}
	
	/**
	 * Iterates over a copy so removing texts cannot disturb the loop. A missing pgstruct file has
	 * lastModified 0, so texts whose XML was just deleted count as dirty and are dropped too.
	 */
	private static void cleanUpRepository() {
		Iterator iter = new ArrayList(Repository.getAllTexts()).iterator();
		while (iter.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)iter.next();
			File sourcefile = new File(xmlText.getName());
			File xmlFile = new File(getXMLFileNameInPgStruct(xmlText.getName()));
			if (isDirty(sourcefile, xmlFile)) {
				Repository.remove(xmlText);
			}
		}
	}
	
	/**
	 * Grows the dirty set until a round adds nothing: if A was deleted, B uses A and C uses B,
	 * round one adds B, round two adds C and round three stops. Only files not already deleted by
	 * cleanUpFile have their pgstruct XML removed here.
	 */
	private static void removeDirtyFiles(ArrayList deleted) {
		ArrayList dirty = new ArrayList(deleted);
		while (true) {
			ArrayList target = getDirtyFiles(dirty);
			if (target.size() == 0) break;
			dirty.addAll(target);
		}
		
		Iterator iter = dirty.iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			if (!deleted.contains(filename)) {
				String xmlname = getXMLFileNameInPgStruct(filename);
				(new File(xmlname)).delete();
				System.out.println("DIRTY: " + xmlname);
			}
		}
	}

	/**
	 * Returns Repository files whose using files include any listed name and that are not listed
	 * yet; that exclusion is what lets removeDirtyFiles stop.
	 */
	private static ArrayList getDirtyFiles(ArrayList deleted) {
		ArrayList result = new ArrayList();
		Iterator iter = Repository.getAllTexts().iterator();
		while (iter.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)iter.next();
			JavaFile javaFile = new JavaFile(xmlText.getDocument().getDocumentElement());
			if (contains(javaFile.getUsingFiles(), deleted)) {
				if (!deleted.contains(javaFile.getName())) {
					result.add(javaFile.getName());
				}
			}
		}
		return result;
	}
	
	/**
	 * True when the lists share at least one name; an empty deleted list gives false.
	 */
	private static boolean contains(ArrayList files, ArrayList deleted) {
		Iterator iter = deleted.iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			if (files.contains(filename)) return true;
		}
		return false;
	}
	
	/**
	 * Dirty means the source is gone or newer than the XML; a missing XML counts as time 0.
	 */
	private static boolean isDirty(File sourcefile, File xmlFile) {
		return !sourcefile.exists() || sourcefile.lastModified() > xmlFile.lastModified();
	}
	
	public static void entryJavaXMLTexts() {
		Iterator iter = ProgramStructure.collectProjectJavaFiles(sourceDir).iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			entryJavaXMLText(filename);
		}
	}
	
	/**
	 * Skips files already in Repository. A readable pgstruct XML is loaded with the extra true
	 * flag; otherwise the SDB output is read, wrapped and copied to pgstruct, so the next run
	 * finds it there. Any exception leaves the file out of Repository without a message.
	 */
	private static void entryJavaXMLText(String javaFilename) {
		if (Repository.getJavaXMLText(javaFilename) != null) return;
		try {
			JavaXMLText xmltext = null;
			File file = new File(getXMLFileNameInPgStruct(javaFilename));
			if (file.canRead()) {
				String content = ReadFile.read(file);		
				xmltext = new JavaXMLText(javaFilename, content, true);
			} else {
				String content = ReadFile.read(getXMLFileNameInSDB(javaFilename));
				xmltext = new JavaXMLText(javaFilename, content);
				if (xmltext != null) writeXMLText(xmltext, file.getPath());
			}
			if (xmltext != null) {
				System.out.println("ENTRY: " + javaFilename);
				Repository.add(xmltext);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Second pass after dirty files are removed: it fills only files whose pgstruct XML is
	 * unreadable, so a source with a readable pgstruct file but no Repository entry stays absent.
	 */
	public static void reentryJavaXMLTexts() {
		Iterator iter = ProgramStructure.collectProjectJavaFiles(sourceDir).iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			reentryJavaXMLText(filename);
		}
	}

	private static void reentryJavaXMLText(String javaFilename) {
		if (Repository.getJavaXMLText(javaFilename) != null) return;
		try {
			File file = new File(getXMLFileNameInPgStruct(javaFilename));
			if (!file.canRead()) {
				String content = ReadFile.read(getXMLFileNameInSDB(javaFilename));
				JavaXMLText xmltext = new JavaXMLText(javaFilename, content);
				if (xmltext != null) {
					writeXMLText(xmltext, file.getPath());
					System.out.println("REENTRY: " + javaFilename);
					Repository.add(xmltext);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Loads class XML for every file that any Java text in Repository uses.
	 */
	public static void entryClassXMLTexts() {
		Iterator iter = Repository.getAllTexts().iterator();
		while (iter.hasNext()) {
			JavaXMLText xmlText = (JavaXMLText)iter.next();
			entryClassXMLTexts(xmlText);
		}
	}
	
	private static void entryClassXMLTexts(JavaXMLText javaXMLText) {
		Element elem = javaXMLText.getDocument().getDocumentElement();
		JavaFile javaFile = new JavaFile(elem);
		ArrayList usingFiles = javaFile.getUsingFiles();
		for (int i = 0; i < usingFiles.size(); i++) {
			String filename = (String)usingFiles.get(i);
			entryClassXMLTexts(filename);
		}
	}
	
	/**
	 * Reads only class-directory files that already exist; there is no fallback, and errors are
	 * swallowed.
	 */
	private static void entryClassXMLTexts(String javaFilename) {
		try {
			File file = new File(getXMLFileNameInClass(javaFilename));
			if (file.canRead()) {
				String content = ReadFile.read(file);
				ClassXMLText xmltext = new ClassXMLText(javaFilename, content);
				if (xmltext != null) {
					Repository.add(xmltext);
				}
			}
		} catch (Exception e) {
		}
	}
	
	private static void recoverJavaXMLTexts() {
		Iterator iter = Repository.getAllTexts().iterator();
		while (iter.hasNext()) {
			XMLText xmltext = (XMLText)iter.next();
			xmltext.recoverAncestors();
			xmltext.recoverDescendants();
		}
	}
	
	/**
	 * Class texts get only their ancestors recovered, while Java texts also get their descendants.
	 */
	private static void recoverClassXMLTexts() {
		Iterator iter = Repository.getAllClassTexts().iterator();
		while (iter.hasNext()) {
			XMLText xmltext = (XMLText)iter.next();
			xmltext.recoverAncestors();
		}
	}
	
	/**
	 * Each name must have a text in Repository; the target path comes from the text's own name.
	 */
	private static void writeJavaXMLText(ArrayList list) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			String filename = (String)iter.next();
			JavaXMLText xmltext = Repository.getJavaXMLText(filename);
			writeXMLText(xmltext, getXMLFileNameInPgStruct(xmltext.getName()));
		}
	}
	
	/**
	 * Class XML files that already exist are never overwritten.
	 */
	private static void writeClassXMLText(ArrayList list) {
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			ClassXMLText xmltext = (ClassXMLText)iter.next();
			String fileName = getXMLFileNameInClass(xmltext.getName());
			if (!new File(fileName).exists()) {
				writeXMLText(xmltext, fileName);
			}
		}
	}
	
	/**
	 * Creates the parent directories first; write errors are printed and not rethrown.
	 */
	private static void writeXMLText(XMLText xmltext, String fileName) {
		String content = xmltext.getCurrentContent();
		makeDir(fileName);
		try {
			WriteFile.write(fileName, content);
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}
	
	public static void printAllXMLDocuments() {
		Iterator iter = Repository.getAllTexts().iterator();
		while (iter.hasNext()) {
			JavaXMLText xmltext = (JavaXMLText)iter.next();
			String content = xmltext.getCurrentContent();
			System.out.println("----");
			System.out.print(content);
			System.out.println("\n----");
		}
	}
	
	public static boolean isInProject(JavaClass cls) {
		return isInProject(cls.getJavaFile().getName());
	}
	
	/**
	 * A file counts as in the project when its path string starts with the source directory.
	 */
	public static boolean isInProject(String filename) {
		return filename.startsWith(sourceDir);
	}
	
	/**
	 * The JDK setting may list several jars joined by the path separator; each is canonicalised
	 * before the exact comparison with the class's jar name.
	 */
	public static boolean isInJDK(JavaClass cls) { 
		String filename = cls.getJavaFile().getJarName();
		String jdkname = Repository.getJDKFileName();

		StringTokenizer tokens = new StringTokenizer(jdkname, File.pathSeparator);
		while (tokens.hasMoreTokens()) {
			String jarname = tokens.nextToken();
			if (filename.equals(Repository.getCanonicalPath(jarname))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Merges the file's keys into the shared properties and keeps keys the file lacks; returns
	 * false when the file cannot be opened or read.
	 */
	public static boolean loadProperties() {
		String filename = projectTopDir + File.separator + PROPERTY_NAME;
		try {
			InputStream in = new FileInputStream(filename);
			if (in == null) return false;
			properties.load(in);
			in.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Overwrites the file with all current properties, putting the message in the header comment;
	 * returns false on any IO error.
	 */
	public static boolean storeProperties(String message) {
		String filename = projectTopDir + File.separator + PROPERTY_NAME;
		try {
			OutputStream out = new FileOutputStream(filename);
			properties.store(out, " " + message + " properties");
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
