/*
 * Holds one Java program as XML text together with its DOM tree, and keeps the two in step:
 * updateContent writes the tree back into the text, and refresh rebuilds the tree from the text.
 * getCode returns pending edited source if there is any, and otherwise regenerates source from the
 * tree. A creation timestamp is compared with the file's modification time to tell whether the
 * file on disk has changed since. Two duplicate-free lists record related file names.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.util.ArrayList;

import org.velravio.platform.xml.dom.DOM2Code;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.dom.DOMTreeWriter;

/**
 * Representing a Java program that is converted to an XML text.
 *
 */
public class JavaXMLText extends XMLText {

    /**
     * Set to the current time when the object is built; setDirty zeroes it so that isDirty reports
     * true.
     */
    private long lastModifiedTime;
    /**
     * While this is null, getClassPath falls back to the system-wide class path.
     */
    private String classPath;

    /**
     * The add methods keep both lists free of duplicates with a linear contains check, and the
     * getters return the live lists themselves.
     */
    private ArrayList usedFiles = new ArrayList();
    private ArrayList usingFiles = new ArrayList();

    /**
     * While non-null, this text takes precedence over the DOM in getCode, and isOnEdit reports
     * true.
     */
    private String sourceCodeOnEdit = null;

    private JavaXMLText() {
        super();
    }

    /**
     * No parsing happens here and doc stays null, so getCode and getLevel need refresh to build a
     * tree first.
     */
    public JavaXMLText(String pathName) {
        super(pathName, "");
        doc = null;
        lastModifiedTime = System.currentTimeMillis();
    }

    /**
     * A null tree from the creator is turned into an exception, so an object built this way always
     * has a document.
     */
    public JavaXMLText(String pathName, String xmlText) throws Exception {
        super(pathName, xmlText);
        doc = DOMTreeCreator.create(xmlText);
        if (doc == null) {
            throw new Exception("DOM: error");
        }
        lastModifiedTime = System.currentTimeMillis();
    }

    public boolean isJavaText() {
        return true;
    }

    public void updateContent() {
        content = DOMTreeWriter.getXMLText(doc);
    }

    public void refresh() {
        doc = DOMTreeCreator.create(content);
    }

    public String getCode() {
        if (getSourceCodeOnEdit() != null) {
            return getSourceCodeOnEdit();
        }
        return DOM2Code.getCode(doc);
    }

    /**
     * Reads the root's sort attribute, so "level3" gives 3. A missing attribute reads as an empty
     * string and, like any other value, gives 0.
     */
    public int getLevel() {
        String attr = doc.getDocumentElement().getAttribute("sort");
        if (attr.equals("level1")) {
            return 1;
        }
        if (attr.equals("level2")) {
            return 2;
        }
        if (attr.equals("level3")) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns time when the JavaXMLText is updated last time.
     * @return time when the JavaXMLText is updated last time.
     */
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public String getClassPath() {
        if (classPath != null) {
            return classPath;
        }
        return SystemProperties.getClassPath();
    }

    /**
     * Compares the timestamp with File.lastModified, which is 0 for a missing file. After
     * setDirty, this is true for any existing file.
     */
    public boolean isDirty() {
        File f = new File(pathName);
        return getSourceCodeOnEdit() == null && f == null || lastModifiedTime < f.lastModified();
    }

    public void setDirty() {
        lastModifiedTime = (long)0;
    }


    public void setSourceCodeOnEdit(String sourceCode) {
        sourceCodeOnEdit = sourceCode;
    }

    public String getSourceCodeOnEdit() {
        return sourceCodeOnEdit;
    }

    public void resetSourceCodeOnEdit() {
        sourceCodeOnEdit = null;
    }

    public boolean isOnEdit() {
        return sourceCodeOnEdit != null;
    }


    public void clearUsedFile() {
        usedFiles.clear();
    }

    public void clearUsingFile() {
        usingFiles.clear();
    }

    public void addUsedFile(String fileName) {
        if (!usedFiles.contains(fileName)) {
            usedFiles.add(fileName);
        }
    }

    public void addUsingFile(String fileName) {
        if (!usingFiles.contains(fileName)) {
            usingFiles.add(fileName);
        }
    }

    public ArrayList getUsedFiles() {
        return usedFiles;
    }

    public ArrayList getUsingFiles() {
        return usingFiles;
    }
}
