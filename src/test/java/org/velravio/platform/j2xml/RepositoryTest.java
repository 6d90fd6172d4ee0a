/*
 * Converts a three-file project with the Repository main: Shape, Circle extending Shape, and Main
 * using both. It reads the models stored under .jdb, source_xml for project sources and class_xml
 * for JDK classes. Tests check that names resolve across files and into the JDK, along with
 * ancestors, the line map and sort lookup. They also check incremental re-conversion and JDK
 * detection without a boot class path. One test drives Repository in-process and checks its
 * warnings for javac rejections and duplicate classes.
 */
package org.velravio.platform.j2xml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;
import org.velravio.platform.event.WarningEvent;
import org.velravio.platform.event.WarningEventListener;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOM2Code;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.dom.GetSortAtPosition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Job 1: converting a project, and the rules it rests on. */
public class RepositoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static final String SHAPE = "package a;\n\npublic abstract class Shape {\n"
            + "    public static int count = 0;\n"
            + "    public abstract double area();\n"
            + "    public String getName() { return \"shape\"; }\n}\n";
    static final String CIRCLE = "package a;\n\npublic class Circle extends Shape {\n"
            + "    private double r = 1;\n"
            + "    public double area() { return Math.PI * r * r; }\n}\n";
    static final String MAIN = "package b;\n\nimport a.Circle;\nimport a.Shape;\n\npublic class Main {\n"
            + "    public static void main(String[] args) {\n"
            + "        Circle c = new Circle();\n"
            + "        int n = Shape.count;\n"
            + "        if (n > 0) n = c.getName().length();\n"
            + "        java.util.List l = new java.util.ArrayList();\n"
            + "        l.add(c);\n"
            + "    }\n}\n";

    /**
     * newFolder fails if the folder already exists, so each test calls this at most once.
     */
    private File project() throws Exception {
        File dir = tmp.newFolder("project");
        Jobs.write(dir, "a/Shape.java", SHAPE);
        Jobs.write(dir, "a/Circle.java", CIRCLE);
        Jobs.write(dir, "b/Main.java", MAIN);
        return dir;
    }

    /**
     * The temporary root serves as both the working directory and the class path.
     */
    private String convert(File dir) throws Exception {
        return Jobs.java(tmp.getRoot(), "org.velravio.platform.j2xml.Repository", "-sapiddir", Jobs.sapidDir(),
                "-classpath", tmp.getRoot().getPath(), dir.getPath());
    }

    private static Document xml(File dir, String name) throws Exception {
        return DOMTreeCreator.create(ReadFile.read(new File(dir, ".jdb/" + name)));
    }

    /** The ident element whose text is name, the first one that has the given attribute. */
    private static Element ident(Document doc, String name, String attr) {
        NodeList l = doc.getElementsByTagName("ident");
        for (int i = 0; i < l.getLength(); i++) {
            Element e = (Element) l.item(i);
            if (e.getFirstChild().getNodeValue().equals(name) && e.hasAttribute(attr)) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void projectIsConvertedWithNamesResolvedAcrossFilesAndIntoTheJDK() throws Exception {
        File dir = project();
        String out = convert(dir);
        assertTrue(out, out.contains("Conversion Time: "));
        // The TEMP and SDB work directories are gone once conversion ends.
        assertFalse(new File(tmp.getRoot(), "TEMP").exists() || new File(tmp.getRoot(), "SDB").exists());

        Document shape = xml(dir, "source_xml/a/Shape.java.xml");
        Document main = xml(dir, "source_xml/b/Main.java.xml");
        // Main's model gives back its source text exactly.
        assertEquals(MAIN, DOM2Code.getCode(main));
        assertEquals("level3", main.getDocumentElement().getAttribute("sort"));

        // For Shape.count, ref names the declaring class, fqn names the field's type, and defid
        // equals the id of the Field in Shape's model. The parent is marked as read, since the
        // value is only read.
        Element count = ident(main, "count", "ref");
        assertEquals("a.Shape", count.getAttribute("ref"));
        assertEquals("int", count.getAttribute("fqn"));
        Element field = (Element) shape.getElementsByTagName("Field").item(0);
        assertEquals(field.getAttribute("id"), count.getAttribute("defid"));
        assertEquals("yes", ((Element) count.getParentNode()).getAttribute("read"));

        Element local = (Element) main.getElementsByTagName("Local").item(0);
        NodeList refs = main.getElementsByTagName("ident");
        // c appears three times: in its declaration, in c.getName() and in l.add(c). Every one
        // must carry the Local's id.
        int uses = 0;
        for (int i = 0; i < refs.getLength(); i++) {
            Element e = (Element) refs.item(i);
            if (e.getFirstChild().getNodeValue().equals("c")) {
                assertEquals(local.getAttribute("id"), e.getAttribute("defid"));
                uses++;
            }
        }
        assertEquals(3, uses);

        Element getName = ident(main, "getName", "ref");
        assertEquals("a.Shape", getName.getAttribute("ref"));
        // Method item 1 is getName, because the abstract area comes first.
        assertEquals(((Element) shape.getElementsByTagName("Method").item(1)).getAttribute("id"),
                getName.getAttribute("defid"));
        assertEquals("java.lang.String", ident(main, "length", "ref").getAttribute("ref"));

        Document circle = xml(dir, "source_xml/a/Circle.java.xml");
        assertEquals("java.lang.Math", ident(circle, "PI", "ref").getAttribute("ref"));
        NodeList ances = circle.getElementsByTagName("Ances");
        List names = new ArrayList();
        for (int i = 0; i < ances.getLength(); i++) {
            names.add(((Element) ances.item(i)).getAttribute("name"));
        }
        // Ancestors run from the class itself up through Shape to Object.
        assertEquals("[a.Circle, a.Shape, java.lang.Object]", names.toString());

        Document string = xml(dir, "class_xml/java/lang/String.class.xml");
        assertEquals("java.lang.String", ((Element) string.getElementsByTagName("Class").item(0)).getAttribute("fqn"));
        // ArrayList implements List itself, not only through AbstractList
        ances = xml(dir, "class_xml/java/util/ArrayList.class.xml").getElementsByTagName("Ances");
        names.clear();
        for (int i = 0; i < ances.getLength(); i++) {
            names.add(((Element) ances.item(i)).getAttribute("name") + ":" + ((Element) ances.item(i)).getAttribute("distance"));
        }
        // Distance 1 marks a direct supertype, so List must be recorded as a direct supertype of
        // ArrayList alongside AbstractList.
        assertTrue(names.toString(), names.contains("java.util.AbstractList:1") && names.contains("java.util.List:1"));

        // lines and sorts at positions of the converted file
        HashMap lines = Id2Line.getId2LineMap(main);
        NodeList stmts = main.getElementsByTagName("Stmt");
        for (int i = 0; i < stmts.getLength(); i++) {
            Element s = (Element) stmts.item(i);
            // For every Stmt, the line map gives the same line as its line attribute.
            assertEquals(Integer.valueOf(s.getAttribute("line")), lines.get(s.getAttribute("id")));
        }
        assertEquals(Integer.valueOf(10), lines.get(ident(main, "getName", "ref").getParentNode().getAttributes().getNamedItem("id").getNodeValue()));
        // Positions are character offsets into MAIN: the if is an IFELSE, and the c in c.getName
        // resolves to a Local.
        assertEquals("IFELSE", new GetSortAtPosition(main, MAIN.indexOf("if (")).run());
        assertEquals("Local", new GetSortAtPosition(main, MAIN.indexOf("c.getName") ).run());
    }

    @Test
    public void withoutABootClassPathNoFileIsInTheJDK() {
        // Java 9 and later have no sun.boot.class.path
        String boot = System.clearProperty("sun.boot.class.path");
        try {
            assertFalse(SystemProperties.isInJDK(new File(tmp.getRoot(), "lib.jar").getPath()));
        } finally {
            // Restores the property for the tests that follow.
            System.setProperty("sun.boot.class.path", boot);
        }
    }

    @Test
    public void secondRunReparsesOnlyAChangedFileAndItsUsers() throws Exception {
        File dir = project();
        convert(dir);
        // With nothing changed since the first run, the second parses no file.
        assertFalse(convert(dir).contains("PARSE:"));

        File circle = new File(dir, "a/Circle.java");
        // The time is set 5 seconds ahead, so Circle is surely newer than its model. Its model is
        // deleted and reparsed, Main is reparsed because it uses Circle, and Shape is left alone.
        circle.setLastModified(System.currentTimeMillis() + 5000);
        String out = convert(dir);
        assertTrue(out, out.contains("DELETE: " + new File(dir, ".jdb/source_xml/a/Circle.java.xml")));
        assertTrue(out.contains("PARSE: " + circle));
        assertTrue(out.contains("PARSE: " + new File(dir, "b/Main.java")));
        assertFalse(out.contains("PARSE: " + new File(dir, "a/Shape.java")));
        assertTrue(new File(dir, ".jdb/source_xml/b/Main.java.xml").exists());
    }

    @Test
    public void duplicateClassesWarnAndJavacRejectsAFile() throws Exception {
        File dir = project();
        // Copy and Copy2 both declare a.Circle2, and Bad returns a String from an int method,
        // which javac rejects.
        Jobs.write(dir, "a/Copy.java", "package a;\nclass Circle2 { }\n");
        Jobs.write(dir, "a/Copy2.java", "package a;\nclass Circle2 { }\n");
        Jobs.write(dir, "a/Bad.java", "package a;\nclass Bad { int m() { return \"s\"; } }\n");
        final List warnings = new ArrayList();
        WarningEventListener l = new WarningEventListener() {
            public void printMessage(WarningEvent e) {
                warnings.add(e.getMessage());
            }
        };
        // The listener is removed in the finally block, so it does not collect warnings from later
        // tests.
        Repository.addEventListener(l);
        try {
            // The in-process order is: set the directories and project, turn the check on, then
            // init, parse and terminate.
            SystemProperties.setApplicationDir(tmp.newFolder("app").getPath());
            SystemProperties.setSapidDir(Jobs.sapidDir());
            SystemProperties.setDefaultProjectSetting(dir.getPath());
            Repository.setCompilerCheck(true);
            Repository.init();
            Repository.parse();
            Repository.terminate();
        } finally {
            Repository.setCompilerCheck(false);
            Repository.removeEventListener(l);
        }
        // Exactly two warnings arrive, javac's rejection before the duplicate class.
        assertEquals(2, warnings.size());
        assertTrue(warnings.get(0).toString().contains("incompatible types"));
        assertEquals("The same class a.Circle2 already exists in the project", warnings.get(1));
        assertFalse(new File(dir, ".jdb/source_xml/a/Bad.java.xml").exists());
        // raw types only give javac's notes, which are no failure
        assertTrue(new File(dir, ".jdb/source_xml/b/Main.java.xml").exists());
    }
}
