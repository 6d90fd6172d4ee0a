/*
 * Creates a new file through the file manager and, only when a code pane comes back, rebuilds the
 * Recent Files menu from the manager's list.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class NewFileAction extends AbstractAction {
    private final MenuPane menuPane;

    NewFileAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.newFile();
        if (codePane != null) {
            menuPane.buildRecentFileMenu();
        }
    }
}
