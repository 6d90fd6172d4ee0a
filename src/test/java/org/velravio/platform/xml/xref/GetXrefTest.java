package org.velravio.platform.xml.xref;

import static org.junit.Assert.*;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;

/** GetXref on a small project that job 1 has converted, both run as their commands. */
public class GetXrefTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File xrefDir;

    @BeforeClass
    public static void convertAndCrossReference() throws Exception {
        // An ampersand in the project's path, which project.xref.xml carries.
        File project = tmp.newFolder("R&D");
        Jobs.write(project, "p/Shape.java", "package p;\n\npublic interface Shape {\n    double area();\n}\n");
        Jobs.write(project, "p/Base.java", "package p;\n\npublic abstract class Base implements Shape {\n"
                + "    protected double size;\n\n    public double area() {\n        return size;\n    }\n}\n");
        Jobs.write(project, "p/Sq.java", "package p;\n\npublic class Sq extends Base {\n"
                + "    public double area() {\n        return size * size;\n    }\n\n"
                + "    public void set(double s) {\n        size = s;\n    }\n\n"
                + "    public void set(int s) {\n        set((double) s);\n    }\n}\n");
        Jobs.write(project, "q/Main.java", "package q;\n\nimport p.Sq;\n\npublic class Main {\n"
                + "    public static void main(String[] args) {\n        Sq sq = new Sq();\n        sq.set(2);\n"
                + "        System.out.println(sq.area());\n    }\n}\n");
        // An extra class path, which GetXref must keep rather than reset (that would wipe .jdb).
        File lib = tmp.newFolder("lib");
        File work = tmp.newFolder("work");
        String out = Jobs.java(work, "org.velravio.platform.j2xml.Repository", "-sapiddir", Jobs.sapidDir(),
                "-classpath", lib.getPath(), project.getPath());
        assertTrue(out, out.contains("Conversion Time"));
        assertTrue(Jobs.java(work, "org.velravio.platform.xml.xref.GetXref", project.getPath()).contains("project.xref.xml"));
        xrefDir = new File(project, ".jdb/xref_xml");
    }

    /** Evaluates an XPath expression on a file under xref_xml. */
    private static String xpath(String file, String expr) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(expr,
                DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xrefDir, file)));
    }

    @Test
    public void fieldReadersAndWritersAreTheReferringSpots() throws Exception {
        String size = "/Class/Field[A='size']/RefSrc";
        assertEquals("1", xpath("p/Base.xref.xml", "count(" + size + "[@write='yes' and not(@read)])"));
        assertEquals("p/Sq.java 9", xpath("p/Base.xref.xml", "concat(" + size + "[@write]/A/@href, ' ', "
                + size + "[@write]/A/@line)"));
        assertEquals("3", xpath("p/Base.xref.xml", "count(" + size + "[@read='yes' and not(@write)])"));
        assertEquals("2", xpath("p/Base.xref.xml", "count(" + size + "[@read]/A[@href='p/Sq.java' and @line='5'])"));
        assertEquals("size", xpath("p/Sq.pst.xml", "/File/FieldRef[A/@line='9']/RefTgt/A"));
        assertEquals("p/Base.java", xpath("p/Sq.pst.xml", "/File/FieldRef[A/@line='9']/RefTgt/A/@href"));
    }

    @Test
    public void methodCallersAreListedWithTheirFiles() throws Exception {
        assertEquals("q/Main.java 8", xpath("p/Sq.xref.xml",
                "concat(/Class/Method[A='set( int )']/RefSrc/A/@href, ' ', /Class/Method[A='set( int )']/RefSrc/A/@line)"));
        assertEquals("p/Sq.java 13", xpath("p/Sq.xref.xml",
                "concat(/Class/Method[A='set( double )']/RefSrc/A/@href, ' ', /Class/Method[A='set( double )']/RefSrc/A/@line)"));
        assertEquals("set( double )", xpath("p/Sq.xref.xml", "/Class/Method[A='set( int )']/Overloading/A"));
        assertEquals("q/Main.java", xpath("p/Sq.xref.xml", "/Class/Method[A='area( )']/RefSrc/A/@href"));
    }

    @Test
    public void overridesAndImplementationsGoBothWaysAndNeverToItself() throws Exception {
        assertEquals("p/Base.java", xpath("p/Sq.xref.xml", "/Class/Method[A='area( )']/Overriding/A/@href"));
        assertEquals("p/Shape.java", xpath("p/Sq.xref.xml", "/Class/Method[A='area( )']/Implementing/A/@href"));
        assertEquals("p/Sq.java", xpath("p/Base.xref.xml", "/Class/Method[A='area( )']/Overridden/A/@href"));
        assertEquals("2", xpath("p/Shape.xref.xml", "count(/Intf/Method/Implemented)"));
        assertEquals("2", xpath("p/Shape.xref.xml",
                "count(/Intf/Method/Implemented[A/@href='p/Base.java'] | /Intf/Method/Implemented[A/@href='p/Sq.java'])"));
        assertEquals("0", xpath("p/Shape.xref.xml", "count(//Implementing)"));
    }

    @Test
    public void subclassesAreNestedUnderTheirParents() throws Exception {
        assertEquals("p.Sq", xpath("p/Shape.xref.xml", "/Intf/SubClass[@fqn='p.Base']/SubClass/@fqn"));
        assertEquals("p.Sq", xpath("p/Base.xref.xml", "/Class/SubClass/@fqn"));
        assertEquals("p.Base", xpath("p/Sq.xref.xml", "/Class/SuperClass/@fqn"));
        assertEquals("p/Base.xref.xml", xpath("project.xref.xml", "/Project/Package[@name='p']/Class[@fqn='p.Base']/A/@href"));
        assertEquals(xrefDir.getParentFile().getParent(), xpath("project.xref.xml", "/Project/@path"));
    }

    @Test
    public void aFileThatCannotBeWrittenIsReported() throws Exception {
        File project = tmp.newFolder("blocked");
        Jobs.write(project, "p/A.java", "package p;\n\npublic class A {\n}\n");
        File work = tmp.newFolder("blocked-work");
        Jobs.java(work, "org.velravio.platform.j2xml.Repository", "-sapiddir", Jobs.sapidDir(), project.getPath());
        // A plain file stands where the package's folder must be made.
        Jobs.write(project, ".jdb/xref_xml/p", "");
        String out = Jobs.java(work, "org.velravio.platform.xml.xref.GetXref", project.getPath());
        assertTrue(out, out.contains("A.pst.xml (Not a directory)"));
    }
}
