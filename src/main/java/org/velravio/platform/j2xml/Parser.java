/*
 * Turns Java source into its XML form through static calls that share state. init must run first:
 * it prepares the Millx database directory, clears and recreates a temp directory, sets the class
 * directory and copies the DTD. parse writes the given contents into the temp directory and, when
 * the compiler check is on, compiles them with javac. It then runs Millx and reads the resulting
 * XML file back. Success fires a notice. Any exception fires a warning and yields null. terminate
 * removes the directories and the DTD again.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.velravio.platform.event.NoticeEvent;
import org.velravio.platform.event.WarningEvent;
import org.velravio.platform.j2xml.millx.FixQName;
import org.velravio.platform.j2xml.millx.Millx;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.util.WriteFile;
import org.w3c.dom.Document;

/**
 * Parsing Java program to create an original XML expression.
 * 
 */
public class Parser {

    /**
     * These names are resolved under the application directory returned by SystemProperties.
     */
    private static final String CLASS_DIR = "CLASS";
    private static final String TEMP_DIR = "TEMP";
    private static final String SAPID_SDB_DIR = "SDB";
    private static final String JX3_DTD = "JX-model3.dtd";

    /**
     * Both stay null until init, so parse before init fails inside getTempFile and ends in a
     * warning and null.
     */
    private static File tmpDir;
    private static File classDir;
    
    /**
     * This flag is read at every parse. initDir only clears and creates the class directory if the
     * flag is already true when init runs.
     */
    private static boolean doCompilerCheck = false;

    /**
     * Initializes the parser, creates some files.
     */
    public static void init() {
        // With no application directory, nothing is set up and only a message is printed.
        String appDir = SystemProperties.getApplicationDir();
        if (appDir != null) {
            Millx.init(new StringBuffer().append(appDir).append(File.separator)
                                         .append(SAPID_SDB_DIR).toString());
            Parser.initDir(appDir);
            Parser.copyDTD(appDir);
        } else {
            System.err.println("Can not initialize perser. Please set an application directory.");
        }
    }

    /**
     * The temp directory is wiped on each init so files from an earlier run are gone. The class
     * directory path is always assigned, but it is cleared only under the compiler check.
     */
    private static void initDir(String appDir) {
        tmpDir = new File(new StringBuffer().append(appDir).append(File.separator).append(TEMP_DIR).toString());
        SystemProperties.removeDir(tmpDir.getPath());
        tmpDir.mkdir();
        classDir = new File(new StringBuffer().append(appDir).append(File.separator).append(CLASS_DIR).toString());
        if (doCompilerCheck) {
            SystemProperties.removeDir(classDir.getPath());
            classDir.mkdir();
        }
    }

    public static void copyDTD(String appDir) {
        // The path is built with '/' and then converted, so on Windows it ends in
        // "\lib\DTD\JX-model3.dtd".
        String dtdPath = new StringBuffer().append(SystemProperties.getSapidDir()).append("/lib/DTD/")
                                           .append(JX3_DTD).toString();
        dtdPath = dtdPath.replace('/', File.separatorChar);
        // A read or write failure is swallowed, leaving no DTD copy and giving no message.
        try {
            String contents = ReadFile.read(dtdPath);
            WriteFile.write(new StringBuffer().append(appDir).append(File.separator).append(JX3_DTD).toString(), contents);
        } catch(IOException ex) {
        }
    }

    /**
     * Terminates the parser, deletes some files.
     */
    public static void terminate() {
        // Each directory is removed only if init assigned it.
        String appDir = SystemProperties.getApplicationDir();
        SystemProperties.removeDir(new StringBuffer().append(appDir).append(File.separator)
                                                     .append(SAPID_SDB_DIR).toString());
        Parser.termDTD(appDir);
        if (tmpDir != null) {
            SystemProperties.removeDir(tmpDir.getPath());
        }
        if (classDir != null) {
            SystemProperties.removeDir(classDir.getPath());
        }
    }

    public static void termDTD(String appDir) {
        SystemProperties.removeFile(new StringBuffer().append(appDir).append(File.separator).append(JX3_DTD).toString());
    }

    public static void setCompilerCheck(boolean doCompilerCheck) {
        Parser.doCompilerCheck = doCompilerCheck;
    }

    public static boolean getCompilerCheck() {
        return doCompilerCheck;
    }

    /**
     * parse a Java source file, and return an XML file. 
     * @param fileName a name of Java source file
     * @return a string representation of a XML file
     */
    public static String parse(String fileName) {
        // If the file cannot be read, contents is null and the overload returns null without
        // firing any event.
        String contents = readFile(new File(fileName));
        return parse(fileName, contents);
    }

    /**
     * parse a Java source file, and return an XML file. 
     * @param fileName a name of Java source file
     * @return a string representation of a XML file
     */
    public static String parse(String fileName, String contents) {
        if (contents == null) {
            return null;
        }
        String retXML = null;
        File tempFile = null;
        File targetFile = null;
        try {
            // The copy keeps only the base name, so "src/a/Foo.java" becomes TEMP/Foo.java. javac
            // still receives the original path so that the source's own directory goes on its
            // class path.
            tempFile = getTempFile(fileName, contents);
            if (doCompilerCheck) {
                Javac.run(fileName, tempFile, classDir.getPath());
            }
            // If the Millx output cannot be read, retXML is null, yet the notice below still
            // fires.
            targetFile = Millx.run(tempFile);
            retXML = readFile(targetFile);
            EventManager.getInstance().fire(new NoticeEvent(new Repository(), "PARSE: " + fileName));
        } catch (Exception ex) {
            // The warning carries the exception's message, which for a failed compilation is
            // javac's error output.
            EventManager.getInstance().fire(new WarningEvent(new Parser(), ex.getMessage()));
        } finally {
           // Only the temp copy is deleted here; the Millx output file is left in place.
           if (tempFile != null) {
               tempFile.delete();
           }
        }
        return retXML;
    }

    /**
     * Fixes the qualified names in the document.
     * @param doc Document instance
     */
    public static void fix(Document doc) {
        FixQName.run(doc);
    }
    
    private static File getTempFile(String fileName, String contents) throws IOException {
        File file = new File(fileName);
        return copy(tmpDir.getPath() + File.separator + file.getName(), contents);
    }

    private static File copy(String fileName, String contents) throws IOException {
        if (contents != null) {
            File dest = new File(fileName);
            writeFile(dest, contents);
            return dest;
        }
        return null;
    }

    /**
     * Both exception kinds collapse to null, so callers cannot tell a missing file from a read
     * error.
     */
    private static String readFile(File file) {
        try {
            return ReadFile.read(file);
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * A write error is thrown, so parse gives a warning and null.
     */
    private static void writeFile(File file, String contents) throws IOException {
        WriteFile.write(file, contents);
    }
}
