/*
 * Delete command that removes the selection in the current code pane; MenuPane starts it disabled
 * and enables it when the Edit menu opens with a selection present.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class DeleteAction extends AbstractAction {
    private final MenuPane menuPane;

    DeleteAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        codePane.delete();
    }
}
