/*
 * Builds one program-structure XML document per parsed source file and writes it under the xref
 * directory as a .pst.xml file. For each JavaXMLText, write wraps the document root in a JavaFile
 * and resets the two static fields: the current file's relative path and a fresh buffer. writeFile
 * then appends a File element whose children come in a fixed order: package, imports, classes and
 * interfaces, then class, field and method references. Every helper appends to the shared buffer
 * and uses thisFileName for its href, so they only produce correct output when called inside that
 * per-file loop.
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
import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaImport;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaPackage;
import org.velravio.platform.xml.wrapper.JavaType;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Element;

/**
 * クロスリファレンス(CR)を追加したソースコード構造の情報をXML文書で出力するクラス.
 */
public class GenFileXML {

    /** XML文書のテキスト */
    private static StringBuffer buf;
    
    /** 処理対象となるファイル名 */
    private static String thisFileName;
    
    /**
     * JavaXMLTextのリストに対応するソースコードのCR情報のXML文書を格納するファイルを生成する.
     */
    public static void write() {
        // Processes every text the Repository holds; write(List) does the per-file work.
        write(Repository.getJavaTexts());
    }

    /**
     * 指定されたJavaXMLTextのリストに対応するソースコードのCR情報のXML文書を格納するファイルを生成する. 
     * @param list        JavaXMLTextのリスト
     */
    public static void write(List list) {
        
        // Each element must be a JavaXMLText, or the cast throws ClassCastException. An empty list
        // writes nothing.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            JavaXMLText text = (JavaXMLText)iterator.next();
            JavaFile javaFile = new JavaFile(text.getDocument().getDocumentElement());

            // Both statics are reset before writeFile, so links and text from the previous file
            // cannot carry into this one. Every href written for this file's own elements is this
            // path, made relative to the source directory.
            thisFileName = getPath(javaFile.getName());
            buf = new StringBuffer();
            writeFile(javaFile);
            try {
                // The output name is the source file's XML base name plus .pst.xml inside the xref
                // directory, so GetXref.setXrefDir must run first; otherwise the path starts with
                // the text null.
                String pgStructFileName = GetXref.getPgStructFileName(javaFile.getName());
                
                // The parent directory is created before writing so that WriteFile can open the
                // file inside it.
                SystemProperties.makeDir(pgStructFileName.substring(0, pgStructFileName.lastIndexOf(File.separator)));
                
                WriteFile.write(pgStructFileName, buf.toString());
                System.out.println("WRITE: " + pgStructFileName);
            } catch (IOException e) {
                // A failed write is only reported, and the loop goes on to the next file, so one
                // failure does not stop the rest.
                System.err.println(e.getMessage());
            }
        }
    }
    
    /**
     * 指定されたJavaFileに対応するソースコードのプログラム構造情報をもとにしたXML文書を
     * 用意されたバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeFile(JavaFile javaFile) {
        // The root File element carries the file id and an A link to the file's own line, whose
        // text is the base name.
        buf.append("<File");
        buf.append(" id=\"" + javaFile.getId() + "\"");
        buf.append(">\n");
        buf.append("  <A");
        buf.append(" href=\"" + thisFileName + "\"");
        buf.append(" line=\"" + javaFile.getLine() + "\"");
        buf.append(">");
        buf.append(javaFile.getBaseName());
        buf.append("</A>\n");
        
        // The order of these calls fixes the order of the child elements in the document.
        writePackage(javaFile);
        writeImport(javaFile);
        writeClass(javaFile);
        writeClassReference(javaFile);
        writeFieldReference(javaFile);
        writeMethodReference(javaFile);
        
        buf.append("</File>\n");
    }
    
    /**
     * 指定されたJavaFileに対応するパッケージのXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writePackage(JavaFile javaFile) {
        // A file in the default package has an empty package name, and then no Package element is
        // written.
        if (javaFile.getPackageName().length() == 0) {
            return;
        }

        buf.append("<Package");
        JavaPackage pkg = new JavaPackage(javaFile.getPackageNode());
        buf.append(" id=\"" + pkg.getId() + "\"");
        buf.append(">");
        buf.append("<A");
        buf.append(" href=\"" + thisFileName + "\"");
        buf.append(" line=\"" + pkg.getLine() + "\"");
        buf.append(">");
        buf.append(pkg.getName());
        buf.append("</A>");
        buf.append("</Package>\n");
    }
    
    /**
     * 指定されたJavaFileに対応するパッケージをインポートするXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeImport(JavaFile javaFile) {
        // Writes one Import element per import node, in document order, each linking to its own
        // line in this file.
        for (Iterator iterator = javaFile.getImportNodes().iterator(); iterator.hasNext();) {
            JavaImport imp = new JavaImport((Element)iterator.next());
            buf.append("  <Import");
            buf.append(" id=\"" + imp.getId() + "\"");
            buf.append(">");
            buf.append("<A");
            buf.append(" href=\"" + thisFileName + "\"");
            buf.append(" line=\"" + imp.getLine() + "\"");
            buf.append(">");
            buf.append(imp.getName());
            buf.append("</A>");
            buf.append("</Import>\n");
        }
    }
    
    /**
     * 指定されたJavaFileに対応するクラスをXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeClass(JavaFile javaFile) {
        // Classes are written before interfaces. GenClassXML appends each one into the same buffer
        // with a two-space indent.
        for (Iterator iterator = javaFile.getAllClasses().iterator(); iterator.hasNext();) {
            JavaClass cls = (JavaClass)iterator.next();
            GenClassXML.writeClass(cls, buf, "  ");
        }
        for (Iterator iterator = javaFile.getAllInterfaces().iterator(); iterator.hasNext();) {
            JavaClass cls = (JavaClass)iterator.next();
            GenClassXML.writeClass(cls, buf, "  ");
        }
    }
    
    /**
     * 指定されたJavaFileに対応する型への参照のXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeClassReference(JavaFile javaFile) {
        // Each type node is resolved to the class it names. Nodes that ReferenceUtil resolves to
        // null get no ClassRef.
        for (Iterator iterator = javaFile.getTypeNodes().iterator(); iterator.hasNext();) {
            Element elem = (Element)iterator.next();
            JavaClass cls = ReferenceUtil.getRefJavaClass(elem);
            if (cls != null) {
                writeReference(new JavaType(elem), new RefJavaClass(cls), "ClassRef");
            }
        }
    }

    /**
     * 指定されたJavaFileに対応する変数参照のXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeFieldReference(JavaFile javaFile) {
        // Walks every expression node and keeps only those that ReferenceUtil resolves to a field.
        // writeMethodReference walks the same nodes again for calls, so all FieldRef elements come
        // before all MethodRef elements.
        for (Iterator iterator = javaFile.getExpressionNodes().iterator(); iterator.hasNext();) {
            Element elem = (Element)iterator.next();
            JavaField jf = ReferenceUtil.getRefJavaField(elem);
            if (jf != null) {
                writeReference(new JavaVariable(elem), new RefJavaField(jf), "FieldRef");
            }
        }
    }

    /**
     * 指定されたJavaFileに対応するメソッド呼び出しのXML文書をバッファーbufに書き込む.
     * @param javaFile        JavaFile
     */
    private static void writeMethodReference(JavaFile javaFile) {
        // A second pass over the expression nodes keeps only those that resolve to a method.
        for (Iterator iterator = javaFile.getExpressionNodes().iterator(); iterator.hasNext();) {
            Element elem = (Element)iterator.next();
            JavaMethod jm = ReferenceUtil.getRefJavaMethod(elem);
            if (jm != null) {
                writeReference(new JavaCall(elem), new RefJavaMethod(jm), "MethodRef");
            }
        }
    }

    /**
     * 指定されたJavaElement (参照) に対応するXML文書をバッファーbufに書き込む.
     * @param element        JavaElement
     * @param target        RefJavaElement
     * @param tagName        参照のエレメント名
     */
    private static void writeReference(JavaElement element, RefJavaElement target, String tagName) {
        // Each reference becomes one element named by tagName. It holds an A link to the use site
        // in this file, then a RefTgt child that names the target's id and fqn and links to its
        // declaration in the target's own file.
        if (target != null) {
            buf.append("  <" + tagName);
            // The id is read straight from the use-site DOM element's id attribute. The RefTgt id
            // below identifies the declaration instead.
            buf.append(" id=\"" + element.getElem().getAttribute("id") + "\"");
            buf.append(">\n");
            buf.append("    <A");
            buf.append(" href=\"" + thisFileName + "\"");
            buf.append(" line=\"" + element.getLine() + "\"");
            buf.append(">");
            buf.append(target.getName());
            buf.append("</A>\n");
            buf.append("    <RefTgt");
            buf.append(" id=\"" + target.getId() + "\"");
            // For fields and methods, getFqn returns getTypeFqn. For classes it is the class's own
            // fqn.
            buf.append(" fqn=\"" + target.getFqn() + "\"");
            // exists is InPrj when the declaring class's file is under the project directory.
            // Otherwise it is InJDK when that class's jar is a JDK jar. The project check wins
            // when both hold, and when neither holds the attribute is left out.
            if (GetXref.isInProject(target.getJavaClass())) {
                buf.append(" exists=\"InPrj\"");
            } else if (GetXref.isInJDK(target.getJavaClass())) {
                buf.append(" exists=\"InJDK\"");
            }
            buf.append(">\n");
            buf.append("      <A");
            // The target link goes through the same getPath as the use-site link, so both hrefs
            // are relative to the source directory.
            buf.append(" href=\"" + getPath(target.getJavaFile().getName()) + "\"");
            buf.append(" line=\"" + target.getLine() + "\"");
            buf.append(">");
            buf.append(target.getName());
            buf.append("</A>\n");
            buf.append("    </RefTgt>\n");
            buf.append("  </" + tagName + ">\n");
        }
    }
    
    /**
     * 指定された絶対パス名に対応する相対パス名を返す.
     * @param absolutePath     絶対パス名
     * @return 相対パス名
     */
    private static String getPath(String absolutePath) {
        // Every href in this document goes through here and is relative to the source directory,
        // unlike GenProjectXML, which makes its links relative to the xref directory.
        return SystemProperties.getRelativePath(absolutePath, SystemProperties.getSourceDir());
    }
    
}
