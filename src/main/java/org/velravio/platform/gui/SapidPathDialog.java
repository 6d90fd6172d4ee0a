/*
 * Asks for the Sapid directory through the browser-only constructors, so Cancel exits the program.
 * checkOption accepts only existing directories.
 */
package org.velravio.platform.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SapidPathDialog extends PropertyDialog {
    public SapidPathDialog(SimpleBrowser browser) {
        this(browser, null);
    }

    public SapidPathDialog(SimpleBrowser browser, String message) {
        super(browser, "Sapid Path", message, JFileChooser.DIRECTORIES_ONLY);
    }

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
        // Once the modal wait ends, the field text is passed to the browser as the Sapid
        // directory.
        super.show();
        browser.setSapidDir(propertyField.getText());
    }
}
