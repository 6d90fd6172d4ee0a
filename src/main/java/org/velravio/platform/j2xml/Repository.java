/*
 * Holds the XML form of the project's Java sources and of class files in two static lists, and
 * runs their load, parse and save cycle. init deletes XML files whose source is gone or older than
 * it, reloads the rest from disk, then marks as dirty every text that uses a changed file,
 * directly or through other files. parse reparses texts that are missing or dirty, drops texts
 * still dirty, warns on duplicate classes and hands off to Resolver. terminate empties the source
 * XML directory and writes every Java text back into it. Class texts are loaded on demand by
 * entryClass, from saved XML or from the class file itself.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.event.LogEventListener;
import org.velravio.platform.event.NoticeEvent;
import org.velravio.platform.event.NoticeEventListener;
import org.velravio.platform.event.WarningEvent;
import org.velravio.platform.event.WarningEventListener;
import org.velravio.platform.util.Options;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.dom.DOM2Code;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;

public class Repository {
	
	/**
	 * Holds JavaXMLText entries, while classTexts holds ClassXMLText entries; Resolver reads and
	 * walks these same lists. Lookup is a linear scan by isTheSameName, and add does not check for
	 * an entry with the same name.
	 */
	private static ArrayList javaTexts = new ArrayList();
	private static ArrayList classTexts = new ArrayList();
	
	/**
	 * Set only by main from the -dtd option and passed to getCurrentContent whenever a text is
	 * serialised; it stays null otherwise.
	 */
	private static String dtdName = null;
	
	/**
	 * The order matters: stale XML must be deleted before recoverJavaXMLTexts, or it would be
	 * reloaded, and removeDirtyFiles needs the reloaded texts to find which files use the changed
	 * ones.
	 */
	public static void init() {
		javaTexts.clear();
		classTexts.clear();
		
		Parser.init();
		
		ArrayList candidates = cleanUpSourceXMLDir();
		recoverJavaXMLTexts();
		ArrayList dirtyFiles = removeDirtyFiles(candidates);
		setDirtyFilesInRepository(dirtyFiles);
	}
	
	/**
	 * The dirty set is seeded from texts already flagged dirty and grown to every file that uses
	 * them; no XML file is deleted here.
	 */
	public static void reinit() {
		ArrayList dirtyFiles = cleanUp();
		setDirtyFilesInRepository(dirtyFiles);
	}
	
	// 不要なxmlファイル．
