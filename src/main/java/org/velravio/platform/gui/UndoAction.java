/*
 * Undoes the last edit in the current code pane, then refreshes Undo and Redo together, because an
 * undo both uses up an undo step and makes a redo available.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class UndoAction extends AbstractAction {
    private final MenuPane menuPane;

    UndoAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        codePane.undo();

        menuPane.updateUndoState(codePane);
        menuPane.updateRedoState(codePane);
    }
}
