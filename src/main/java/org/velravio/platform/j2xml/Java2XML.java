/*
 * Turns Java source text into XML by writing it to a temporary directory, optionally compiling it
 * with Javac, running Millx on the copy and wrapping the resulting file's text in a JavaXMLText.
 * One shared instance holds the temporary and class directories. init must run before any
 * parseXMLText call, because getTempFile and Javac use the directories that initDir creates.
 * createXMLText also replaces the file's entry in Repository. Failures are reported as
 * WarningEvent through EventSource and give null. terminated removes the DTD copy, both
 * directories and the SDB directory.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velravio.platform.event.EventSource;
import org.velravio.platform.event.WarningEvent;
import org.velravio.platform.j2xml.millx.Millx;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.util.WriteFile;

/**
 * JavaファイルからXMLテキストを生成します。
 */
public class Java2XML extends EventSource {
    
    /** XML生成クラス */
    private static Java2XML singleton = new Java2XML();
    
    /** javaファイル変換時に使用するテンポラリディレクトリ */
    private static String TEMPDIR = "TEMP";
    /**
     * Stays null until initDir runs.
     */
    private File tmpDir;
    
    /** javaファイルコンパイル時に使用するテンポラリディレクトリ */
    private static String CLASSDIR = "CLASS";
    private File classDir;
    
    /** コンパイルチェックフラグ */
    private boolean doCompilerCheck = false;
    
    /*
     * 初期化関連
     */
    private static String SAPIDSDB = "SDB";
    private static String JXDTD = "JX-model3.dtd";
    
    /**
     * 外部からのインスタンス生成を禁止します。
     */
    private Java2XML() {
    }

    /**
     * Java2XMLクラスのインスタンスを取得します。
     * @return ただ１つのJava2XMLクラスのインスタンス
     */
    public static Java2XML getInstance() {
        return singleton;
    }

    /**
     * Millxを初期化し、一時ディレクトリを初期化します。
     */
    public void init() {
        // Millx gets the SDB directory under the application directory, which terminated later
        // removes.
        Millx.init(SystemProperties.getApplicationDir() + File.separator + SAPIDSDB);
        initDir();
    }

    public void initDir() {
        tmpDir = new File(SystemProperties.getApplicationDir() + File.separator + TEMPDIR);
        // Removing and then recreating the directory empties it on each initialization; mkdir
        // creates one level, so the application directory must already exist.
        remove(tmpDir.getPath());
        tmpDir.mkdir();
        
        classDir = new File(SystemProperties.getApplicationDir() + File.separator + CLASSDIR);
        remove(classDir.getPath());
        classDir.mkdir();
    }

    // JavaXMLText作成で共通のDTDファイルを使用する
    public void initDTD() {
        // DTDファイルを作業ディレクトリにコピー
        String path = SystemProperties.getSapidDir() + "/lib/DTD/" + JXDTD;
        path = path.replace('/', File.separatorChar);
        // A read or write failure is swallowed, so no DTD copy is written and the caller is not
        // told.
        try {
            String content = ReadFile.read(path);
            WriteFile.write(SystemProperties.getApplicationDir() + File.separator + JXDTD,
                        content);
        } catch (IOException ex) {
        }
    }
    
    public void termDTD() {
        remove(SystemProperties.getApplicationDir() + File.separator + JXDTD);
    }
    
    public void termDir() {
        // Needs initDir to have run first, because tmpDir and classDir are only set there.
        remove(tmpDir.getPath());
        remove(classDir.getPath());
    }
    
    public void terminated() {
        termDTD();
        termDir();
        remove(SystemProperties.getApplicationDir() + File.separator + SAPIDSDB);
    }
    
    private static void remove(String path) {
        SystemProperties.removeDir(path);
    }

    
    /**
     * コンパイルチェックフラグをセットします。
     * @param flag コンパイルチェック時に使用
     */
    public void setCompilerCheck(boolean flag) {
        doCompilerCheck = flag;
    }

