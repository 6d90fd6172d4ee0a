/*
 * Adds a replace field and Replace and Replace All buttons to the find dialog, then packs. Replace
 * changes the selection only when it is exactly the search string, then finds the next match.
 * Replace All searches from the start of the text, replaces every match it reaches and reports how
 * many it replaced.
 */
package org.velravio.platform.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * 文字列置換のダイアログ。
 * <p>
 * 検索で選択した文字列を置き換える。「Replace All」はテキストの先頭から全てを置き換える。</p>
 */
public class ReplaceDialog extends FindDialog {

    private JTextField replaceField;

    /**
     * 文字列置換のダイアログを生成する。
     * @param frame メインフレーム
     * @param codePane 置換するコードペイン
     */
    public ReplaceDialog(MainFrame frame, CodePane codePane) {
        super(frame, codePane, "Replace");
        replaceField = addField("Replace with:");
        addButton("Replace").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                replace();
            }
        });
        addButton("Replace All").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                replaceAll();
            }
        });
        pack();
    }

    /**
     * 検索した文字列が選択されていればそれを置き換え、次を検索する。
     */
    private void replace() {
        String text = codePane.getText().substring(codePane.getSelectionStart(), codePane.getSelectionEnd());
        // Both conditions must hold, so a selection that only contains the search string is left
        // alone.
        if (codePane.isSelected() && text.equals(findField.getText())) {
            codePane.replace(replaceField.getText());
        }
        // find runs even when nothing was replaced, so the first press just finds a match.
        find();
    }

    /**
     * テキストの先頭から、検索する文字列を全て置き換える。
     */
    private void replaceAll() {
        String text = findField.getText();
        // An empty search string returns at once, without a message.
        if (text.length() == 0) {
            return;
        }
        int count = 0;
        int pos = 0;
        // Each pass searches from pos and then replaces; the loop ends at the first -1.
        while (codePane.findDownward(text, pos) != -1) {
            // The search goes on after the inserted text, so it is never searched again.
            pos = codePane.replace(replaceField.getText());
            count++;
        }
        // The count is shown even when it is 0.
        JOptionPane.showMessageDialog(this, count + " replaced.");
    }
}
