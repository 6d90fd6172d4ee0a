/*
 * Opens a file through the file manager; when a code pane is returned, the Recent Files menu is
 * rebuilt and Undo and Redo are refreshed from that pane's undo manager to match the newly active
 * document.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class OpenFileAction extends AbstractAction {
    private final MenuPane menuPane;

    OpenFileAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.openFile();
        if (codePane != null) {
            menuPane.buildRecentFileMenu();
            menuPane.updateUndoState(codePane);
            menuPane.updateRedoState(codePane);
        }
    }
}
