/*
 * Inserts the text returned by the file manager's getFileContent into the current code pane at the
 * pane's own insertion logic.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class InsertAction extends AbstractAction {
    private final MenuPane menuPane;

    InsertAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        String text = menuPane.fileManager.getFileContent();
        // A null result from getFileContent leaves the pane untouched.
        if (text != null) {
            CodePane codePane = menuPane.fileManager.getCurrentCodePane();
            codePane.insert(text);
        }
    }
}
