/*
 * Builds Cut, Copy and Paste items into a given component and sends each action to whatever pane
 * the FileManager reports as current when the item is chosen. updateMenuState sets which items are
 * enabled from that pane's selection and paste flag, and closing the popup clears the pane's gray
 * cursor mark.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Cut/Copy/Pasteメニュー。
 */
public class CutCopyPasteMenu implements PopupMenuListener {

    /**
     * Queried on every action, so the items always act on the tab that is current at the time.
     */
    private FileManager fileManager;

    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;

    /**
     * Cut/Copy/Pasteメニューを生成する。
     * @param component ペインコンポーネント
     * @param fileManager ファイルの管理者
     */
    public CutCopyPasteMenu(JComponent component, FileManager fileManager) {
        this.fileManager = fileManager;
        init(component);
    }

    /**
     * 初期化する。
     * @param component ペインコンポーネント
     */
    private void init(JComponent component) {
        // Items get the mnemonics T, C and P.
        cutItem = new JMenuItem("Cut", KeyEvent.VK_T);
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileManager.getCurrentCodePane().cut();
            }
        });
        copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileManager.getCurrentCodePane().copy();
            }
        });
        pasteItem = new JMenuItem("Paste", KeyEvent.VK_P);
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileManager.getCurrentCodePane().paste();
            }
        });
        // Paste starts disabled until updateMenuState has seen a cut or copy.
        pasteItem.setEnabled(false);
        
        component.add(cutItem);
        component.add(copyItem);
        component.add(pasteItem);
    }

    /**
     * Cut/Copy/Pasteの使用を判断する。
     */
    public void updateMenuState() {
        // A current pane must exist; it is not checked for null.
        CodePane codePane = fileManager.getCurrentCodePane();
        // Cut and Copy are enabled only for a non-empty selection, read from the pane's cached
        // bounds.
        cutItem.setEnabled(codePane.isSelected());
        copyItem.setEnabled(codePane.isSelected());
        // Follows the pane's flag, not whether the clipboard holds any text.
        pasteItem.setEnabled(codePane.canPasteAction());
    }
    
    /**
     * ポップアップメニューがアクティブになるときに実行される。
     * @param e ポップアップメニューイベント
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    /**
     * ポップアップメニューが非アクティブになるときに実行される。
     * @param e ポップアップメニューイベント
     */
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // Runs whether an item was chosen or the popup was dismissed, so the gray mark never
        // outlasts the menu.
        CodePane codePane = fileManager.getCurrentCodePane();
        codePane.hideCursor();
    }

    /**
     * ポップアップメニューがキャンセルされるときに実行される。
     * @param e ポップアップメニューイベント
     */
    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
