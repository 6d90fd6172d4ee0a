/*
 * Asks for the project directory and accepts only paths that exist as directories. show fills the
 * field with the browser's current project directory, waits on the modal dialog, and on Ok
 * switches the browser to the new directory. When the dialog has an owner frame and the directory
 * really changed, it also rebuilds the file tree.
 */
package org.velravio.platform.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ProjectPathDialog extends PropertyDialog {

    public ProjectPathDialog(SimpleBrowser browser) {
        this(browser, null);
    }

    public ProjectPathDialog(SimpleBrowser browser, String message) {
        super(browser, "Project Path", message, JFileChooser.DIRECTORIES_ONLY);
    }

    public ProjectPathDialog(MainFrame frame, FileManager fileManager) {
        this(frame, fileManager, null);
    }

    public ProjectPathDialog(MainFrame frame, FileManager fileManager, String message) {
        super(frame, fileManager, "Project Path", message, JFileChooser.DIRECTORIES_ONLY);
    }

    /**
     * For example, a path naming a plain file fails isDirectory: the message is shown, false keeps
     * the dialog open, and accepted stays false.
     */
    protected boolean checkOption(String optionStr) {
        File file = new File(optionStr);
        if (file.isDirectory()) {
            return true;
        } else {
            JOptionPane.showMessageDialog(frame, "Failed to find: " + optionStr + ".");
            return false;
        }
    }

    public void show() {
        propertyField.setText(browser.getProjectDir());
        super.show();
        if (!accepted) {
            return;
        }
        // Read before changeProject, so the comparison below sees the previous directory.
        String oldDir = browser.getProjectDir();
        String newDir = propertyField.getText();
        browser.changeProject(newDir);

        setVisible(false);
        // With the browser-only constructors, frame and fileManager are null, so the tree is not
        // rebuilt. A null or unchanged old directory also skips the rebuild.
        if (frame != null && oldDir != null && !oldDir.equals(newDir)) {
            fileManager.buildFileTree(newDir);
        }
    }
}
