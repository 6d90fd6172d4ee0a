/*
 * Select All command that selects the whole text of the current code pane; it appears only in the
 * Edit menu, with Ctrl+A as accelerator.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class SelectAllAction extends AbstractAction {
    private final MenuPane menuPane;

    SelectAllAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        codePane.selectAll();
    }
}
