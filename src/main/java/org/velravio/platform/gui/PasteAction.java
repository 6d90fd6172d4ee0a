/*
 * Paste command for the current code pane; MenuPane keeps it disabled until canPasteAction reports
 * something to paste, checked when the Edit menu opens or updateIconState runs.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

@SuppressWarnings("serial")
class PasteAction extends AbstractAction {
    private final MenuPane menuPane;

    PasteAction(MenuPane menuPane, String label, Icon icon) {
        super(label, icon);
        this.menuPane = menuPane;
    }

    public void actionPerformed(ActionEvent e) {
        CodePane codePane = menuPane.fileManager.getCurrentCodePane();
        codePane.paste();
    }
}
