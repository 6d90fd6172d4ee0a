/*
 * Runs the parser's command-line mains through Jobs.java in a temporary working directory, then
 * checks their output and the files they leave. Both Millx mains must return empty output and
 * write name.java.xml beside the source, even when the millx they call floods both output streams.
 * Java2XML must print the model, and Viewer must summarize either a source or a saved model. Javac
 * must report an interrupted run as a failure.
 */
package org.velravio.platform.j2xml;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;
import org.velravio.platform.j2xml.millx.MillxTest;
import org.velravio.platform.util.ReadFile;

/** The commands that run the parser on one file: both Millx mains, Java2XML and Viewer. */
public class ParserJobsTest {

    static final String SOURCE = "package demo;\n\nimport java.io.File;\n\n"
            + "public class Demo implements Runnable {\n"
            + "    private int a = 1, b;\n"
            + "    public Demo(int n, String s) { }\n"
            + "    public void run() { int c = a + b; }\n"
            + "    static File f(File[] fs) { return fs[0]; }\n"
            + "}\n";

    /**
     * Expected excerpts of Viewer's output: the import of java.lang.* is listed though the source
     * never writes it, and each member shows its access, name and type.
     */
    static final String SUMMARY = "PACKAGE: demo\n"
            + "IMPORT: java.io.File\n"
            + "IMPORT: java.lang.*\n"
            + "CLASS: Public Demo[demo.Demo]\n";

    static final String MEMBERS = "  FIELD: Private a@int[int] = \n"
            + "  FIELD: Private b@int[int] = \n"
            + "  METHOD: Public Demo@Demo[demo.Demo]\n"
            + "    PARAM: n@int[int]\n";

    static final String[] MAINS = {"org.velravio.platform.j2xml.millx.Millx", "org.velravio.platform.millx.Millx"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bothMillxMainsWriteTheXMLBesideTheFile() throws Exception {
        // Each main gets its own directory, m0 or m1, so the two XML files do not overwrite each
        // other.
        for (int i = 0; i < MAINS.length; i++) {
            File src = Jobs.write(tmp.getRoot(), "m" + i + "/Demo.java", SOURCE);
            assertEquals("", Jobs.java(tmp.getRoot(), MAINS[i], "-sapiddir", Jobs.sapidDir(), src.getPath()));
            assertTrue(ReadFile.read(src.getPath() + ".xml").contains("<ident defid="));
        }
        // Given only a file name, without -sapiddir, the main prints its usage.
        assertTrue(Jobs.java(tmp.getRoot(), MAINS[0], "x.java").startsWith("Usage"));
    }

    /**
     * The timeout turns a hang into a failure: a child whose output is not read to the end may
     * block.
     */
    @Test(timeout = 60000)
    public void bothMillxMainsOutlastAParserThatWritesMuch() throws Exception {
        File noisy = MillxTest.noisySapidDir(tmp.getRoot());
        for (int i = 0; i < MAINS.length; i++) {
            File src = Jobs.write(tmp.getRoot(), "m" + i + "/Demo.java", SOURCE);
            assertEquals("", Jobs.java(tmp.getRoot(), MAINS[i], "-sapiddir", noisy.getPath(), src.getPath()));
            assertTrue(new File(src.getPath() + ".xml").exists());
        }
    }

    @Test
    public void interruptedJavacIsAFailure() throws Exception {
        File src = Jobs.write(tmp.getRoot(), "Demo.java", SOURCE);
        // The interrupt flag is set before run, so Javac must turn it into its failure message;
        // the finally block clears the flag for later tests on this thread.
        Thread.currentThread().interrupt();
        try {
            Javac.run(src.getPath(), src, tmp.newFolder("classes").getPath());
            fail("javac's run passed");
        } catch (Exception e) {
            assertEquals("Fail to run javac", e.getMessage());
        } finally {
            Thread.interrupted();
        }
    }

    @Test
    public void java2XMLPrintsTheModelAndViewerSummarizesIt() throws Exception {
        // Java2XML and Viewer take the Sapid directory from .properties.unix in the working
        // directory.
        Jobs.write(tmp.getRoot(), ".properties.unix", "Sapid.Dir=" + Jobs.sapidDir() + "\n");
        File src = Jobs.write(tmp.getRoot(), "Demo.java", SOURCE);
        String xml = Jobs.java(tmp.getRoot(), "org.velravio.platform.j2xml.Java2XML", "Demo.java");
        assertTrue(xml.startsWith("<?xml"));
        assertTrue(xml.contains("<ident defid=") && xml.trim().endsWith("</File>"));

        String viewed = Jobs.java(tmp.getRoot(), "org.velravio.platform.xml.wrapper.Viewer", "Demo.java");
        assertTrue(viewed, viewed.contains(SUMMARY) && viewed.contains(MEMBERS));
        // nothing of the conversion is left in the working directory
        assertEquals("[.properties.unix, Demo.java]", new TreeSet(Arrays.asList(tmp.getRoot().list())).toString());

        // The printed model is saved as Demo.java.xml, and Viewer reading it directly must give
        // the same summary as from the source.
        Jobs.write(tmp.getRoot(), "Demo.java.xml", xml);
        viewed = Jobs.java(tmp.getRoot(), "org.velravio.platform.xml.wrapper.Viewer", "Demo.java.xml");
        assertTrue(viewed, viewed.contains(SUMMARY) && viewed.contains(MEMBERS));
    }
}
