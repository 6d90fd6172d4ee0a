/*
 * Checks that ClassFileParser turns a compiled class file into an XML model. A source is compiled
 * with the system Java compiler into a temporary folder, the class file is converted, and the
 * resulting DOM is inspected for the class, its supertypes, fields, constructor and methods. Types
 * are referred to by id, so the type helper follows typefirst to the matching Type element to read
 * its fqn. A class file that does not exist gives null.
 */
package org.velravio.platform.j2xml;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassFileParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Compiles one source into the temporary folder and returns the class file of the given class. */
    public static File compile(File dir, String fileName, String source, String className) throws Exception {
        File src = new File(dir, fileName);
        src.getParentFile().mkdirs();
        FileWriter w = new FileWriter(src);
        w.write(source);
        w.close();
        // run returns 0 on success; null streams mean the standard input, output and error.
        // getSystemJavaCompiler returns null when no compiler is present, so this needs a JDK.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", dir.getPath(), src.getPath()));
        // The class name's dots become directories: "p.A" gives p/A.class.
        return new File(dir, className.replace('.', '/') + ".class");
    }

    @Test
    public void classFileGivesItsXMLModel() throws Exception {
        File cls = compile(tmp.getRoot(), "p/A.java",
                "package p;\n"
                + "public class A extends java.util.ArrayList implements Runnable {\n"
                + "  public static final int X = 1;\n"
                + "  private String s;\n"
                + "  public A(int n) { }\n"
                + "  public void run() { }\n"
                + "  protected String[] names(int a, String b) { return null; }\n"
                + "}\n", "p.A");
        Document doc = DOMTreeCreator.create(ClassFileParser.createXMLText(cls.getPath()));
        Element root = doc.getDocumentElement();
        assertEquals("p.A", root.getAttribute("name"));
        Element c = (Element) root.getElementsByTagName("Class").item(0);
        assertEquals("p.A", c.getAttribute("fqn"));
        assertEquals("Public", c.getAttribute("access"));
        // Runnable comes back fully qualified even though the source wrote it bare.
        assertEquals("java.util.ArrayList", type(c, "ExtdOpt"));
        assertEquals("java.lang.Runnable", type(c, "ImplOpt"));

        NodeList fields = c.getElementsByTagName("Field");
        // Two fields, X and s, in source order, so item 0 is the static final X.
        assertEquals(2, fields.getLength());
        Element x = (Element) fields.item(0);
        assertEquals("yes", x.getAttribute("static"));
        assertEquals("yes", x.getAttribute("final"));
        assertEquals("int", type(x, null));
        assertEquals("Private", ((Element) fields.item(1)).getAttribute("access"));

        assertEquals(1, c.getElementsByTagName("Ctor").getLength());
        NodeList methods = c.getElementsByTagName("Method");
        // The constructor is a Ctor element, not a Method, so run is item 0 and names is item 1.
        assertEquals(2, methods.getLength());
        Element names = (Element) methods.item(1);
        assertEquals("Protected", names.getAttribute("access"));
        // The array return type keeps its brackets in the fqn.
        assertEquals("java.lang.String[]", type(names, null));
        assertEquals(2, names.getElementsByTagName("Param").getLength());
    }

    @Test
    public void missingClassFileGivesNull() {
        assertNull(ClassFileParser.createXMLText(new File(tmp.getRoot(), "None.class").getPath()));
    }

    /** fqn of the type that typefirst names, below the child element of that name (or the element itself). */
    private static String type(Element e, String child) {
        if (child != null) {
            e = (Element) e.getElementsByTagName(child).item(0);
        }
        // typefirst holds the id of a Type element below e. getElementsByTagName searches all
        // descendants, and the helper returns null when no id matches.
        String id = e.getAttribute("typefirst");
        NodeList types = e.getElementsByTagName("Type");
        for (int i = 0; i < types.getLength(); i++) {
            Element t = (Element) types.item(i);
            if (t.getAttribute("id").equals(id)) {
                return t.getAttribute("fqn");
            }
        }
        return null;
    }
}
