/*
 * Runs Millx in-process. parse initializes it with an SDB directory under the temporary folder,
 * writes the source, runs Millx and reads the XML file it returns. SOURCE covers most statement
 * sorts, along with a header comment, inner and anonymous classes and a static initializer. That
 * lets the round trip through DOM2Code, FixQName, DeclarationResolver and the wrappers be checked.
 * The class also checks that a syntax error throws ParseException, and that a millx wrapper
 * writing much to both streams still finishes and receives the old SDB name. The Sapid directory
 * is set once for the class and restored after the noisy test.
 */
package org.velravio.platform.j2xml.millx;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Iterator;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;
import org.velravio.platform.j2xml.DeclarationResolver;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOM2Code;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaStatement;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** The parser as Parser runs it: the model of a source, and a syntax error. */
public class MillxTest {

    /**
     * Mixes \r\n and \n line ends and has no final newline, so the exact round trip shows that the
     * model keeps every character.
     */
    public static final String SOURCE = "/* header\r\n comment */\r\n"
            + "package p.q;\n\nimport java.util.*;\n\n"
            + "/** Doc. */\n"
            + "public class All extends Object implements Runnable {\n"
            + "    private int x = 1, y[];  // trailing\n"
            + "    static { x(); }\n"
            + "    class Inner { int get() { return 0; } }\n"
            + "    public void run() {\n"
            + "        ;\n"
            + "        x = 2;\n"
            + "        { x++; }\n"
            + "        do { x--; } while (x > 0);\n"
            + "        while (true) { if (x == 1) break; else continue; }\n"
            + "        for (int i = 0; i < 3; i++) x += i;\n"
            + "        out: switch (x) { case 1: x = 0; break out; default: }\n"
            + "        synchronized (this) { assert x >= 0 : \"neg\"; }\n"
            + "        try { throw new RuntimeException(); } catch (RuntimeException e) { } finally { }\n"
            + "        Runnable r = new Runnable() { public void run() { } };\n"
            + "        return;\n"
            + "    }\n"
            + "    static int x() { return 'c'; }\n"
            + "}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void init() {
        SystemProperties.setSapidDir(Jobs.sapidDir());
    }

    private Document parse(String name, String source) throws Exception {
        // Millx is initialized before each run, with its SDB under the temporary root.
        Millx.init(new File(tmp.getRoot(), "SDB").getPath());
        File xml = Millx.run(Jobs.write(tmp.getRoot(), name, source));
        return DOMTreeCreator.create(ReadFile.read(xml));
    }

    @Test
    public void modelGivesTheSourceBackAndTheWrappersReadIt() throws Exception {
        Document doc = parse("All.java", SOURCE);
        assertEquals(SOURCE, DOM2Code.getCode(doc));

        // as Repository does before the wrappers read a model
        FixQName.run(doc);
        // FixQName and DeclarationResolver run first, in this order, as the comment above says
        // Repository does.
        DeclarationResolver.run(doc);
        JavaFile file = new JavaFile(doc.getDocumentElement());
        assertEquals("p.q", file.getPackageName());
        assertTrue(file.getImportNames().contains("java.util.*"));
        TreeSet classes = new TreeSet();
        NodeList cs = doc.getElementsByTagName("Class");
        for (int i = 0; i < cs.getLength(); i++) {
            classes.add(new JavaClass(cs.item(i)).getName());
        }
        // the anonymous class has no name of its own
        assertEquals("[, All, Inner]", classes.toString());

        JavaClass all = new JavaClass(doc.getElementsByTagName("Class").item(0));
        TreeSet methods = new TreeSet();
        for (Iterator i = all.getAllMethods().iterator(); i.hasNext();) {
            methods.add(((JavaMethod) i.next()).getName());
        }
        // The set collapses repeated names, so this checks which method names appear, not how many
        // methods carry them.
        assertEquals("[run, x]", methods.toString());
        // x and y are declared in one statement but count as two fields.
        assertEquals(2, all.getAllFields().size());
        // The single static block { x(); }.
        assertEquals(1, all.getSinitNodes().size());

        TreeSet sorts = new TreeSet();
        NodeList stmts = doc.getElementsByTagName("Stmt");
        for (int i = 0; i < stmts.getLength(); i++) {
            sorts.add(new JavaStatement(stmts.item(i)).getSort());
        }
        // One sort for each statement kind in run, so a kind that loses its sort changes this
        // list.
        assertEquals("[ASSERT, BLOCK, BREAK, CONT, DOWHILE, EMPTY, EXPR, FOR, IFELSE, RETURN, SWITCH, "
                + "SYNCHRO, THROW, TRY, WHILE]", sorts.toString());
    }

    @Test(expected = ParseException.class)
    public void syntaxErrorGivesParseException() throws Exception {
        // A valid file is parsed first, so the exception can only come from the bad source.
        parse("Ok.java", "class Ok { }");
        parse("Bad.java", "class Bad { void m() { int = ; } }");
    }

    /** A Sapid dir under root whose millx keeps its arguments and writes much to both outputs first. */
    public static File noisySapidDir(File root) throws Exception {
        // The script writes its arguments beside itself as millx.args, sends 300000 bytes to
        // stderr and then to stdout, and finally execs the real millx. The method returns
        // root/noisy, the directory above bin.
        File millx = Jobs.write(root, "noisy/bin/millx", "#!/bin/sh\necho \"$@\" > \"$0.args\"\n"
                + "yes warning | head -c 300000 >&2\nyes output | head -c 300000\n"
                + "exec '" + Jobs.sapidDir() + "/bin/millx' \"$@\"\n");
        millx.setExecutable(true);
        return millx.getParentFile().getParentFile();
    }

    @Test(timeout = 60000)
    public void noisyMillxIsReadToTheEndAndGetsTheOldSDB() throws Exception {
        File noisy = noisySapidDir(tmp.getRoot());
        SystemProperties.setSapidDir(noisy.getPath());
        try {
            // The second argument, "old", must reach millx as -sdbH old, along with -sdbb and
            // -sdbD naming the temporary root.
            Millx.init(new File(tmp.getRoot(), "SDB").getPath(), "old");
            assertTrue(Millx.run(Jobs.write(tmp.getRoot(), "A.java", "class A { }")).exists());
        } finally {
            SystemProperties.setSapidDir(Jobs.sapidDir());
        }
        String args = ReadFile.read(new File(noisy, "bin/millx.args"));
        assertTrue(args, args.contains(" -sdbb -sdbH old -sdbD " + tmp.getRoot() + " "));
    }
}
