/*
 * Prints the full text of the current code pane by handing it, as one string, to the PrintManager
 * that MenuPane created for the main frame.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class PrintAction extends AbstractAction {
    private final MenuPane menuPane;

    PrintAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        menuPane.printManager.print(codePane.getText());
    }
}
