/*
 * Menu action that asks the file manager, reached through the shared MenuPane, to close the file
 * currently being edited.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class CloseFileAction extends AbstractAction {
    private final MenuPane menuPane;

    CloseFileAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        menuPane.fileManager.closeFile();
    }
}
