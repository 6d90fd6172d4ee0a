/*
 * Holds the naming rules for cross-reference output and the command-line entry point that runs the
 * whole generation. Every output location derives from the static xrefDir, which main sets to the
 * xref_xml directory beneath SystemProperties.getJdbDir before anything is written. The name
 * builders concatenate onto xrefDir without checking it. main restores the repository, sets line
 * numbers and descendants through init, then runs GenFileXML before GenProjectXML. isInProject and
 * isInJDK classify a class by its file name and its jar name; GenFileXML uses them for the exists
 * attribute.
 */
package org.velravio.platform.xml.xref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.xml.wrapper.JavaClass;

/**
 * クロスリファレンス情報を得るためのクラス.
 * ソースコードのXML文書をもとに、リフェレンスを有効にするためのさまざまな情報にアクセスするためのメソッドを提供する.
 */
public class GetXref {

    /** 出力先ディレクトリ名 */
    private static final String XREF_DIR = "xref_xml";

    /** 出力するファイル名の拡張子 */
    private static final String STRUCT_SUFFIX = ".pst.xml";
    /**
     * Suffix of the per-class documents named from a class fqn, as opposed to STRUCT_SUFFIX for
     * the per-source-file structure documents.
     */
    private static final String XREF_SUFFIX = ".xref.xml";
    
    /** クロスリファレンス情報を表す、Project単位のXML文書が書き込まれるファイル名 */
    private static final String PROJECT_FILE = "project.xref.xml";

    /** クロスリファレンス情報を表す、Project単位のXML文書を生成するディレクトリのパス名 */
    private static String xrefDir;
    
    /**
     * Xref用のXML文書を出力するディレクトリ名を設定する.
     * @param dir     ディレクトリ名
     */
    public static void setXrefDir(String dir) {
        // The directory is stored in canonical form, so every derived path shares the same
        // normalized prefix.
        xrefDir = SystemProperties.getCanonicalPath(dir);
    }
    
    /**
     * Xref用のXML文書を出力するディレクトリ名を返す.
     * @return      ディレクトリ名
     */
    public static String getXrefDir() {
        return xrefDir;
    }
    
    /**
     * クロスリファレンス情報の作成のために、行番号と子孫の情報を設定する.
     * @param list   指定されたJavaXMLTextリスト
     */
    public static void init(List list) {
        // Line numbers and descendants must be set before GenFileXML or GenProjectXML read lines
        // and nested elements.
        Repository.setLineNumber();
        Repository.setDescendants();
    }

    /**
     * Projectに関するクロスリファレンス情報を含むXML文書を記述する
     * ファイル名 (フルパスを含む) を返す.
     * @return       ファイル名
     */
    public static String getXrefProjectFile() {
        // For example, an xrefDir of /w/xref_xml gives /w/xref_xml/project.xref.xml where / is the
        // separator.
        return xrefDir + File.separator + PROJECT_FILE;
    }

    /**
     * ソースコードのプログラム構造を記したXML文書を記述するファイル名を返す.
     * @param filename     ソースファイル名
     * @return             ファイル名
     */
    public static String getPgStructFileName(String filename) {
        String basename = SystemProperties.getXMLBaseName(filename);
        return xrefDir + File.separator + basename + STRUCT_SUFFIX;
    }

    /**
     * ソースコードのCRを追加したXML文書を記述するファイル名を返す.
     * @param fqn          クラスの完全限定名
     * @return             ファイル名
     */
    public static String getXrefFileName(String fqn) {
        // Dots become path separators, so packages map to directories: fqn p.q.R gives
        // xrefDir/p/q/R.xref.xml where / is the separator.
        String basename = fqn.replace('.', File.separatorChar);
        return xrefDir + File.separator + basename + XREF_SUFFIX;
    }
    
    /**
     * リポジトリ内の全XML文書を表示する.
     */
    public static void printAllXMLDocuments() {
        Repository.printAllXMLDocuments();
    }

    /**
     * 指定されたクラスがプロジェクトに含まれるかどうかを返す.
     * 同一のJavaFileの入れ子クラスが同じファイル名をもつ点を利用し、チェックを行う.
     */
    public static boolean isInProject(JavaClass jc) {
        return isInProject(jc.getJavaFile().getName());
    }

    /**
     * 指定されたファイル名に対応するクラスがプロジェクトに含まれるかどうかを返す.
     * @param filename        ファイル名
     * @return                指定されたファイル名のクラスがプロジェクトに含まれる場合にはtrue, そうでない場合にはfalse
     */
    public static boolean isInProject(String filename) {
        return SystemProperties.isInProjectDir(filename);
    }
    
    /**
     * 指定されたクラスがJDKに含まれるかどうかを返す.
     * @return        指定されたクラスがJDKに含まれる場合にはtrue, そうでない場合にはfalse
     */    
    public static boolean isInJDK(JavaClass jc) {
        return SystemProperties.isInJDK(jc.getJavaFile().getJarName());
    }

    /**
     * メインメソッド.
     * 引数はXML文書のディレクトリを指定する.
     */
    public static void main(String[] args) {

        // Exactly one argument is required; any other count only prints the usage line.
        if (args.length == 1) {
            
            String dir = SystemProperties.getCanonicalPath(args[0]);
            // The settings are established before the repository is restored and before the xref
            // directory is derived from getJdbDir.
            SystemProperties.setApplicationDir(".");
            SystemProperties.setDefaultProjectSetting(dir);
            Repository.recoverJavaXMLTexts();
            
            setXrefDir(SystemProperties.getJdbDir() + File.separator + XREF_DIR);
            
            ArrayList javaTexts = Repository.getJavaTexts();
            init(javaTexts);

            // Passing every text makes both branches of GenProjectXML.write cover the whole
            // repository. The exception is an empty repository with an existing project.xref.xml,
            // in which case nothing is rewritten.
            GenFileXML.write(javaTexts);
            GenProjectXML.write(javaTexts);
            
        } else {
            System.err.println("Usage: java GetXref xml_dir");
        }
    }
}