    /**
     * コンパイルチェックフラグを返します。
     * @return コンパイルチェックフラグ
     */
    public boolean getCompilerCheck() {
        return doCompilerCheck;
    }

    /*
     * テキスト生成関連
     */
    // 引数として与えられたファイル名のJavaファイルをJavaXMLTextに変換

    public JavaXMLText parseXMLText(String filename) {
        File file = new File(filename);
        return parseXMLText(file);
    }

    public JavaXMLText parseXMLText(File file) {
        // readFile gives null when the file can't be read, and parseXMLText then returns null.
        return parseXMLText(file.getPath(), readFile(file));
    }

    // XMLText化されるファイル名とテキストを指定
    public String createXMLText(String filename, String javaContent) {
        // The old entry is removed before parsing, so a failed parse leaves no entry for this file
        // name.
        Repository.remove(filename); // 前のを削除・・
        JavaXMLText text = parseXMLText(filename, javaContent);
        if (text != null) {
            Repository.add(text);
            return text.getContent();
        } else {
            return null;
        }
    }
 
    // ファイル名とJavaテキストからJavaXMLTextを生成
    public JavaXMLText parseXMLText(String filename, String content) {
        if (content == null) {
            return null;
        }
        File file = null;

        JavaXMLText xmlText = null;
        try {
            // Only the last path component is kept under tmpDir, so sources with the same name in
            // different directories share one temporary file.
            file = getTempFile(filename, content);
            // コンパイルチェック指定ならば
            if (doCompilerCheck) {
                Javac.run(filename, file, classDir.getPath());
            }
            File xmlfile = Millx.run(file);
            String fullXMLText = readFile(xmlfile);
            xmlText = new JavaXMLText(filename, fullXMLText);
        } catch (Exception e) {
            // A javac, millx or DOM failure becomes a warning event plus null.
            fire(new WarningEvent(this, e.getMessage()));
            return null;
        } finally {
            if (file != null) {
                // The temporary source copy is deleted on success and on failure; the Millx output
                // file is not deleted here.
                file.delete();
            }
        }
        return xmlText;
    }

    // XML変換すべきファイルをテンポラリにコピーし、そのファイルを取得
    private File getTempFile(String filename, String content) throws IOException {
        File file = new File(filename);
        return copy(tmpDir.getPath() + File.separator + file.getName(), content);
    }
    
    private File copy(String filename, String content) throws IOException {
        // parseXMLText already returns early on null content, so the null branch is reached only
        // from other callers.
        if (content != null) {
            File file = new File(filename);
            writeFile(file, content);
            return file;
        } else {
            return null;
        }
    }
    
    private String readFile(File file) {
        try {
            return ReadFile.read(file);
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * A write failure is thrown, so parseXMLText gives a warning and null.
     */
    private void writeFile(File file, String content) throws IOException {
        WriteFile.write(file, content);
    }
    
    // テスト用！！
    public String createXMLTextOnTest(String filename){
        String javaContent = readFile(new File(filename));
        return createXMLText(filename, javaContent);
    }
    
    /**
     * メインメソッド
     * 引数として指定されたJavaソースファイルからXMLTextを作成します。
     */
    public static void main(String [] argv) {
        String [] filenames = argv;

        if (filenames.length == 1) {
            if (!SystemProperties.loadSystemProperties()) {
                return;
            }
            Java2XML.getInstance().init();
            // The canonical path becomes both the file read and the name recorded in Repository.
            String filename = SystemProperties.getCanonicalPath(filenames[0]);
            String content = Java2XML.getInstance().createXMLTextOnTest(filename);
            System.out.print(content);
            // Cleanup runs only if no exception escapes the calls above.
            Java2XML.getInstance().terminated();
        } else {
            System.err.println("Usage: java Java2XML javafile");
        }
    }
}
