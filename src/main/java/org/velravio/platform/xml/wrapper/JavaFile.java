/*
 * Wraps a source-file element, giving its "path", package, imports, classes and interfaces, and
 * the mapping from used class names to defining files. Class and interface node lists, the package
 * name and the import names are computed on first call and cached, but JavaClass wrappers are
 * created anew on each call. The name-to-file map is built lazily by setHashMap from descendant
 * "FqnMap" elements, and getFileNameOfClass and getUsedFiles call it before reading. Ancestor and
 * descendant queries merge the relatives of every class and interface here, and collectFiles
 * reduces them to distinct file paths.
 */
package org.velravio.platform.xml.wrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 全対象ソースに含まれるファイルを表すためのクラスです．
 */
public class JavaFile  extends JavaElement {
	
	/* nameはファイルのパス */
	private String name = null;
	private String packageName = null;
	/**
	 * Emptiness marks "not yet filled"; since "java.lang.*" is always appended on filling, the
	 * list is filled only once.
	 */
	private ArrayList importNames = new ArrayList();
	
	private ArrayList classes = null;           // すべてのクラスノードを格納
	private ArrayList interfaces = null;        // すべてのインターフェースノードを格納
	/**
	 * Maps a fully qualified name to jar + File.pathSeparator + path; null until setHashMap runs.
	 */
	private HashMap fqnMap = null;             // 利用クラスと，そのファイルパスの対応を記録
	
	protected JavaFile() {
	}

	public JavaFile(Node node) {
		super(node);
	}

	/**
     * ファイルのパスを求めます．
     * @return　ファイルのパス．
     */
	public String getName() {
		if (name == null) {
			name = elem.getAttribute("path");
		}
		return name;
	}	
	
    /**
     * ファイルのベース名（最後の区切り文字の右側）を求めます．
     * @return ベース名．
     */
	public String getBaseName() {
		String fn = getName();
		// File.separator is the platform's separator; "src/a/B.java" gives "B.java" where it is
		// "/", and a path with no separator is returned whole.
		int idx = fn.lastIndexOf(File.separator);
		if (idx != -1) {
			return fn.substring(idx + 1);
		}
		return fn;
	}

	/**
     * ファイルのディレクトリのパス（最後の区切り文字の左側）を求めます．
     * @return　ディレクトリのパス．
     */
	public String getDirName() {
		String fn = getName();
		int idx = fn.lastIndexOf(File.separator);
		// "src/a/B.java" gives "src/a"; a path with no separator gives "".
		if (idx != -1) {
			return fn.substring(0, idx);
		}
		return "";
	}	
	
    /**
     * ファイルを含むJARファイルの名前を返します．
     * @return JARファイル名．
     */
	public String getJarName(){
		return elem.getAttribute("jar");
	}
	
	/**
	 * An overload of equals taking JavaFile, comparing only the path attribute.
	 */
	public boolean equals(JavaFile file) {
		return (file != null && getName().equals(file.getName())); 
	}	
	
    /**
     * このファイルのパッケージ宣言が記述されているXMLファイルのノードを取得します
     * @return　パッケージの要素のノード
     */
	public Node getPackageNode() {
		return (getFirstChildNode(elem, "Package"));
	}

	/**
     * このファイルのすべてのimportの記述が記述されているXMLファイルのノードを取得します
     * @return import文の情報を格納しているノード．
     */
	public ArrayList getImportNodes() {
		return (getChildNodes(elem, "Import"));
	}

	/**
     * このファイルに定義されたすべてのクラスのノードを求めます．
     * インターフェースは含みません．
     * @return クラスの要素のノード．
     */
	public ArrayList getClassNodes() {
		if (classes == null) {
			// Cached on first call; later calls return the same list, so changes made by a caller
			// persist here.
			classes = getDescendantNodes(elem, "Class");
		}
		return classes;
	}
	
	/**
     * このファイルに定義されたすべてのクラスのリストを求めます．
     * インターフェースは含みません．
     * @return アイテムとしてJavaClassが格納されたJavaClassList．
     */
	public JavaClassList getAllClasses() {
		JavaClassList javaCl = new JavaClassList();
		Iterator iter = getClassNodes().iterator();
		while (iter.hasNext()) {
			// A fresh JavaClass wrapper is made for each node on every call.
			javaCl.add(new JavaClass((Node)iter.next()));
		}
		return javaCl;		
	}	
	
	/**
     * このファイルに定義されたクラスの個数を求めます．
     * @return クラス数．
     */
	public int getNumClass() {
		return getClassNodes().size();
	}		

