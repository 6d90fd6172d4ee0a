/*
 * Exercises the Edit menu, the tool bar state, the pop-up, the keys, Find, Replace and Print on
 * one browser opened once for the whole class, with p/A.java as its current tab. The tests share
 * frame and text, and each replaces the text first with setText. Steps that open a modal dialog go
 * through menuLater or click, then answer or idle wait for it; other steps go through run or menu.
 */
package org.velravio.platform.gui;

import static org.junit.Assert.*;
import static org.velravio.platform.gui.BrowserFixture.*;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.DebugGraphics;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 18 and 20: the Edit menu, the tool bar, the pop-up and Print, on the current tab of the
 * browser that SimpleBrowser builds.
 */
public class EditMenuTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static File project;
    static MainFrame frame;
    static JTextArea text;

    /**
     * One browser and tab serve all tests; insert.txt is the file the Insert step and the key test
     * open.
     */
    @BeforeClass
    public static void openAFile() throws Exception {
        project = tmp.newFolder("proj");
        write(new File(project, "p/A.java"), SimpleBrowserTest.A);
        write(new File(project, "insert.txt"), "INSERTED");
        frame = start(project).frame;
        menuLater(frame, "Open...");
        choose("Open", new File(project, "p/A.java"));
        text = textArea(frame.getFileManager().getCurrentCodePane());
    }

    /**
     * run uses invokeAndWait, so the change and its listeners finish before the next assertion.
     */
    static void setText(String s) throws Exception {
        run(() -> text.setText(s));
    }

    static void select(int start, int end) throws Exception {
        run(() -> text.select(start, end));
    }

    /**
     * Reads the item's state as the browser's listeners last set it, without opening the menu.
     */
    static boolean enabled(String label) {
        return menuItem(frame.getMenuPane(), label).isEnabled();
    }

    /**
     * E.g. "4..7" after select(4, 7).
     */
    static String selection() {
        return text.getSelectionStart() + ".." + text.getSelectionEnd();
    }

    @Test
    public void typingEnablesUndoThenUndoAndRedoGoBackAndForth() throws Exception {
        setText("abc");
        // Clears the undo history left by setText and earlier tests, and updateUndoState refreshes
        // the items so Undo starts disabled.
        run(() -> frame.getFileManager().getCurrentCodePane().discardAllEdits());
        run(() -> frame.getCodesPane().updateUndoState());
        assertFalse(enabled("Undo"));
        run(() -> {
            // Typing at the end: with the caret at 3, replacing the empty selection with "d" gives
            // "abcd" as one undoable edit.
            text.setCaretPosition(3);
            text.replaceSelection("d");
        });
        assertTrue(enabled("Undo"));
        assertFalse(enabled("Redo"));
        menu(frame, "Undo");
        assertEquals("abc", text.getText());
        assertFalse(enabled("Undo"));
        assertTrue(enabled("Redo"));
        menu(frame, "Redo");
        assertEquals("abcd", text.getText());
        assertTrue(enabled("Undo"));
        assertFalse(enabled("Redo"));
    }

    @Test
    public void theCaretSetByLineAndColumnLandsWhereTheyWereRead() throws Exception {
        // "ab\n\tc\nd" has caret positions 0 to 7, including the tab at 3 and the line starts at 3
        // and 6; each must come back to itself through its line and column.
        setText("ab\n\tc\nd");
        CodePane pane = (CodePane) SwingUtilities.getAncestorOfClass(CodePane.class, text);
        StringBuilder landed = new StringBuilder();
        run(() -> {
            for (int p = 0; p <= 7; p++) {
                pane.setCaretPosition(pane.getLine(p), pane.getColumn(p));
                landed.append(pane.getCaretPosition()).append(' ');
            }
        });
        assertEquals("0 1 2 3 4 5 6 7 ", landed.toString());
    }

    @Test
    public void cutCopyPasteDeleteInsertAndSelectAllActOnTheCurrentTab() throws Exception {
        setText("one two three");
        // An empty selection disables Copy, and a selection of 4..7 ("two") enables Copy and Cut.
        select(0, 0);
        assertFalse(enabled("Copy"));
        select(4, 7);
        assertTrue(enabled("Copy"));
        assertTrue(enabled("Cut"));
        assertFalse(enabled("Paste"));
        // Traced: Copy "two" and paste at 13 gives "one two threetwo"; Cut 0..4 ("one ") gives
        // "two threetwo"; Delete 3..9 (" three") gives "twotwo"; Insert at 3 gives
        // "twoINSERTED\ntwo", length 15, so Select All is 0..15.
        menu(frame, "Copy");
        run(() -> text.setCaretPosition(13));
        assertTrue(enabled("Paste"));
        menu(frame, "Paste");
        assertEquals("one two threetwo", text.getText());
        select(0, 4);
        menu(frame, "Cut");
        assertEquals("two threetwo", text.getText());
        select(3, 9);
        menu(frame, "Delete");
        assertEquals("twotwo", text.getText());
        run(() -> text.setCaretPosition(3));
        menuLater(frame, "Insert");
        choose("Insert", new File(project, "insert.txt"));
        assertEquals("twoINSERTED\ntwo", text.getText());
        menu(frame, "Select All");
        assertEquals("0..15", selection());


        // The pop-up of the right button: Copy, then Paste at the caret.
        select(0, 3);
        // A right-button press at (5, 5) flagged as a pop-up trigger opens the pop-up.
        run(() -> text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        assertTrue(frame.getCodesPane().getJPopupMenu().isShowing());
        click(frame.getCodesPane().getJPopupMenu(), "Copy");
        run(() -> text.setCaretPosition(0));
        run(() -> text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        click(frame.getCodesPane().getJPopupMenu(), "Paste");
        // Copy takes "two" from 0..3 and Paste puts it at the caret at 0.
        assertEquals("twotwoINSERTED\ntwo", text.getText());
    }

    static Dialog dialogWith(String title, String find, String up) throws Exception {
        // Opens the Find or Replace dialog, puts the search text in its first text field and
        // selects the radio button labelled up ("Up" or "Down").
        menuLater(frame, title);
        Dialog d = dialog(title);
        run(() -> ((JTextField) all(d, JTextField.class).get(0)).setText(find));
        for (Object b : all(d, JRadioButton.class)) {
            if (((JRadioButton) b).getText().equals(up)) {
                run(() -> ((JRadioButton) b).setSelected(true));
            }
        }
        return d;
    }

    @Test
    public void findGoesDownThenUpAndTellsWhenNothingIsFound() throws Exception {
        setText("a b a b a");
        run(() -> text.setCaretPosition(0));
        // Traced: in "a b a b a" the b's are at 2 and 6; going down finds 2..3, then 6..7; going
        // up from there finds 2..3; the next search up finds nothing, shows a message and keeps
        // the selection.
        Dialog d = dialogWith("Find", "b", "Down");
        click(d, "Find Next");
        assertEquals("2..3", selection());
        click(d, "Find Next");
        assertEquals("6..7", selection());
        click(d, "Up");
        click(d, "Find Next");
        assertEquals("2..3", selection());
        click(d, "Find Next");
        answer("Not found: b", "OK");
        assertEquals("2..3", selection());
        click(d, "Close");
        idle();
    }

    @Test
    public void replaceChangesTheFoundTextAndReplaceAllEveryOne() throws Exception {
        setText("a-a-a");
        run(() -> text.setCaretPosition(0));
        Dialog d = dialogWith("Replace", "a", "Down");
        // The second text field holds the replacement text.
        run(() -> ((JTextField) all(d, JTextField.class).get(1)).setText("aa"));
        click(d, "Find Next");
        // Find Next selects 0..1, and Replace makes "aa-a-a" and selects the next "a" at 3..4;
        // Replace All then replaces each of the four a's, giving "aaaa-aa-aa".
        click(d, "Replace");
        assertEquals("aa-a-a", text.getText());
        assertEquals("3..4", selection());
        click(d, "Replace All");
        assertEquals("4 replaced.\n", answer("replaced", "OK"));
        assertEquals("aaaa-aa-aa", text.getText());
        click(d, "Close");
        idle();
    }

    @Test
    public void printLaysTheTextOutPageByPage() throws Exception {
        setText("one\n\ttwo\nthree\n");
        menuLater(frame, "Print...");
        Dialog d = dialog("Print");
        // With no printer the user gets a message; with one, the print dialog, cancelled here.
        boolean message = !message(d).isEmpty();
        click(d, message ? "OK" : "Cancel");
        idle();

        BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        int height = image.getGraphics().getFontMetrics(new Font("Monospaced", Font.PLAIN, 10)).getHeight();
        Paper paper = new Paper();
        // The imageable height fits two and a half lines of 10-point Monospaced, so three lines
        // give two pages: "one" and "two" on page 0, "three" on page 1 and no page 2, each drawn
        // at the imageable x of 10.
        paper.setImageableArea(10, 20, 400, height * 2 + height / 2);
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        List<String> drawn = new ArrayList<>();
        // Records each string drawn with its x instead of drawing it; the tab in "\ttwo" is
        // expected as four spaces.
        DebugGraphics g = new DebugGraphics(image.getGraphics()) {
            public void drawString(String s, int x, int y) {
                drawn.add(s + "@" + x);
            }
        };
        // printManager is called directly, with no printer needed.
        Printable printable = frame.getMenuPane().printManager;
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 0));
        assertEquals("[one@10,     two@10]", drawn.toString());
        drawn.clear();
        assertEquals(Printable.PAGE_EXISTS, printable.print(g, page, 1));
        assertEquals("[three@10]", drawn.toString());
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, page, 2));
    }

    @Test
    public void theKeysCutCopyAndPasteAsTheMenuDoes() throws Exception {
        // A second tab, so the keys act on it: Ctrl+C copies "INS" (0..3) and Ctrl+V at the caret
        // at 0 gives "INSINSERTED\n".
        menuLater(frame, "Open...");
        choose("Open", new File(project, "insert.txt"));
        JTextArea other = textArea(frame.getFileManager().getCurrentCodePane());
        run(() -> other.select(0, 3));
        assertFalse(enabled("Paste"));
        run(() -> other.dispatchEvent(new KeyEvent(other, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED)));
        run(() -> other.setCaretPosition(0));
        assertTrue(enabled("Paste"));
        run(() -> other.dispatchEvent(new KeyEvent(other, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED)));
        assertEquals("INSINSERTED\n", other.getText());
        menuLater(frame, "Close");
        // Answering No discards the edit, so insert.txt keeps what openAFile wrote for the Insert
        // step, whatever order the tests run in.
        answer("Save the changes of insert.txt", "No");
        idle();
    }
}
