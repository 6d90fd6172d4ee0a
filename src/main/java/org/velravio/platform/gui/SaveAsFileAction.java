/*
 * Saves the current file under a new name via the file manager; when a code pane is returned, Undo
 * and Redo are refreshed from that pane's undo manager.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SaveAsFileAction extends AbstractAction {
    private final MenuPane menuPane;

    SaveAsFileAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.saveAsFile();
        if (codePane != null) {
            menuPane.updateUndoState(codePane);
            menuPane.updateRedoState(codePane);
        }
    }
}