	/**
     * このファイルに定義されたすべてのインターフェースのノードを求めます．
     * @return インターフェースを表す要素のノード．
     */
	public ArrayList getInterfaceNodes() {
		if (interfaces == null) {
			interfaces = getDescendantNodes(elem, "Intf");
		}
		return interfaces;
	}

	/**
     * このファイルに定義されたすべてのインターフェースのリストを求めます．
     * @return アイテムとしてJavaClassが格納されたJavaClassList．
     */
	public JavaClassList getAllInterfaces() {
		JavaClassList javaCl = new JavaClassList();
		Iterator iter = getInterfaceNodes().iterator();
		while (iter.hasNext()) {
			javaCl.add(new JavaClass((Node)iter.next()));
		}
		return javaCl;		
	}	

	/**
     * すべてのクラスおよびインターフェースのリストを求めます．
     * @return アイテムとしてJavaClassが格納されたJavaClassList．
     */
	public JavaClassList getAllClassesAndInterfaces() {
		JavaClassList javaCl = new JavaClassList();
		// Classes are added before interfaces, which also sets their order in the result.
		javaCl.addAll(getAllClasses());
		javaCl.addAll(getAllInterfaces());
		return javaCl;		
	}	
	
	/**
     * ファイルに定義されたすべてのクラスおよびインターフェースのノードを求めます．
     * @return Nodeを格納したArrayList．
     */
	public ArrayList getClassAndInterfaceNodes() {
		ArrayList list = new ArrayList();
		list.addAll(getClassNodes());
		list.addAll(getInterfaceNodes());
		return list;
	}
	
	/**
     * このファイルのパッケージ名を求めます．
     * @return パッケージ名．
     */
	public String getPackageName() {
		if (packageName == null) {
			// An absent "qname" gives "", which print reports as "PACKAGE: (none)".
			packageName = ((Element)getPackageNode()).getAttribute("qname");
		}
		return packageName;
	}	
	
	/**
     * ファイルに定義されたすべてのクラス・インターフェースのimport名を求めます．
     * ワイルドカード"*"表記のセマンティックまでは考えない（implicit importは考えない）．<br>
     * このメソッドを呼び出すと，java.lang.*も暗黙的に追加されます．
     * @return 名前を格納したArrayList
     */
	public ArrayList getImportNames() {
		if (importNames.size() == 0) {
			for (Element ie : (ArrayList<Element>)getImportNodes()) {
				String imp = ie.getAttribute("qname");
				// Import elements without a "qname" are skipped.
				if (imp.length() != 0) {
					importNames.add(imp); 
				}
			}
			// Appended after the explicit imports, so it is always the last entry.
			importNames.add("java.lang.*"); // java.langはimplicit importのため，ここで追加しておく．
		}
		return importNames;
	}

	/**
	 * このファイルに含まれているクラスの中から，指定した完全修飾名のクラスを取り出します．
	 * @param fqn 完全修飾クラス名　（例：java.lang.String）
	 * @return 指定の完全修飾クラス名を持つクラスのJavaClassインスタンス．
	 */
	public JavaClass getJavaClass(String fqn) {
		// Wrappers are built while scanning classes and then interfaces, and the first whose
		// getFqn equals the argument is returned; null when none matches.
		for (Iterator iter = getClassAndInterfaceNodes().iterator(); iter.hasNext();) {
			JavaClass jClass=  new JavaClass((Node)iter.next());
			if (jClass.getFqn().equals(fqn)) {
				return jClass; 
			}
		}
		return null;
	}

	/**
	 * 利用するクラス名に対するファイルパスを求めます．
	 * @param className 完全修飾クラス名．
	 * @return JARファイル名とファイルパスをパス区切り文字で連結した文字列．<br>
     * 登録されていないクラスの場合はnull.
	 */
	public String getFileNameOfClass(String className) {
		// The map must exist before the lookup; an unregistered name gives null.
		setHashMap();
		return (String)fqnMap.get(className);
	}

	/**
	 * ファイルが利用するクラスを定義しているファイルを求めます．
	 * @return ファイルパスのArrayList．
	 */
	public ArrayList getUsedFiles() {
		setHashMap();
		ArrayList files = new ArrayList();
		for (Iterator iter = fqnMap.values().iterator(); iter.hasNext();) {
			String value = (String)iter.next();
			// The jar name and its separator are cut off at the first File.pathSeparator; with ":"
			// as separator, "lib.jar:a/B.java" gives "a/B.java", and an empty jar gives
			// ":a/B.java" and then "a/B.java". Duplicate paths are not removed.
			files.add(value.substring(value.indexOf(File.pathSeparator) + 1));
		}
		return files;
	}

