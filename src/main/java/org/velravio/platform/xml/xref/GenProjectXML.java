/*
 * Writes the project-level cross-reference file, which lists every package with its classes and
 * interfaces, then has GenClassXML write the per-class documents. write(List) chooses how much to
 * write. If no project file exists yet, every class document is written. If one exists and the
 * list is non-empty, only the listed files and the files they use, followed transitively, are
 * written. If one exists and the list is empty, nothing is written. Before any XML is built,
 * write(File) calls ReferenceUtil.makeId2JavaElement and RelationUtil.collectRelations. All
 * writers append to the shared static buffer, which write(File) replaces on each call.
 */
package org.velravio.platform.xml.xref;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaMethod;

/**
 * 構造化されたJavaソースコードとして管理されるプロジェクトのクラスの階層情報からなるXML文書を書き込むクラス.
 * @see Project
 */
public class GenProjectXML {

    /** プロジェクトのパッケージ, クラス, インタフェースの情報を表すXML文書を生成するためのバッファー */
    private static StringBuffer buf;
    
    /**
     * プロジェクトのクラスの情報からなるXML文書を内容とするファイルを生成す.
     * すでにファイルが存在する場合には、追加分に対応して、ファイルの内容の更新を行う.
     * @param list    JavaXMLTextのリスト
     */
    public static void write(List list) {
	// Whether the project file exists decides the mode: if it is absent, everything is built.
	File projectFile = new File(GetXref.getXrefProjectFile());
	if (!projectFile.exists()) {
	    write(projectFile);
	    writeClassXML();
	} else if (list.size() != 0) {
	    write(projectFile);
	    writeClassXML(list);
	}
    }

    /**
     * プロジェクトのクラスの情報からなるXML文書を内容として持つファイルを出力す.
     */
    public static void write() {
	// An unconditional full rebuild: the project file plus every class document.
	File projectFile = new File(GetXref.getXrefProjectFile());
	write(projectFile);
	writeClassXML();
    }
    
    /**
     * プロジェクトのクラスの情報からなるXML文書を内容として持つファイルを出力す.
     * @param file 出力するファイル
     */
    private static void write(File file) {
        // These preparation calls come before any XML is generated, so they also run before the
        // class documents that callers write after this method returns.
        ReferenceUtil.makeId2JavaElement();
        RelationUtil.collectRelations();
        // A new buffer on each call keeps a second write from appending to the previous document.
        buf = new StringBuffer();
	writeProject();
	try {
	    String path = file.getPath();
	    // The project path always contains a separator, because getXrefProjectFile joins with
	    // File.separator, so the parent directory can be cut off before the last one.
	    SystemProperties.makeDir(path.substring(0, path.lastIndexOf(File.separator)));
	    WriteFile.write(file, buf.toString());
	    System.out.println("WRITE: " + file.getPath());
	} catch (IOException e) {
	    // An I/O failure is only reported. Callers still go on to write the class documents.
	    System.err.println(e.getMessage());
	}
    }
    
    /**
     * プロジェクト単位の情報を内容とするXML文書を生成する.
     * その結果はXML文書を格納するバッファーbufに書き込まれる.
     */
    private static void writeProject() {
	buf.append("<Project");
	// The path is escaped, so a directory name with &, < or " keeps the document well formed.
	buf.append(" path=\"" + SystemProperties.getProjectDir().replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;") + "\"");
	buf.append(">\n");
	
	// Packages come in the order they first appear across the repository's texts, each name once.
	ArrayList packageNames = Project.getAllPackages();
	for (Iterator iterator = packageNames.iterator(); iterator.hasNext();) {
	    String packageName = (String)iterator.next();
	    writePackage(packageName);
	}
	
	buf.append("</Project>\n");
    }
    
