package org.velravio.platform.xml.dom;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;
import org.velravio.platform.j2xml.ClassFileParser;
import org.velravio.platform.j2xml.ClassFileParserTest;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.j2xml.millx.Millx;
import org.velravio.platform.j2xml.millx.MillxTest;
import org.w3c.dom.Document;

/** The DOM tools' commands on XML that the program made. */
public class DOMToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a main and returns what it printed on standard output and error. */
    static String run(String main, String arg) throws Exception {
        // The real streams are saved so that the finally block can put them back even when main
        // throws; otherwise later tests would print into this buffer.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(buf, true);
        System.setOut(p);
        System.setErr(p);
        try {
            // The cast to Object passes the array as main's single argument rather than as
            // invoke's varargs list; an exception from main arrives wrapped in
            // InvocationTargetException.
            Class.forName(main).getMethod("main", String[].class).invoke(null, (Object) new String[] {arg});
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    private File classXML() throws Exception {
        // Compiles a one-class source, turns the class file into XML text and stores it as
        // B.class.xml, for the tests that need program-made XML.
        File cls = ClassFileParserTest.compile(tmp.getRoot(), "q/B.java",
                "package q;\npublic class B { int f; void m(String s) { } }\n", "q.B");
        File xml = new File(tmp.getRoot(), "B.class.xml");
        FileWriter w = new FileWriter(xml);
        w.write(ClassFileParser.createXMLText(cls.getPath()));
        w.close();
        return xml;
    }

    @Test
    public void creatorIsSilentOnWellFormedXMLAndReportsBrokenXML() throws Exception {
        assertEquals("", run("org.velravio.platform.xml.dom.DOMTreeCreator", classXML().getPath()));
        File bad = tmp.newFile("bad.xml");
        FileWriter w = new FileWriter(bad);
        w.write("<File><Class></File>");
        w.close();
        assertTrue(run("org.velravio.platform.xml.dom.DOMTreeCreator", bad.getPath()).contains("DOM: Parse error"));
    }

    @Test
    public void creatorReadsNonASCIITextOnALatin1Platform() throws Exception {
        File latin = tmp.newFile("latin.xml");
        // The file has no encoding declaration and holds é as one ISO-8859-1 byte; the child JVM
        // uses that charset as its default and must print nothing.
        java.nio.file.Files.write(latin.toPath(), "<r>caf\u00e9</r>\n".getBytes("ISO-8859-1"));
        File out = tmp.newFile("out.txt");
        // A separate JVM is needed because file.encoding is fixed when a JVM starts; its error
        // stream is merged into out.txt so that any complaint fails the assertion.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=ISO-8859-1", "-cp",
                System.getProperty("java.class.path"), "org.velravio.platform.xml.dom.DOMTreeCreator", latin.getPath())
                .redirectErrorStream(true).redirectOutput(out).start().waitFor();
        assertEquals("", new String(java.nio.file.Files.readAllBytes(out.toPath())));
    }

    @Test
    public void unparserGivesTheSourceBack() throws Exception {
        File src = Jobs.write(tmp.getRoot(), "All.java", MillxTest.SOURCE);
        // Millx needs the Sapid directory and an initialised SDB folder before run; the unparser
        // must then print the source back character for character.
        SystemProperties.setSapidDir(Jobs.sapidDir());
        Millx.init(new File(tmp.getRoot(), "SDB").getPath());
        File xml = Millx.run(src);
        assertEquals(MillxTest.SOURCE, run("org.velravio.platform.xml.dom.DOMUnparser", xml.getPath()));
    }

    @Test
    public void writerWritesTheSameTreeAgain() throws Exception {
        File xml = classXML();
        String written = run("org.velravio.platform.xml.dom.DOMTreeWriter", xml.getPath());
        Document before = DOMTreeCreator.create(new String(java.nio.file.Files.readAllBytes(xml.toPath())));
        Document after = DOMTreeCreator.create(written);
        // The element trees are compared rather than the text, so layout or quoting differences in
        // the written XML do not fail the test.
        assertTrue(before.getDocumentElement().isEqualNode(after.getDocumentElement()));
    }

    @Test
    public void writerEscapesAQuoteInAnAttribute() throws Exception {
        File xml = Jobs.write(tmp.getRoot(), "q.xml", "<r a=\"say &quot;hi&quot;\">t</r>\n");
        Document after = DOMTreeCreator.create(run("org.velravio.platform.xml.dom.DOMTreeWriter", xml.getPath()));
        // The written attribute is parsed again, so a quote left unescaped inside the
        // double-quoted value would break the parse or cut the value short.
        assertEquals("say \"hi\"", after.getDocumentElement().getAttribute("a"));
    }
}