	private void setHashMap() {
		if (fqnMap == null) {
			fqnMap = new HashMap();
			// getElementsByTagName searches all descendants in document order, so a later entry
			// with the same "fqn" replaces an earlier one.
			NodeList nl = elem.getElementsByTagName("FqnMap");
			for (int i = 0; i < nl.getLength(); i++) {
				Element mapElem = (Element)nl.item(i);
				String fqn = mapElem.getAttribute("fqn");
				String path = mapElem.getAttribute("path");
				String jar = mapElem.getAttribute("jar");
				fqnMap.put(fqn, jar + File.pathSeparator + path);
			}
		}
	}
	
	public ArrayList getAncestorFiles() {
		JavaClassList classList = getAncestorClasses();
		return collectFiles(classList);
	}

	public JavaClassList getAncestorClasses() {
		JavaClassList classList = new JavaClassList();
		// Ancestors of each class and then of each interface are merged into one list.
		for (Iterator iter = getAllClasses().iterator(); iter.hasNext();) {
			JavaClass jclass = (JavaClass)iter.next();
			classList.addAll(jclass.getAncestors());
		}
		for (Iterator iter = getAllInterfaces().iterator(); iter.hasNext();) {
			JavaClass jintf = (JavaClass)iter.next();
			classList.addAll(jintf.getAncestors());
		}
		return classList;
	}

	public ArrayList getDescendantFiles() {
		JavaClassList classList = getDescendantClasses();
		return collectFiles(classList);
	}
	
	public JavaClassList getDescendantClasses() {
		JavaClassList classList = new JavaClassList();
		// Descendants of each class and then of each interface are merged into one list.
		for (Iterator iter = getAllClasses().iterator(); iter.hasNext();) {
			JavaClass jclass = (JavaClass)iter.next();
			classList.addAll(jclass.getDescendants());
		}
		for (Iterator iter = getAllInterfaces().iterator(); iter.hasNext();) {
			JavaClass jintf = (JavaClass)iter.next();
			classList.addAll(jintf.getDescendants());
		}
		return classList;
	}
	
	private ArrayList collectFiles(JavaClassList classList) {
		ArrayList fileList = new ArrayList();
		for (Iterator iter = classList.iterator(); iter.hasNext();) {
			JavaClass jclass = (JavaClass)iter.next();
			String fileName = jclass.getJavaFile().getName();
			// Each file path is kept once, in the order it is first seen.
			if (!fileList.contains(fileName)) {
				fileList.add(fileName);
			}
		}
		return fileList;
	}
	
	/**
	 * 出力ユーティリティです．
	 * @param buf 文字列内容を出力するためのバッファ．
	 */
	public void print(StringBuffer buf) {
		print("", buf); 
	}
	/**
	 * 出力ユーティリティです．
	 * @param indent    インデント
	 * @param buf 文字列内容を出力するためのバッファ．
	 */
	public void print(String indent, StringBuffer buf) {
		// Prints the path, the package or "(none)", one IMPORT line per name including the
		// implicit "java.lang.*", then every class and interface.
		buf.append(indent + "FILE: " + getName() + "\n");
		if (getPackageName().length() != 0) {
			buf.append(indent + "PACKAGE: " + getPackageName() + "\n");
		} else {
			buf.append(indent + "PACKAGE: (none) " + "\n");
		}
		for (Iterator iter = getImportNames().iterator(); iter.hasNext();) {
			 buf.append(indent + "IMPORT: " + (String)iter.next() + "\n");
		}
		printAllClasses(indent, buf);
	}	

	/**
	 * 出力ユーティリティです．
	 * @param indent    インデント
	 * @param buf 文字列内容を出力するためのバッファ．
	 */
	public void printAllClasses(String indent, StringBuffer buf) {
		// Classes are printed before interfaces, each through a new JavaClass wrapper at the same
		// indent.
		for (Iterator iter = getClassNodes().iterator(); iter.hasNext();) {
			Node node = (Node)iter.next();
			JavaClass jclass = new JavaClass(node);
			jclass.print(indent, buf);
		}
		for (Iterator iter = getInterfaceNodes().iterator(); iter.hasNext();) {
			Node node = (Node)iter.next();
			JavaClass jintf = new JavaClass(node);
			jintf.print(indent, buf);
		}
	}
}
