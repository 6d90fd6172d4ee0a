/*
 * A modal dialog that searches the code pane's text for the entered string, either downward from
 * the end of the selection or upward from just before its start. The protected constructor lays
 * out a two-column field panel above a button panel, and addField and addButton let a subclass
 * append its own rows and buttons before it packs. Find Next calls find, and a miss shows a
 * message naming the string.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 文字列検索のダイアログ。
 * <p>
 * キャレットの位置から下または上に向かって、コードペインのテキストを検索する。</p>
 */
public class FindDialog extends JDialog {

    /**
     * The pane searched by every find, set once at construction.
     */
    protected CodePane codePane;

    protected JTextField findField;
    private JRadioButton upButton;

    /**
     * 文字列などを入力するパネルと、ボタンのパネル。
     */
    protected JPanel fieldPane;
    protected JPanel buttonPane;

    /**
     * 文字列検索のダイアログを生成する。
     * @param frame メインフレーム
     * @param codePane 検索するコードペイン
     */
    public FindDialog(MainFrame frame, CodePane codePane) {
        this(frame, codePane, "Find");
        pack();
    }

    /**
     * 指定したタイトルのダイアログを生成する。部品を加えた後、サブクラスがpackする。
     */
    protected FindDialog(MainFrame frame, CodePane codePane, String title) {
        // Modal: the caller disposes the dialog as soon as setVisible returns.
        super(frame, title, true);
        this.codePane = codePane;
        getContentPane().setLayout(new BorderLayout());

        // Zero rows and two columns: rows grow as label and field pairs are added, with 5-pixel
        // gaps.
        fieldPane = new JPanel(new GridLayout(0, 2, 5, 5));
        findField = addField("Find:");
        // Down is selected at first. The group makes the two buttons exclusive, and only Up is
        // kept in a field because find checks just that button.
        JRadioButton downButton = new JRadioButton("Down", true);
        upButton = new JRadioButton("Up");
        ButtonGroup group = new ButtonGroup();
        group.add(downButton);
        group.add(upButton);
        fieldPane.add(downButton);
        fieldPane.add(upButton);
        getContentPane().add(fieldPane, BorderLayout.CENTER);

        buttonPane = new JPanel();
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        addButton("Find Next").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                find();
            }
        });
        addButton("Close").addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hides rather than disposes; because the dialog is modal, this returns control to
                // the code that showed it.
                setVisible(false);
            }
        });
    }

    protected JTextField addField(String label) {
        JTextField field = new JTextField(20);
        fieldPane.add(new JLabel(label));
        fieldPane.add(field);
        return field;
    }

    protected JButton addButton(String label) {
        JButton button = new JButton(label);
        buttonPane.add(button);
        return button;
    }

    /**
     * 選択範囲の後から下に、または選択範囲の前から上に向かって検索し、見つかった文字列を選択する。
     * @return 見つかった場合はtrue
     */
    protected boolean find() {
        String text = findField.getText();
        int index;
        if (upButton.isSelected()) {
            // Starts one before the selection start so the current match is skipped; with the
            // caret at 0 the start is -1. The downward search from the selection end skips it the
            // same way.
            index = codePane.findUpward(text, codePane.getSelectionStart() - 1);
        } else {
            index = codePane.findDownward(text, codePane.getSelectionEnd());
        }
        // -1 is the not-found result of both search methods.
        if (index == -1) {
            JOptionPane.showMessageDialog(this, "Not found: " + text);
            return false;
        }
        return true;
    }
}