    /**
     * 指定されたパッケージ名を持つ、パッケージのXML文書を生成する.
     * その結果はXML文書を格納するバッファーbufに書き込まれる.
     */
    private static void writePackage(String packageName) {
	
	buf.append("  <Package");
	// The default package appears in Project.getAllPackages as the empty string and is written
	// with the name ANONYMOUS.
	if (packageName.length() != 0) {
	    buf.append(" name=\"" + packageName + "\"");
	} else {
	    buf.append(" name=\"ANONYMOUS\"");
	}
	buf.append(">\n");
	
        // Classes are written before interfaces, with the Class and Intf tags respectively.
        Iterator classIterator = Project.getAllClassesInPackage(packageName).iterator();
	while (classIterator.hasNext()) {
	    JavaClass cls = (JavaClass)classIterator.next();
	    writeClass(cls, "Class");
	}
	
        Iterator interfaceIterator = Project.getAllInterfacesInPackage(packageName).iterator();
	while (interfaceIterator.hasNext()) {
	    JavaClass cls = (JavaClass)interfaceIterator.next();
	    writeClass(cls, "Intf");
	}
	
	buf.append("  </Package>\n");
    }

    /**
     * 指定されたクラスの情報を内容とするXML文書を生成する.
     * @param cls            クラス
     * @param tagname        クラスのタイプで、"Class" または "Intf" が指定される
     */
    private static void writeClass(JavaClass cls, String tagname) {
	buf.append("    <" + tagname);
	buf.append(" id=\"" + cls.getId() + "\"");
	buf.append(" fqn=\"" + cls.getFqn() + "\"");
	buf.append(">\n");
	
	buf.append("      <A");
	// The link targets the class's .xref.xml document. For fqn a.b.C with / as separator,
	// getXrefFileName gives xrefDir/a/b/C.xref.xml, and getPath then makes it relative to the xref
	// directory.
	String path = GetXref.getXrefFileName(cls.getFqn());
	buf.append(" href=\"" + getPath(path) + "\"");
	buf.append(">");
	buf.append(cls.getName());
	buf.append("</A>\n");
	
	// Fields come first, then constructors, then methods. Constructors and methods share
	// writeMethod and differ only in tag name.
	for (Iterator iterator = cls.getAllFields().iterator(); iterator.hasNext();) {
	    JavaField field = (JavaField)iterator.next();
	    writeField(field);
	}
	
        for (Iterator iterator = cls.getAllConstructors().iterator(); iterator.hasNext();) {
	    JavaMethod method = (JavaMethod)iterator.next();
	    writeMethod(method, "Ctor");
	}

        for (Iterator iterator = cls.getAllMethods().iterator(); iterator.hasNext();) {
	    JavaMethod method = (JavaMethod)iterator.next();
	    writeMethod(method, "Method");
	}
	
	buf.append("    </" + tagname + ">\n");
    }

    /**
     * 指定されたフィールドの情報を内容とするXML文書を生成する.
     * その結果はXML文書を格納するバッファーbufに書き込まれる.
     * @param field        インスタンス変数
     */
    private static void writeField(JavaField field) {

	buf.append("      <Field");
	buf.append(" id=\"" + field.getId() + "\"");
	// The fqn attribute carries getTypeFqn, the same value RefJavaField reports as its fqn.
	buf.append(" fqn=\"" + field.getTypeFqn() + "\"");
	buf.append(">");
	buf.append(field.getName());
	buf.append("</Field>\n");
    }
    
    /**
     * 指定されたメソッドの情報を内容とするXML文書を生成する.
     * その結果はXML文書を格納するバッファーbufに書き込まれる.
     * @param method        メソッド
     * @param tagName        メソッドのタイプで、"Ctor" または "Method" が指定される
     */
    private static void writeMethod(JavaMethod method, String tagName) {
	buf.append("      <" + tagName);
	buf.append(" id=\"" + method.getId() + "\"");
	buf.append(" fqn=\"" + method.getTypeFqn() + "\"");
	buf.append(">");
	// The element text is getSignature rather than the bare name.
	buf.append(method.getSignature());
	buf.append("</" + tagName + ">\n");
    }
    
    /**
     * 指定された絶対パス名に対応する相対パス名を返す.
     * @param absolutePath     絶対パス名
     * @return 相対パス名
     */
    private static String getPath(String absolutePath) {
	// Links are relative to the xref directory, which is where project.xref.xml itself is written.
	return SystemProperties.getRelativePath(absolutePath, GetXref.getXrefDir());
    }
    