//	現在　java のみ
	public static ArrayList cleanUpSourceXMLDir() {
		
		// A source path is built from each XML path: the part relative to the XML directory,
		// prefixed with the source directory, with the last extension cut off, so a/B.java.xml
		// maps to sourceDir/a/B.java.
		String sourceDir = SystemProperties.getSourceDir();
		String sourceXMLDir = SystemProperties.getSourceXMLDir();
		
		ArrayList xmlfiles = SystemProperties.collectProjectXMLFiles(sourceXMLDir);
		ArrayList candidates = new ArrayList();
		
		for (Iterator iter = xmlfiles.iterator(); iter.hasNext();) {
			String xmlFileName = (String)iter.next();
			String path = SystemProperties.getRelativePath(xmlFileName, sourceXMLDir);
			String javaFileName = sourceDir + File.separator + path;
			javaFileName = javaFileName.substring(0, javaFileName.lastIndexOf("."));
			File xmlFile = new File(xmlFileName);
			File javaFile = new File(javaFileName);
			// A missing source, or XML strictly older than its source, means the XML is stale;
			// equal timestamps keep it. The name is recorded even when the source is gone, so
			// files using it still become dirty.
			if (! javaFile.exists() || xmlFile.lastModified() < javaFile.lastModified()) {
				candidates.add(javaFileName);              
				xmlFile.delete();
				EventManager.getInstance().fire(new NoticeEvent(new Repository(), "DELETE: " + xmlFile.getPath()));
			}
		}
		return candidates;
	}

	private static ArrayList cleanUp() {
		ArrayList candidates = new ArrayList();
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (cu.isDirty()) {
				candidates.add(cu.getName());
			}
		}
		return getDirtyFiles(candidates);
	}
	
	/**
	 * Only sources that still exist and have readable XML are loaded; the path, name and ancestor
	 * fix-ups run in a second loop, after every such text is in the list.
	 */
	public static void recoverJavaXMLTexts() {
		String dirName = SystemProperties.getSourceDir();
		ArrayList files = SystemProperties.collectProjectJavaFiles(dirName);
		
		for (Iterator iter = files.iterator(); iter.hasNext();) {
			String fileName = (String)iter.next();
			recoverJavaXMLText(fileName);
		}
		
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText javaXMLText = (JavaXMLText)iter.next();
			javaXMLText.convertToAbsolutePath();
			javaXMLText.recoverResolvedFqn();
			javaXMLText.recoverAncestors();
		}
	}
	
	/**
	 * Any failure to read or build the text skips the file silently, so it has no entry and parse
	 * will build it from source.
	 */
	private static void recoverJavaXMLText(String javaFileName) {
		try {
			File xmlFile = new File(SystemProperties.getXMLFileNameInSourceXMLDir(javaFileName));
			if (xmlFile.canRead()) {
				String text = ReadFile.read(xmlFile);
				JavaXMLText cUnit = new JavaXMLText(javaFileName, text);
				if (cUnit != null) {
					Repository.add(cUnit);
					EventManager.getInstance().fire(new NoticeEvent(new Repository(), "ENTRY: " + javaFileName));
				}
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * getDirtyFiles returns the input plus every file that uses it, directly or not. XML is
	 * deleted here only for those added names, since cleanUpSourceXMLDir already deleted the XML
	 * of the input. Their in-memory texts stay and are only flagged dirty afterwards.
	 */
	public static ArrayList removeDirtyFiles(ArrayList javaFiles) {
		ArrayList dirtyFiles = getDirtyFiles(javaFiles);
		
		for (Iterator iter = dirtyFiles.iterator(); iter.hasNext();) {
			String fileName = (String)iter.next();
			
			if (! javaFiles.contains(fileName)) {
				File file = new File(SystemProperties.getXMLFileNameInSourceXMLDir(fileName));
				file.delete();
				EventManager.getInstance().fire(new NoticeEvent(new Repository(), "DELETE: " + file.getPath()));
			}
		}
		return dirtyFiles;
	}
	
	public static void setDirtyFilesInRepository(ArrayList dirtyFiles) {
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (dirtyFiles.contains(cu.getName())) {
				cu.setDirty();
			}
		}
	}
	
	/**
	 * Repeats until a round adds nothing. Example: A changed, B uses A, C uses B: round one adds
	 * B, round two adds C, round three adds nothing, giving [A, B, C]. It ends because a name
	 * already in the set is never added again and the list of texts is finite.
	 */
	private static ArrayList getDirtyFiles(ArrayList javaFiles) {
		ArrayList dirtyFiles = new ArrayList(javaFiles);
		while (true) {
			ArrayList clientFiles = getRelatedDirtyFiles(dirtyFiles);
			if (clientFiles.size() == 0) {
				break;
			}
			dirtyFiles.addAll(clientFiles);
		}
		return dirtyFiles;
	}
	
	/**
	 * A JavaFile wrapper is rebuilt from each text's DOM on every call, so the cost is texts times
	 * rounds.
	 */
	private static ArrayList getRelatedDirtyFiles(ArrayList files) {
		ArrayList otherFiles = new ArrayList();
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText) iter.next();
			JavaFile javaFile = new JavaFile(cu.getDocument().getDocumentElement());

			if (contains(javaFile.getUsedFiles(), files) && ! files.contains(javaFile.getName())) {
				otherFiles.add(javaFile.getName());
			}
		}
		return otherFiles;
	}
	
	/**
	 * True if the lists share at least one element. Always false when files is empty.
	 */
	private static boolean contains(ArrayList usedFiles, ArrayList files) {
		for (Iterator iter = files.iterator(); iter.hasNext();) {
			String usedFile = (String)iter.next();
			if (usedFiles.contains(usedFile)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The whole source XML directory is removed before writing, so XML for texts that are no
	 * longer held, such as removed dirty ones that failed to parse, does not survive.
	 */
	public static void terminate() {
		SystemProperties.removeDir(SystemProperties.getSourceXMLDir());
		
		writeJavaXMLText(javaTexts);
		
		terminateWithoutWriting();
	}
	
	public static void terminateWithoutWriting() {
		SystemProperties.storeProjectProperties();
		Parser.terminate();
	}
	
	/**
	 * Returns the live list, not a copy; changes made by callers change the repository.
	 */
	public static ArrayList getJavaTexts() {
		return javaTexts;
	}
	
	public static ArrayList getClassTexts() {
		return classTexts;
	}
	
	/**
	 * Names ending in ".java" are looked up among source texts, all other names among class texts.
	 */
	public static XMLText getXMLText(String fileName) {
		if (fileName == null){
			return null;
		}else if (fileName.endsWith(".java")){
			return getJavaXMLText(fileName);
		}else{
			return getClassXMLText(fileName);
		}
	}
	
	/**
	 * Only a leading "/" marks a name as absolute; any other name is joined to the source
	 * directory. A null name throws here, which is why getXMLText checks for null first.
	 */
	public static JavaXMLText getJavaXMLText(String name) {
		if (! name.startsWith("/")) {
			String dir = SystemProperties.getSourceDir();
			name = dir + File.separator + name;
		}
		return (JavaXMLText)checkXMLText(javaTexts, name);
	}
	
	public static ClassXMLText getClassXMLText(String name) {
		return (ClassXMLText)checkXMLText(classTexts, name);
	}
	
	private static XMLText checkXMLText(ArrayList cache, String name) {
		for (Iterator iter = cache.iterator(); iter.hasNext();) {
			XMLText text = (XMLText)iter.next();
			if (text.isTheSameName(name)) {
				return text;
			}
		}
		return null;
	}
	
	/**
	 * Both accessors parse on demand, and a source that fails to parse gives null, so these calls
	 * then throw NullPointerException.
	 */
	public static String getJavaXMLContent(String name) {
		return entryJavaXMLText(name).getContent();
	}
	
	public static Document getJavaXMLDocument(String name) {
		return entryJavaXMLText(name).getDocument();
	}
	
	/**
	 * Uses only texts already held and never parses.
	 */
	public static JavaFile getJavaFile(String name) {
		XMLText t = getXMLText(name);
		if (t != null) {
			return new JavaFile(t.getDocument().getDocumentElement());
		}
		return null;
	}
	
	/**
	 * Tries the class file found on the class path first. If that fails, it asks the given file's
	 * text which class file it maps the type to. Both lookups use only class texts already loaded.
	 */
	public static JavaClass getJavaClass(String type, JavaFile file) {
		JavaClass c = getJavaClass(type);
		if (c == null){
			XMLText t = getXMLText(file.getName());
			if (t != null){
				c = getJavaClass(type, t.getClassFileName(type));
			}
		}
		return c;
	}
	
	protected static JavaClass getJavaClass(String type) {
		String className = type;
		
		// An array suffix is cut only for the class path lookup: "a.B[][]" looks up "a.B", but the
		// full type string is still passed to getJavaClass.
		int i = className.indexOf("[");
		if (i != -1){
			className = className.substring(0, i);
		}
		
		String classFileName = ClassPathFile.getClassFileName(className);
		return getJavaClass(type, classFileName);
	}
	
	protected static JavaClass getJavaClass(String type, String classFileName) {
		XMLText t = getXMLText(classFileName);
		if (t != null) {
			JavaClass clazz = t.getJavaClass(type);
			if (clazz != null) {
				return clazz;
			}
		}
		return null;
	}
	
	public static JavaClass entryClass(String type) {
		String classFileName = ClassPathFile.getClassFileName(type);
		return entryClass(type, classFileName);
	}
	
	/**
	 * When the class text is already loaded but lacks the type, entryClassXMLText returns that
	 * same text, and the result can still be null.
	 */
	public static JavaClass entryClass(String type, String classFileName) {
		JavaClass clazz = getJavaClass(type, classFileName);
		if (clazz != null) {
			return clazz;
		}
		
		ClassXMLText cxt = entryClassXMLText(classFileName);
		if(cxt != null){
			return cxt.getJavaClass(type);
		}
		return null;
	}
	
	public static void add(JavaXMLText t) {
		javaTexts.add(t);
	}
	
	public static void add(ClassXMLText t) {
		classTexts.add(t);
	}
	
	/**
	 * Iterates a copy, so passing getJavaTexts() or getClassTexts() itself does not break the loop
	 * while entries are removed from it.
	 */
	public static void remove(ArrayList texts) {
		for (Iterator iter = new ArrayList(texts).iterator(); iter.hasNext();) {
			XMLText text = (XMLText)iter.next();
			remove(text);
		}
	}
	
	public static void remove(XMLText text) {
		remove(text.getName());
	}
	
	public static void remove(JavaXMLText text) {
		javaTexts.remove(text);
	}
	
	public static void remove(ClassXMLText text) {
		classTexts.remove(text);
	}
	
	/**
	 * A source text with this name is tried before a class text, and a name without a leading "/"
	 * is joined to the source directory first.
	 */
	public static void remove(String name) {
		JavaXMLText j = getJavaXMLText(name);
		if (j != null) {
			remove(j);
		} else {
			ClassXMLText c = getClassXMLText(name);
			if (c != null) {
				remove(c);
			}
		}
	}
	
	public static void clearJavaXMLTexts(){
		clear(javaTexts);
	}
	
	public static void clearClassXMLTexts(){
		clear(classTexts);
	}
	
	private static void clear(ArrayList texts) {
		for (Iterator iter = texts.iterator(); iter.hasNext();) {
			XMLText t = (XMLText)iter.next();
			t = null;
		}
		texts.clear();
	}
	
	/**
	 * Every project source is passed, but entryJavaXMLText reuses cached texts that are clean.
	 */
	public static ArrayList parse() {
		String dirName = SystemProperties.getSourceDir();
		ArrayList javaFiles = SystemProperties.collectProjectJavaFiles(dirName);
		return parse(javaFiles);
	}
	
	/**
	 * Texts are entered first, then any text still flagged dirty, such as a dirty one whose name
	 * was not passed, is dropped before the duplicate check and resolution. Returns the texts
	 * updated by Resolver.resolveFqn.
	 */
	public static ArrayList parse(ArrayList names) {
		for (Iterator iter = names.iterator(); iter.hasNext();) {
			String name = (String)iter.next();
			entryJavaXMLText(name);
		}
		
		cleanUpRepository();
		checkJavaClasses();
		return Resolver.resolveFqn();
	}
	
	private static void cleanUpRepository() {
		// Iterates a copy because remove changes javaTexts.
		ArrayList texts = new ArrayList(javaTexts);
		for (Iterator iter = texts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			if (cu.isDirty()) {
				remove(cu);
			}
		}
	}
	
	/**
	 * Returns the cached text unless it is missing or dirty. A dirty text is removed before
	 * reparsing, so a file that fails to parse gives null.
	 */
	private static JavaXMLText entryJavaXMLText(String name) {
		JavaXMLText cUnit = getJavaXMLText(name);
		
		if ((cUnit == null) || (cUnit.isDirty())) {
			try {

				if (cUnit != null) {
					remove(cUnit);
				}
				String source = null;

				// While a text is being edited, its in-editor source is parsed instead of the file
				// on disk.
				if ((cUnit != null) && (cUnit.isOnEdit())) {
					source = Parser.parse(name, cUnit.getSourceCodeOnEdit());
				} else {	
					source = Parser.parse(name);
				}
				// Cleared so that a null parse result returns null instead of the old text, which
				// is already removed.
				cUnit = null;
				if (source != null) {
					cUnit = new JavaXMLText(name, source);
					if (cUnit != null) {
						Parser.fix(cUnit.getDocument());
						Resolver.resolveFileInfo(cUnit);
						
						add(cUnit);
					}
				}
			} catch (Exception ex) {
				// The old text is already removed: nothing stands for the file until it parses.
				cUnit = null;
				EventManager.getInstance().fire(new WarningEvent(new Repository(), ex.toString()));
			}
		}
		return cUnit;
	}
	
	/**
	 * Loads only when no class text is held. Readable saved XML is reused and its paths, names and
	 * ancestors are restored. Otherwise the class file is parsed, and the new text is resolved,
	 * added and saved to that XML path for later runs. Exceptions are ignored, and a text already
	 * assigned is still returned.
	 */
	private static ClassXMLText entryClassXMLText(String type) {
		ClassXMLText cxt = getClassXMLText(type);
		if (cxt == null) {
			try {
				File file = new File(SystemProperties.getXMLFileNameInClassXMLDir(type));

				if (file.canRead()) {
					String text = ReadFile.read(file);
					cxt = new ClassXMLText(type, text);
					if (cxt != null) {
						add(cxt);
						
						cxt.convertToAbsolutePath();
						cxt.recoverResolvedFqn();
						cxt.recoverAncestors();
					}
				}else{
					String text = ClassFileParser.createXMLText(type);
					if (text != null){
						cxt = new ClassXMLText(type, text);
						if (cxt != null){
							AncestorResolver.setAncestors(cxt);
							TypeResolver.writeResolvedFqn(cxt);
							
							add(cxt);
							
							writeXMLText(cxt, file.getPath());
						}
					}
				}
			} catch (Exception ex){
			}
		}
		
		return cxt;
	}
	
	/**
	 * One JavaClassList spans source and class texts, so a class repeated within either group or
	 * across both gives a warning. Each repeat is still added.
	 */
	public static void checkJavaClasses(){
		JavaClassList cl = new JavaClassList();
		
		for (Iterator iter= getJavaTexts().iterator(); iter.hasNext();) {
			JavaXMLText text = (JavaXMLText)iter.next();
			checkJavaClasses(text.getJavaFile(), cl);
		}
		for (Iterator iter= getClassTexts().iterator(); iter.hasNext();) {
			ClassXMLText text = (ClassXMLText)iter.next();
			checkJavaClasses(text.getJavaFile(), cl);
		}
	}
	
	private static void checkJavaClasses(JavaFile jf, JavaClassList cl){
		for (Iterator iter= jf.getAllClassesAndInterfaces().iterator(); iter.hasNext();) {
			JavaClass c = (JavaClass)iter.next();
			if (cl.contains(c)){
				EventManager.getInstance().fire(
					new WarningEvent(new Repository(), "The same class " + c.getFqn() + " already exists in the project"));
			}
			cl.add(c);
		}
	}
	
	/**
	 * Each text is written to the XML path derived from its own name, through writeXMLText.
	 */
	public static void writeJavaXMLText(ArrayList javaTexts){
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			writeXMLText(cu, SystemProperties.getXMLFileNameInSourceXMLDir(cu.getName()));
		}
	}
	
	/**
	 * Paths are converted to relative for serialising, and back to absolute for the text kept in
	 * memory. The name must contain File.separator, or cutting the directory part throws. Write
	 * errors are ignored.
	 */
	public static void writeXMLText(XMLText text, String name){
		text.convertToRelativePath();
		String s = text.getCurrentContent(dtdName);
		text.convertToAbsolutePath();
		String dirName = name.substring(0, name.lastIndexOf(File.separator));
		SystemProperties.makeDir(dirName);
		try {
			WriteFile.write(name, s);
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * Runs the line resolver on each source text in list order.
	 */
	public static void setLineNumber() {
		for (int i = 0; i < javaTexts.size(); i++) {
			JavaXMLText cu = (JavaXMLText)javaTexts.get(i);
			Resolver.resolveLineNumber(cu);
		}
	}
	
	public static void setDescendants() {
		for (Iterator iter = javaTexts.iterator(); iter.hasNext();) {
			JavaXMLText cu = (JavaXMLText)iter.next();
			AncestorResolver.setDescendants(cu);
		}
	}
	
	public static void setCompilerCheck(boolean flag) {
		Parser.setCompilerCheck(flag);
	}
	
	/**
	 * These six methods pass the listener to the EventManager singleton and return its result.
	 */
	public static boolean addEventListener(WarningEventListener listener) {
		return EventManager.getInstance().addEventListener(listener);
	}
	
	public static boolean addEventListener(LogEventListener listener) {
		return EventManager.getInstance().addEventListener(listener);
	}
	
	public static boolean addEventListener(NoticeEventListener listener) {
		return EventManager.getInstance().addEventListener(listener);
	}
	
	public static boolean removeEventListener(WarningEventListener listener) {
		return EventManager.getInstance().removeEventListener(listener);
	}
	
	public static boolean removeEventListener(LogEventListener listener) {
		return EventManager.getInstance().removeEventListener(listener);
	}
	
	public static boolean removeEventListener(NoticeEventListener listener) {
		return EventManager.getInstance().removeEventListener(listener);
	}
	
	/**
	 * Prints each source text, serialised with dtdName, between separator lines.
	 */
	public static void printAllXMLDocuments() {
		for (Iterator iter = javaTexts.iterator(); iter.hasNext(); ) {
			JavaXMLText cUnit = (JavaXMLText)iter.next();
			String text = cUnit.getCurrentContent(dtdName);
			System.out.println("----");
			System.out.print(text);
			System.out.println("----");
		}
	}
	
	/**
	 * DOM2Code's counters are started before visiting all source documents and ended after.
	 */
	public static void visitAllXMLDocuments() {
		DOM2Code.initNum();
		for (Iterator iter = javaTexts.iterator(); iter.hasNext(); ) {
			JavaXMLText cUnit = (JavaXMLText)iter.next();
			DOM2Code.visitNode(cUnit.getDocument());
		}
		System.out.println(".java");
		DOM2Code.termNum();
	}
	
	public static void main(String[] args) {
		// With fewer than three arguments, or without -sapiddir or a directory, only the usage
		// line is printed. A successful run exits before reaching it.
		if (args.length >= 3) {
			Options.parse(args);
			String sapidDir = Options.getOption("-sapiddir");
			String classPath = Options.getOption("-classpath");
			dtdName = Options.getOption("-dtd");
			String dir = Options.getFile(0); // get first directory parameter

			if ((sapidDir != null) && (dir != null)) {
				dir = SystemProperties.getCanonicalPath(dir);
				SystemProperties.setApplicationDir(".");
				SystemProperties.setSapidDir(sapidDir);
				SystemProperties.setDefaultProjectSetting(dir);
				if (classPath != null) {
					// The project directory always comes first on the class path: for /p and
					// -classpath lib.jar the path is "/p" + pathSeparator + "lib.jar".
					classPath = dir + File.pathSeparator + classPath;
					SystemProperties.setClassPath(classPath);
				} else {
					SystemProperties.setClassPath(dir);
				}
				
				// The time covers init and parse only; terminate's writing is not included.
				long startTime = System.currentTimeMillis();
				
				Repository.init();
				Repository.parse();
				long endTime = System.currentTimeMillis();
				System.out.print("Conversion Time: " + (endTime - startTime) + " [ms]");
				System.out.println( "(start: " + startTime + " end: " + endTime + ")");
				
				Repository.terminate();
				System.exit(0);
			}
		}
		System.err.println("Usage: java Repository -sapiddir sapid_dir [ -classpath additional_classpath ] project_top_dir");
	}
}
