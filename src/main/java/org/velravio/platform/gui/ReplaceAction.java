/*
 * Opens a replace dialog for the current code pane, positioned like the find dialog: left edge at
 * the frame's horizontal midpoint, 10 pixels below its top edge.
 */
package org.velravio.platform.gui;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class ReplaceAction extends AbstractAction {
    private final MenuPane menuPane;

    ReplaceAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        ReplaceDialog dialog = new ReplaceDialog(menuPane.frame, codePane);
        Point pos = menuPane.frame.getLocationOnScreen();
        dialog.setLocation(pos.x + (menuPane.frame.getSize().width / 2), pos.y + 10);
        dialog.setVisible(true);
        // A new dialog is created on each invocation and disposed once setVisible returns.
        dialog.dispose();
    }
}