    /**
     * プロジェクトのクラスの情報からなるXML文書を内容とする全ファイルを生成す.
     */
    private static void writeClassXML() {
        // In full mode, every text in the repository gets its class documents.
        ArrayList list = Repository.getJavaTexts();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            JavaXMLText text = (JavaXMLText)iterator.next();
            JavaFile file = new JavaFile(text.getDocument().getDocumentElement());
            writeClassText(file);
        }
    }

    /**
     * プロジェクトのクラスの情報からなるXML文書を内容とするファイルを生成す.
     * 指定されたJavaXMLTextのクラスと関連するクラスの文書を生成する．
     * @param list     JavaXMLTextのリスト
     */
    private static void writeClassXML(List list) {
        // allFiles gathers the result; filesToBeUpdated is the frontier whose used files are
        // looked up in the next round.
        ArrayList allFiles = new ArrayList(list);
        ArrayList filesToBeUpdated = new ArrayList(list);
        
        // Example: the list is [A], A uses B, B uses A and C, and C uses nothing. Round 1 finds
        // [B], so allFiles becomes [A,B]. Round 2 finds [A,C]; A is dropped as already collected,
        // so allFiles becomes [A,B,C]. Round 3 finds nothing, and the loop ends. Each round adds
        // only names not yet collected, so the loop stops.
        while (true) {
            filesToBeUpdated = getFilesToBeUpdated(filesToBeUpdated);
            // すでに収集済みのファイルは除外する
            for (Iterator iterator = filesToBeUpdated.iterator(); iterator.hasNext();) {
                // getFilesToBeUpdated only excludes names in the current frontier, so files
                // collected in earlier rounds are removed here. Without this step, cyclic use
                // would keep the loop going.
                if (contains(allFiles, ((JavaXMLText)iterator.next()).getName())) {
                    iterator.remove();
                }
            }
            if (filesToBeUpdated.size() == 0) {
                break;
            }
            allFiles.addAll(filesToBeUpdated);
        }
        
        // Each collected file is written once, in collection order: the given list first, then the
        // files added in each round.
        writeClassTexts(allFiles);
    }
    
    /**
     * 指定されたJavaXMLTextのリストに対応するすべてのクラスのXML文書を生成する．
     * @param list     JavaXMLTextのリスト
     */
    private static void writeClassTexts(ArrayList list) {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            JavaXMLText text = (JavaXMLText)iterator.next();
            JavaFile file = new JavaFile(text.getDocument().getDocumentElement());
            writeClassText(file);
        }
    }
    
    /**
     * 指定されたJavaXMLTextのリストのファイルが使用するファイルのうち、リストに含まれないものの
     * JavaXMLTextのリストを返す．
     * @param list     JavaXMLTextのリスト
     * @return 使用されるファイルのJavaXMLTextのリスト
     */
    private static ArrayList getFilesToBeUpdated(ArrayList list) {
        // Used file names with no repository entry (null) are ignored. The result is checked for
        // duplicates with ArrayList.contains, which relies on equals, while the input list is
        // checked by name.
        ArrayList result = new ArrayList();
        
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            JavaXMLText text = (JavaXMLText)iterator.next();
            JavaFile file = new JavaFile(text.getDocument().getDocumentElement());
            
            Iterator usedFileIterator = file.getUsedFiles().iterator();
            while (usedFileIterator.hasNext()) {
                String filename = (String)usedFileIterator.next();
                JavaXMLText target = Repository.getJavaXMLText(filename);
                if (target != null) {
                    if (!result.contains(target) && !contains(list, filename)) {
                        result.add(target);
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * ArrayList中のいずれかのJavaXMLTextファイル名が指定されたファイル名と一致するかをチェックする．
     */
    private static boolean contains(ArrayList list, String filename) {
        // A linear scan comparing names with equals. An empty list gives false.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JavaXMLText text = (JavaXMLText)iterator.next();
            if (text.getName().equals(filename)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 指定されたJavaFileのクラスの情報からなるXML文書を内容とするファイルを生成す.
     * @param file        JavaFile
     */
    private static void writeClassText(JavaFile file) {

        // Each class and each interface in the file gets its own document from GenClassXML.write,
        // classes first.
        Iterator classIterator = file.getAllClasses().iterator();
        while (classIterator.hasNext()) {
            JavaClass classNode = (JavaClass)classIterator.next();
            GenClassXML.write(classNode);
        }

        Iterator interfaceIterator = file.getAllInterfaces().iterator();
        while (interfaceIterator.hasNext()) {
            JavaClass classNode = (JavaClass)interfaceIterator.next();
            GenClassXML.write(classNode);
        }
    }
   
}
