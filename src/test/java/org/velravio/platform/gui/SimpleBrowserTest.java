/*
 * Drives the Swing browser end to end, the way a first-time user would. Class setup deletes
 * ./.properties.unix and starts SimpleBrowser on its own thread. It then answers, in order, the
 * dialogs the browser raises: the properties failure, the project directory, the Sapid directory
 * and the parse warning. All tests share that one MainFrame. Static fields carry what setup saw,
 * the refusal and start-up warning texts, into the assertions. Each test closes the tabs it opens
 * and ends on the single "No Name" tab, and the Options test switches the project back to proj, so
 * the shared state is the same after each test.
 */
package org.velravio.platform.gui;

import static org.junit.Assert.*;
import static org.velravio.platform.gui.BrowserFixture.*;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;

/**
 * Jobs 16, 17, 19 and 21: the browser started from a working directory with no
 * ./.properties.unix, then its File and Options menus.
 */
public class SimpleBrowserTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The temporary folder proj. It holds package p, and later q and r, which the tests add.
     */
    static File project;
    static SimpleBrowser browser;
    static MainFrame frame;
    /**
     * Text of the message shown when a file instead of a directory is given as the project.
     */
    static String refusal;
    /**
     * Text of the message naming Bad.java that the first parse raises before the main window
     * opens.
     */
    static String startWarning;

    /**
     * A and B are written into p, and B extends A and calls get. Panes and files are compared
     * against these exact strings, so any change here must match the expected texts in the tests.
     */
    static final String A = "package p;\n\npublic class A {\n    int x;\n    int get() { return x; }\n}\n";
    static final String B = "package p;\n\npublic class B extends A {\n    int twice() { return get() * 2; }\n}\n";

    @BeforeClass
    public static void startAsANewUser() throws Exception {
        project = tmp.newFolder("proj");
        write(new File(project, "p/A.java"), A);
        write(new File(project, "p/B.java"), B);
        // The parameter list is never closed, so the first parse cannot build a model of this
        // file: the test expects a warning naming it and a null model.
        write(new File(project, "p/Bad.java"), "package p;\n\nclass Bad {\n    void f( {\n}\n");
        // With no properties file in the working directory, the browser takes the first-start path
        // that asks for the directories.
        new File(".properties.unix").delete();

        // start waits on modal dialogs, so the browser runs on another thread while this thread
        // answers them.
        new Thread(() -> {
            browser = new SimpleBrowser();
            browser.start();
        }).start();
        answer("Fail to load the properties", "OK");
        Dialog d = dialog("Properties");
        JTextField field = (JTextField) all(d, JTextField.class).get(0);
        // A file path is given first to check that the project dialog refuses anything that is not
        // a directory.
        run(() -> field.setText(new File(project, "p/A.java").getPath()));
        click(d, "Ok");
        // The dialog stays open after the refusal, so the same field is filled again.
        refusal = answer("Failed to find", "OK");
        run(() -> field.setText(project.getPath()));
        click(d, "Ok");
        // Both dialogs are titled "Properties", so setup waits until the project dialog closes
        // before looking up the Sapid one.
        waitFor("the Sapid dialog", () -> !d.isShowing());
        Dialog s = dialog("Properties");
        run(() -> ((JTextField) all(s, JTextField.class).get(0)).setText(SAPID_DIR));
        click(s, "Ok");
        startWarning = answer("Bad.java", "OK");
        waitFor("the main window", () -> browser.frame != null && browser.frame.isShowing());
        frame = browser.frame;
        // Deleted once the project is loaded, so later Rebuild File Tree calls raise no warning
        // for it.
        new File(project, "p/Bad.java").delete();
    }

    static String path(String name) {
        return new File(project, name).getPath();
    }

    static JavaXMLText xml(String name) {
        return Repository.getJavaXMLText(path(name));
    }

    /** Selects the file's node in the project tree, as a click does. */
    static void clickTree(String name) throws Exception {
        JTree tree = tree(frame);
        // Walks down from the root, matching each part of the path to a child's name. For
        // "p/A.java" the path becomes root, p, A.java. A part with no match leaves the node
        // unchanged, so a wrong name selects a shorter path.
        later(() -> {
            TreeNode node = (TreeNode) tree.getModel().getRoot();
            TreePath tp = new TreePath(node);
            for (String part : name.split("/")) {
                for (int i = 0; i < node.getChildCount(); i++) {
                    if (node.getChildAt(i).toString().equals(part)) {
                        node = node.getChildAt(i);
                        tp = tp.pathByAddingChild(node);
                    }
                }
            }
            tree.setSelectionPath(tp);
        });
        idle();
    }

    @Test
    public void startAsksForTheDirectoriesThenShowsTheParsedProject() throws Exception {
        // The refusal names the full path of the file that was given.
        assertTrue(refusal, refusal.contains("Failed to find: " + path("p/A.java")));
        // The properties hold canonical paths, while the temporary folder's path may not be
        // canonical.
        assertEquals(project.getCanonicalPath(), SystemProperties.getProjectDir());
        assertEquals(new File(SAPID_DIR).getCanonicalPath(), SystemProperties.getSapidDir());

        TreeNode root = (TreeNode) tree(frame).getModel().getRoot();
        assertEquals(project.getCanonicalPath(), root.toString());
        assertEquals("p", root.getChildAt(0).toString());
        // A.java, B.java and Bad.java: the tree was built before Bad.java was deleted.
        assertEquals(3, root.getChildAt(0).getChildCount());
        // With no file opened, the codes pane holds one untitled tab.
        assertEquals("No Name", frame.getCodesPane().getTitleAt(0));
        assertTrue(log(frame), log(frame).contains("PROJECT: " + project.getCanonicalPath()));

        assertTrue(startWarning, startWarning.contains("Bad.java"));
        assertNotNull(xml("p/A.java"));
        assertTrue(xml("p/B.java").getCode(), xml("p/B.java").getCode().contains("twice"));
        assertNull(xml("p/Bad.java"));
    }

    static CodePane current() {
        return frame.getFileManager().getCurrentCodePane();
    }

    static String tab() {
        CodesPane tabs = frame.getCodesPane();
        return tabs.getTitleAt(tabs.getSelectedIndex());
    }

    /** Types the text at the end of the current pane's text. */
    static void type(String text) throws Exception {
        JTextArea area = textArea(current());
        run(() -> {
            area.setCaretPosition(area.getText().length());
            area.replaceSelection(text);
        });
    }

    @Test
    public void fileMenuCreatesOpensRenamesSavesAndClosesFiles() throws Exception {
        // q does not exist yet, and mkdirs lets the chooser name a file inside it.
        File c = new File(project, "q/C.java");
        c.getParentFile().mkdirs();
        // menuLater comes before each item that opens a chooser or dialog, which choose or answer
        // then handles; menu is used for items that open none.
        menuLater(frame, "New...");
        choose("New", c);
        assertEquals("C.java", tab());
        type("package q;\nclass C { }\n");
        menu(frame, "Save");
        // Save writes the pane's text exactly, and the pane then counts as unchanged.
        assertEquals("package q;\nclass C { }\n", ReadFile.read(c));
        assertFalse(current().hasChanged());

        File d = new File(project, "q/D.java");
        // Rename moves the file on disk: C.java is gone and D.java holds the saved text.
        menuLater(frame, "Rename");
        choose("Rename", d);
        assertEquals("D.java", tab());
        assertFalse(c.exists());
        assertEquals("package q;\nclass C { }\n", ReadFile.read(d));

        // Closing the only file leaves the untitled tab, and the menu item named by D.java's
        // canonical path reopens it.
        menu(frame, "Close");
        assertEquals("No Name", tab());
        menu(frame, d.getCanonicalPath());
        assertEquals("D.java", tab());
        // Reopening replaces the untitled tab, so one file is open, not two.
        assertEquals(1, frame.getCodesPane().getOpenFileNum());

        menuLater(frame, "Open...");
        choose("Open", new File(project, "p/B.java"));
        assertEquals("B.java", tab());
        assertEquals(B, current().getText());
        // Undo stays disabled right after a file is opened.
        assertFalse(menuItem(frame.getMenuPane(), "Undo").isEnabled());

        File e = new File(project, "q/E.java");
        menuLater(frame, "SaveAs...");
        choose("Save As", e);
        assertEquals("E.java", tab());
        assertEquals(B, ReadFile.read(e));
        // Save As writes a copy and leaves B.java as it was.
        assertEquals(B, ReadFile.read(path("p/B.java")));

        String log = log(frame);
        // Each file action leaves a log line starting with its own prefix.
        for (String s : new String[] {"NEW: ", "SAVE: ", "RENAME: ", "CLOSE: ", "OPEN: "}) {
            assertTrue(log, log.contains(s));
        }
        // These close E.java and D.java, leaving the single untitled tab.
        menu(frame, "Close");
        menu(frame, "Close");
        assertEquals(1, frame.getCodesPane().getOpenFileNum());
        assertEquals("No Name", tab());
    }

    @Test
    public void anEditedFileIsParsedFromItsTextOnSaveAndOnRebuild() throws Exception {
        clickTree("p/A.java");
        assertEquals("A.java", tab());
        assertEquals(A, current().getText());
        type("class Saved { }\n");
        menu(frame, "Save");
        // Saving parses the file again, so its model now holds the added class Saved.
        assertTrue(xml("p/A.java").getContent(), xml("p/A.java").getContent().contains(">Saved</ident>"));

        clickTree("p/B.java");
        type("class Unsaved { }\n");
        // Rebuild parses B.java from the pane's unsaved text: the model gains Unsaved, while the
        // file on disk and the pane's changed flag stay as they were.
        menu(frame, "Rebuild File Tree");
        assertTrue(xml("p/B.java").getContent(), xml("p/B.java").getContent().contains(">Unsaved</ident>"));
        assertEquals(B, ReadFile.read(path("p/B.java")));
        assertTrue(current().hasChanged());

        menuLater(frame, "Close");
        // Declining to save leaves B.java's model marked dirty, since it no longer matches the
        // file.
        answer("Save the changes of B.java", "No");
        idle();
        assertTrue(xml("p/B.java").isDirty());
        menu(frame, "Close");
        assertEquals("No Name", tab());
    }

    /**
     * Every name gets a trailing space, so a check such as contains("r ") matches only names
     * ending in r.
     */
    static String children(TreeNode node) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < node.getChildCount(); i++) {
            s.append(node.getChildAt(i)).append(' ');
        }
        return s.toString();
    }

    /**
     * Opens the menu item's Properties dialog, fills its first text field and presses the given
     * button.
     */
    static void setProperty(String label, String value, String button) throws Exception {
        menuLater(frame, label);
        Dialog d = dialog("Properties");
        run(() -> ((JTextField) all(d, JTextField.class).get(0)).setText(value));
        click(d, button);
        idle();
    }

    @Test
    public void optionsMenuRebuildsChecksWithJavacAndChangesClassPathAndProject() throws Exception {
        write(new File(project, "r/F.java"), "package r;\nclass F { int f; }\n");
        menu(frame, "Rebuild File Tree");
        TreeNode root = (TreeNode) tree(frame).getModel().getRoot();
        assertTrue(children(root), children(root).contains("r "));
        assertNotNull(xml("r/F.java"));

        // Toggles the javac check on; the same item at 242 turns it off again.
        menu(frame, "javac before");
        // G assigns a String to an int, which javac rejects, while H is valid. With the check on,
        // G gets no model and H still gets one.
        write(new File(project, "r/G.java"), "package r;\nclass G { int g = \"s\"; }\n");
        write(new File(project, "r/H.java"), "package r;\nclass H { int h = 1; }\n");
        menuLater(frame, "Rebuild File Tree");
        String warning = answer("G.java", "OK");
        idle();
        assertTrue(warning, warning.contains("error"));
        assertNull(xml("r/G.java"));
        assertNotNull(xml("r/H.java"));
        menu(frame, "javac before");
        // Removed so later rebuilds run without the rejected file.
        new File(project, "r/G.java").delete();

        // The project directory and a jar path, joined with the platform separator; the property
        // must keep the string as given.
        String classPath = project.getCanonicalPath() + File.pathSeparator + "/lib/x.jar";
        setProperty("ClassPath...", classPath, "Ok");
        assertEquals(classPath, SystemProperties.getClassPath());

        File other = tmp.newFolder("other");
        write(new File(other, "s/Q.java"), "package s;\nclass Q { }\n");
        // Cancel leaves the project, and so the tree root, unchanged.
        setProperty("Project...", other.getPath(), "Cancel");
        assertEquals(project.getCanonicalPath(), tree(frame).getModel().getRoot().toString());
        // Switching the project parses Q, drops p's models and resets the class path to the new
        // project directory.
        setProperty("Project...", other.getPath(), "Ok");
        root = (TreeNode) tree(frame).getModel().getRoot();
        assertEquals(other.getCanonicalPath(), root.toString());
        assertNotNull(Repository.getJavaXMLText(new File(other, "s/Q.java").getCanonicalPath()));
        assertNull(xml("p/A.java"));
        assertEquals(other.getCanonicalPath(), SystemProperties.getClassPath());

        // Switching back reloads p's models and drops Q's.
        setProperty("Project...", project.getPath(), "Ok");
        assertNotNull(xml("p/A.java"));
        assertNull(Repository.getJavaXMLText(new File(other, "s/Q.java").getCanonicalPath()));
    }
}
