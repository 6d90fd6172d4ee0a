/*
 * Rename command that delegates entirely to the file manager's renameFile; no menu or undo state
 * is refreshed afterwards.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class RenameFileAction extends AbstractAction {
    private final MenuPane menuPane;

    RenameFileAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        menuPane.fileManager.renameFile();
    }
}
