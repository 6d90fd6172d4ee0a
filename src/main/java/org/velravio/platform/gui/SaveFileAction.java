/*
 * Saves the current file through the file manager; a non-null code pane result triggers a refresh
 * of the Undo and Redo actions and their tooltips from that pane's undo manager.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class SaveFileAction extends AbstractAction {
    private final MenuPane menuPane;

    SaveFileAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.saveFile();
        if (codePane != null) {
            menuPane.updateUndoState(codePane);
            menuPane.updateRedoState(codePane);
        }
    }
}
