/*
 * Keeps the tool's settings in static state, backed by two property files: a tool-wide one in the
 * application directory (project directory, Sapid and Cygwin directories, JDK file) and a
 * per-project one in the project's .jdb directory (source directory and class path). Loading the
 * tool-wide file reapplies the saved project directory, which loads the project file and sets the
 * source directory and class path. Changing the class path deletes both generated XML directories
 * and hands Repository's Java and class texts to Repository.remove. The class also turns paths
 * into canonical or relative forms, maps Java files to XML file names under .jdb, and collects or
 * deletes files recursively.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class SystemProperties {

    /**
     * Null until first set; getApplicationDir falls back to "." so callers never see null from it.
     */
    private static String applicationDir = null;

    /**
     * Canonical project path, null until setProjectDir gets a non-null argument; getJdbDir and the
     * project load and store methods build their paths from it.
     */
    private static String projectDir;
    private static String sourceXMLDir;
    private static String classXMLDir;

    /**
     * Base name of both property files; getPropertyFileName appends an OS suffix.
     */
    private static final String PROPERTY_NAME = ".properties";
    /**
     * Tool-wide settings, read from and written to the application directory.
     */
    private static Properties systemProperties = new Properties();

    private static final String prop_Project_Dir = "Project.Dir";
    private static final String prop_Sapid_Dir = "Sapid.Dir";
    private static final String prop_Cygwin_Dir = "Cygwin.Dir";
    private static final String prop_JDK_File = "JDK.File";

    /**
     * Per-project settings, read from and written to <project>/.jdb.
     */
    private static Properties projectProperties = new Properties();

    private static final String prop_Source_Dir = "Source.Dir";
    private static final String prop_ClassPath_Dir = "ClassPath.Dir";
    
    /**
     * Name of the per-project working directory that holds the project property file and both
     * generated XML directories.
     */
    public static final String JDB_DIR = ".jdb";
    private static final String SOURCE_XML_DIR = "source_xml";
    private static final String CLASS_XML_DIR = "class_xml";

    /**
     * The current working directory becomes the application directory; when its property file
     * loads, the project settings are restored through loadSystemProperties.
     */
    public static void setDefaultSettings() {
        setApplicationDir(".");
        loadSystemProperties();
    }

    public static void updateDefaultProjectDir(String projectDir) {
        // Saving comes first because storeProjectProperties writes under the current project
        // directory, which setDefaultProjectSetting then replaces.
        storeProjectProperties();
        setDefaultProjectSetting(projectDir);
    }

    /**
     * Order matters: the project directory must be set before loading, because the file is read
     * from the .jdb under it; the source dir is then set to the project directory itself, and so
     * is the class path unless the project's file keeps one.
     */
    public static void setDefaultProjectSetting(String projectDir) {
        setProjectDir(projectDir);
        // Even after a successful load the key may be missing, and then classPath is null and
        // falls back to the project directory below.
        String classPath = loadProjectProperties() ? getProperty(projectProperties, prop_ClassPath_Dir) : null;
        setSourceDir(projectDir);
        setClassPath(classPath != null ? classPath : projectDir);
    }

    public static void setApplicationDir(String applicationDir) {
        // File.getPath only normalises the separators, so "." stays "." and is not made absolute.
        SystemProperties.applicationDir = new File(applicationDir).getPath();
    }

    public static String getApplicationDir() {
        if (applicationDir == null) {
            setApplicationDir(".");
        }
        return applicationDir;
    }

    
    public static void setJDKFileName(String value) {
        // A null value leaves any stored JDK file unchanged; others are stored in canonical form.
        if (value != null) {
            setProperty(systemProperties, prop_JDK_File, getCanonicalPath(value));
        }
    }

    /**
     * Java 9 and later have no sun.boot.class.path: with no JDK file set, the path is then empty.
     */
    public static String getJDKFileName() {
        String value = getProperty(systemProperties, prop_JDK_File);
        if (value == null) {
            value = System.getProperty("sun.boot.class.path", "");
        }
        return value;
    }

    public static void setSapidDir(String value) {
        if (value != null) {
            setProperty(systemProperties, prop_Sapid_Dir, getCanonicalPath(value));
        }
    }

    public static String getSapidDir() {
        return getProperty(systemProperties, prop_Sapid_Dir);
    }

    public static void setCygwinDir(String value) {
        if (value != null) {
            setProperty(systemProperties, prop_Cygwin_Dir, getCanonicalPath(value));
        }
    }
    
    public static String getCygwinDir() {
        return getProperty(systemProperties, prop_Cygwin_Dir);
    }

    /**
     * Builds the XML directories under the canonical project path, e.g. /p gives
     * /p/.jdb/source_xml and /p/.jdb/class_xml; null changes nothing.
     */
    public static void setProjectDir(String projectDir) {
        if (projectDir != null) {
            String projectPath = getCanonicalPath(projectDir);
            String jdbDir = projectPath + File.separator + JDB_DIR;
            setProjectDir(projectPath, jdbDir + File.separator + SOURCE_XML_DIR, jdbDir + File.separator + CLASS_XML_DIR);
        }
    }

    /**
     * The field holds the canonical project path, while the stored Project.Dir property is the
     * argument as passed; a null XML directory argument keeps the previous directory.
     */
    public static void setProjectDir(String projectDir, String sourceXMLDir, String classXMLDir) {
        if (projectDir != null) {
            SystemProperties.projectDir = getCanonicalPath(projectDir);
            setSourceXMLDir(sourceXMLDir);
            setClassXMLDir(classXMLDir);
            setProperty(systemProperties, prop_Project_Dir, projectDir);
        }
    }

    public static String getProjectDir() {
        return projectDir;
    }

    /**
     * Stored in the project properties, so it is saved with the project and read back by
     * loadProjectProperties.
     */
    public static void setSourceDir(String value) {
        if (value != null) {
            setProperty(projectProperties, prop_Source_Dir, getCanonicalPath(value));
        }
    }

    public static String getSourceDir() {
        return getProperty(projectProperties, prop_Source_Dir);
    }

    /**
     * The value is stored as given, not canonicalised; null leaves the class path unchanged.
     */
    public static void setClassPath(String value) {
        if (value != null) {
            // Read before the store so the old value includes the source-directory fallback: with
            // source /p and no class path, setClassPath("/p") compares "/p" to "/p" and removes
            // nothing.
            String oldValue = getClassPath();
            setProperty(projectProperties, prop_ClassPath_Dir, value);

            // A changed class path invalidates all generated XML files
            if (!oldValue.equals(getClassPath())) {
                removeDir(getSourceXMLDir());
                removeDir(getClassXMLDir());

                Repository.remove(Repository.getJavaTexts());
                Repository.remove(Repository.getClassTexts());
            }
        }
    }

    /**
     * Falls back to the source directory, and is null only when neither is set.
     */
    public static String getClassPath() {
        String value = getProperty(projectProperties, prop_ClassPath_Dir);
        if (value == null) {
            value = getSourceDir();
        }
        return value;
    }

    public static String getJdbDir() {
        return getProjectDir() + File.separator + JDB_DIR;
    }
    
    public static void setSourceXMLDir(String value) {
        if (value != null) {
            sourceXMLDir = getCanonicalPath(value);
        }
    }
    
    public static String getSourceXMLDir() {
        return sourceXMLDir;
    }

    public static void setClassXMLDir(String value) {
        if (value != null) {
            classXMLDir = getCanonicalPath(value);
        }
    }

    public static String getClassXMLDir() {
        return classXMLDir;
    }

    public static ArrayList collectProjectJavaFiles(String fileName) {
        return collectProjectJavaFiles(fileName, "");
    }

    /**
     * Walks fileName recursively and returns canonical paths of files ending in ".java", skipping
     * directories named excludedName.
     */
    public static ArrayList collectProjectJavaFiles(String fileName, String excludedName) {
        ArrayList javaFileNames = new ArrayList();
        collectProjectFiles(fileName, javaFileNames, ".java", excludedName);
        return javaFileNames;
    }

    public static ArrayList collectProjectXMLFiles(String fileName) {
        return collectProjectXMLFiles(fileName, "");
    }

    public static ArrayList collectProjectXMLFiles(String fileName, String excludedName) {
        ArrayList xmlFileNames = new ArrayList();
        // Matches only the ".java.xml" suffix, so .class.xml files in the same tree are never
        // collected.
        collectProjectFiles(fileName, xmlFileNames, ".java.xml", excludedName);
        return xmlFileNames;
    }

    /**
     * Any directory, the starting one included, is skipped with its whole subtree when its own
     * name equals excludedName, at any depth. The suffix test is a case-sensitive match on the
     * whole path string, and a path that does not exist adds nothing.
     */
    public static void collectProjectFiles(String fileName, ArrayList resultFiles, String extension, String excludedName) {
        File file = new File(fileName);
        if (file.isDirectory() && !file.getName().equals(excludedName)) {
            String[] fileNames = file.list();
            for (int i = 0; i < fileNames.length; i++) {
                collectProjectFiles(fileName + File.separator + fileNames[i], resultFiles, extension, excludedName);
            }
        } else if (file.isFile() && fileName.endsWith(extension)) {
            resultFiles.add(getCanonicalPath(fileName));
        }
    }

    /**
     * True when no source directory is set; /src2/A.java is not inside /src.
     */
    public static boolean isInProjectDir(String fileName) {
        String sourceDir = getSourceDir();
        if (sourceDir == null || fileName.startsWith(sourceDir + File.separator)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each path-separated entry of the JDK file name is canonicalised and compared exactly, so
     * fileName must already be canonical to match; an empty JDK path gives false.
     */
    public static boolean isInJDK(String fileName) {
        String classpath = getJDKFileName();
        StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
        while (st.hasMoreTokens()) {
            String jdkPath = getCanonicalPath(st.nextToken());
            if (jdkPath.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the base and one separator, e.g. /p/src/a/B.java against /p/src gives a/B.java; a name
     * outside the base (/p/src2/A.java too), or equal to it, is returned as passed in, not canonical.
     */
    public static String getRelativePath(String fileName, String baseName) {
        String canonicalName = getCanonicalPath(fileName);
        String baseCanonicalName = getCanonicalPath(baseName);

        if (canonicalName.startsWith(baseCanonicalName + File.separator)) {
            return canonicalName.substring(baseCanonicalName.length() + 1);
        }
        return fileName;
    }

    /**
     * If the canonical form cannot be computed, the name is returned unchanged rather than
     * failing.
     */
    public static String getCanonicalPath(String name) {
        File f = new File(name);
        try {
            return f.getCanonicalPath();
        } catch (IOException e) {
            return name;
        }
    }

    /**
     * E.g. with source dir /p/src and source XML dir /p/.jdb/source_xml, /p/src/a/B.java maps to
     * /p/.jdb/source_xml/a/B.java.xml.
     */
    public static String getXMLFileNameInSourceXMLDir(String javaFileName) {
        return getSourceXMLDir() + File.separator + getXMLBaseName(javaFileName) + ".java.xml";
    }
    
    public static String getXMLFileNameInClassXMLDir(String javaFileName) {
        return getClassXMLDir() + File.separator + getXMLBaseName(javaFileName) + ".class.xml";
    }

    /**
     * Joins the package directory and the file name, then drops everything from the last dot, so
     * /p/src/a/B.java under /p/src gives a/B. For a file outside the source dir the package part
     * is its whole parent path as passed.
     */
    public static String getXMLBaseName(String javaFileName) {
        String prefixName = "";
        String packageName = getPackageName(javaFileName);
        if (packageName.length() != 0) {
            prefixName = packageName + File.separator;
        }

        String relativeName = prefixName + getFileName(javaFileName);
        return relativeName.substring(0, relativeName.lastIndexOf("."));
    }

    public static String getFileName(String javaFileName) {
        // Text after the last separator, or the whole string when it has none.
        return javaFileName.substring(javaFileName.lastIndexOf(File.separator) + 1);
    }

    /**
     * Returns the directory part of the path relative to the source dir, with separators and not
     * dots, e.g. a/b for /p/src/a/b/C.java; a file directly in the source dir gives "".
     */
    private static String getPackageName(String javaFileName) {
        String relativeName = getRelativePath(javaFileName, getSourceDir());
        int delimiter = relativeName.lastIndexOf(File.separator);
        if (delimiter != -1) {
            return relativeName.substring(0, delimiter);
        }
        return "";
    }

    /**
     * When the file cannot be read, false is returned and the project settings are left as they
     * are.
     */
    public static boolean loadSystemProperties() {
        if (loadProperties(systemProperties, getApplicationDir())) {
            setDefaultProjectSetting(getProperty(systemProperties, prop_Project_Dir));
            return true;
        }
        return false;
    }

    public static boolean loadProjectProperties() {
    	return loadProperties(projectProperties, getProjectDir() + File.separator + JDB_DIR);
    }

    public static boolean loadProjectProperties(String filePath) {
        return loadProperties(projectProperties, filePath);
    }

    /**
     * Any IOException, a missing file among them, gives false. Properties.load adds the entries to
     * the existing ones without clearing the others first.
     */
    private static boolean loadProperties(Properties property, String filePath) {
        String propertyFileName = filePath + File.separator + getPropertyFileName();
        try {
            InputStream in = new FileInputStream(propertyFileName);

            if (in == null) {
                return false;
            } else {
                try {
                    property.load(in);
                } finally {
                    in.close();
                }
            }
            return true;

        } catch (IOException e) {
        }
        return false;
    }

    public static boolean storeSystemProperties() {
        return storeProperties(systemProperties, getApplicationDir());
    }

    public static boolean storeProjectProperties() {
    	return storeProperties(projectProperties, getProjectDir() + File.separator + JDB_DIR);
    }

    public static boolean storeProjectProperties(String filePath) {
        return storeProperties(projectProperties, filePath);
    }

    /**
     * Overwrites the file and returns true on success; the directory is not created here, so a
     * missing directory makes FileOutputStream throw and the method returns false.
     */
    private static boolean storeProperties(Properties property, String filePath) {
        String propertyFileName = filePath + File.separator + getPropertyFileName();

        try {
            OutputStream out = new FileOutputStream(propertyFileName);
            try {
                property.store(out, " JTOOL properties for " + System.getProperty("os.name"));
            } finally {
                out.close();
            }
            return true;

        } catch (IOException e) {
        }
        return false;
    }

    /**
     * A null table or key is ignored. The value must not be null because Properties rejects null
     * values, which is why the setters above check it first.
     */
    public static void setProperty(Properties property, String key, String value) {
        if (property == null || key == null) {
            return;
        }
        property.setProperty(key, value);
    }

    public static String getProperty(Properties property, String key) {
        if (property == null || key == null) {
            return null;
        }
        return property.getProperty(key);
    }

    /**
     * Picks the file by OS name, e.g. ".properties.windows" on Windows and ".properties.unix"
     * elsewhere, so each platform keeps its own paths.
     */
    private static String getPropertyFileName() {
        String fileName = PROPERTY_NAME;

        if (System.getProperty("os.name").startsWith("Windows")) {
            fileName += ".windows";
        } else {
            fileName += ".unix";
        }
        return fileName;
    }

    public static void makeDir(String name) {
        File dir = new File(name);
        // Creates any missing parent directories too; the result is not checked.
        dir.mkdirs();
    }

    /**
     * Deletes depth-first, because File.delete removes a directory only once it is empty. A plain
     * file is deleted directly, and any failed delete is ignored.
     */
    public static void removeDir(String name) {
        File dir = new File(name);
        if (dir.isDirectory()) {
            String[] fileNames = dir.list();
            for (int i = 0; i < fileNames.length; i++) {
                String childFile = name + File.separator + fileNames[i];
                removeDir(childFile);
            }
        }
        dir.delete();
    }
    
    public static void removeFile(String fileName) {
        File file = new File(fileName);
        file.delete();
    }
}
