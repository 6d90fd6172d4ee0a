package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exit is handed entirely to the main frame's closeWindow.
 */
@SuppressWarnings("serial")
class ExitAction extends AbstractAction {
    private final MenuPane menuPane;

    ExitAction(MenuPane menuPane, String label) {
        super(label);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        // Like closing the window: the files are closed, then the browser terminates.
        menuPane.frame.closeWindow();
    }
}
