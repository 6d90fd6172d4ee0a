package org.velravio.platform.gui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * Drives the browser that SimpleBrowser builds, from the test thread, as a user would: menu items,
 * buttons and the modal dialogs they open.
 */
public class BrowserFixture {

    public static final String SAPID_DIR = System.getProperty("sapid.dir");

    /**
     * Starts the browser as the README says, from a working directory whose ./.properties.unix
     * names the project and the Sapid directory, and waits for its window.
     */
    public static SimpleBrowser start(File project) throws Exception {
        Properties p = new Properties();
        p.setProperty("Project.Dir", project.getPath());
        p.setProperty("Sapid.Dir", SAPID_DIR);
        FileOutputStream out = new FileOutputStream(".properties.unix");
        p.store(out, null);
        out.close();
        SimpleBrowser[] browser = new SimpleBrowser[1];
        new Thread(() -> {
            browser[0] = new SimpleBrowser();
            browser[0].start();
        }).start();
        waitFor("the main window", () -> browser[0] != null && browser[0].frame != null && browser[0].frame.isShowing());
        return browser[0];
    }

    public static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(text);
        w.close();
    }

    /** Runs on the event thread and waits; for anything that opens no dialog needing an answer. */
    public static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Runs on the event thread, then waits until it is done or has opened a modal dialog, whose
     * own event loop runs what comes next.
     */
    public static void later(Runnable r) throws Exception {
        SwingUtilities.invokeLater(r);
        run(() -> { });
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!c.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // Lets the event thread finish what it is doing.
        run(() -> { });
    }

    /** The showing dialog whose title or option-pane message holds the text. */
    public static Dialog dialog(String text) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog with " + text, () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()
                        && (text.equals(((Dialog) w).getTitle()) || message((Dialog) w).contains(text))) {
                    found[0] = (Dialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The messages of the option panes in the container, joined. */
    public static String message(Container c) {
        StringBuilder s = new StringBuilder();
        for (Component o : all(c, JOptionPane.class)) {
            Object m = ((JOptionPane) o).getMessage();
            Object[] ms = m instanceof Object[] ? (Object[]) m : new Object[] {m};
            for (Object x : ms) {
                s.append(x).append('\n');
            }
        }
        return s.toString();
    }

    /** Answers the dialog that shows the text with the button of that label. */
    public static String answer(String text, String button) throws Exception {
        Dialog d = dialog(text);
        String m = message(d);
        click(d, button);
        return m;
    }

    public static void click(Container c, String label) throws Exception {
        for (Component b : all(c, AbstractButton.class)) {
            if (label.equals(((AbstractButton) b).getText())) {
                later(() -> ((AbstractButton) b).doClick());
                return;
            }
        }
        fail("no button " + label);
    }

    /** Chooses the file in the file chooser of the showing dialog of that title. */
    public static void choose(String title, File file) throws Exception {
        JFileChooser chooser = (JFileChooser) all(dialog(title), JFileChooser.class).get(0);
        run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        idle();
    }

    /** Chooses the menu item of that label, then waits until its work is done. */
    public static void menu(MainFrame frame, String label) throws Exception {
        menuLater(frame, label);
        idle();
    }

    /** Chooses the menu item of that label, for one that opens a dialog to answer. */
    public static void menuLater(MainFrame frame, String label) throws Exception {
        JMenuItem item = menuItem(frame.getMenuPane(), label);
        JMenu menu = (JMenu) ((JPopupMenu) item.getParent()).getInvoker();
        later(() -> {
            // Opening the menu first, as the user does, lets its listener set the items' state.
            menu.setSelected(true);
            menu.setSelected(false);
            item.doClick();
        });
    }

    /** Waits until no dialog is open (a parse's progress box included) and the event thread is done. */
    public static void idle() throws Exception {
        waitFor("no dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    public static JMenuItem menuItem(Component c, String label) {
        List<Component> found = new ArrayList<>();
        collect(c, JMenuItem.class, found);
        for (Component m : found) {
            if (label.equals(((JMenuItem) m).getText())) {
                return (JMenuItem) m;
            }
        }
        fail("no menu item " + label);
        return null;
    }

    public static JTree tree(MainFrame frame) {
        return (JTree) frame.getFilePane().getViewport().getView();
    }

    public static JTextArea textArea(Container c) {
        return (JTextArea) all(c, JTextArea.class).get(0);
    }

    public static String log(MainFrame frame) {
        return textArea(frame.getLogPane()).getText();
    }

    public static List<Component> all(Component c, Class<?> type) {
        List<Component> found = new ArrayList<>();
        collect(c, type, found);
        return found;
    }

    private static void collect(Component c, Class<?> type, List<Component> found) {
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof MenuElement) {
            for (MenuElement e : ((MenuElement) c).getSubElements()) {
                collect(e.getComponent(), type, found);
            }
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                collect(k, type, found);
            }
        }
    }
}
