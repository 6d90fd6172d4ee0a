/*
 * Checks that Exit with an unsaved edit asks to save, writes the edited source and its XML,
 * records the project in ./.properties.unix, leaves no TEMP, and ends with status 0. A security
 * manager installed for the duration records the exit status and throws instead of exiting. It is
 * removed in finally so the JVM can go on to the assertions and later tests.
 */
package org.velravio.platform.gui;

import static org.junit.Assert.*;
import static org.velravio.platform.gui.BrowserFixture.*;

import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.Properties;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.util.ReadFile;

/**
 * Job 17's Exit: the files are closed, the XML and the properties written, and the program ends.
 * A security manager turns the program's System.exit into an exception, so this JVM goes on.
 */
public class BrowserExitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void exitClosesTheFilesWritesTheXMLAndEndsTheProgram() throws Exception {
        File project = tmp.newFolder("proj");
        File a = new File(project, "p/A.java");
        write(a, SimpleBrowserTest.A);
        MainFrame frame = start(project).frame;

        // An array so the anonymous class can write it; -1 means no exit has happened yet.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission so the browser keeps working under this manager.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit " + s);
            }
        });
        try {
            menuLater(frame, "Open...");
            choose("Open", a);
            JTextArea text = textArea(frame.getFileManager().getCurrentCodePane());
            run(() -> text.append("class Exited { }\n"));
            // menuLater, because Exit opens the save question, whose modal loop would keep menu
            // from returning.
            menuLater(frame, "Exit");
            answer("Save the changes of A.java", "Yes");
            // The exit happens on the browser's own thread, so the test polls until the status is
            // recorded.
            waitFor("the exit", () -> status[0] != -1);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        assertEquals(SimpleBrowserTest.A + "class Exited { }\n", ReadFile.read(a));
        String xml = ReadFile.read(new File(project, ".jdb/source_xml/p/A.java.xml"));
        assertTrue(xml, xml.contains(">Exited</ident>"));
        Properties p = new Properties();
        // The same relative file in the working directory that start wrote, now rewritten by Exit.
        FileInputStream in = new FileInputStream(".properties.unix");
        p.load(in);
        in.close();
        assertEquals(project.getCanonicalPath(), p.getProperty("Project.Dir"));
        assertFalse(new File("TEMP").exists());
    }
}
