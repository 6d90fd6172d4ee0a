/*
 * Asks for the Cygwin directory in a PropertyDialog, accepting only a path that names an existing
 * directory, and after the dialog closes passes the field's text to the browser.
 */
package org.velravio.platform.gui;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Cygwinパスを入力するダイアログ。
 */
public class CygwinPathDialog extends PropertyDialog {

    /**
     * Cygwinパスを入力するダイアログを生成する。
     * @param browser 画面生成を行うブラウザ
     */
    public CygwinPathDialog(SimpleBrowser browser) {
        this(browser, null);
    }

    /**
     * Cygwinパスを入力するダイアログを生成する。
     * @param browser 画面生成を行うブラウザ
     * @param message Cygwinのパス
     */
    public CygwinPathDialog(SimpleBrowser browser, String message) {
        // The fourth argument is the file-chooser constant for choosing directories only.
        super(browser, "Cygwin Path", message, JFileChooser.DIRECTORIES_ONLY);
    }

    /**
     * 指定されたパスが存在することを確認する。
     * @param option パス
     * @return 存在する場合はtrue
     */
    protected boolean checkOption(String option) {
        // False both for a missing path and for an ordinary file; the user is then told the path
        // was not found.
        if (new File(option).isDirectory()) {
            return true;
        }
        JOptionPane.showMessageDialog(frame, new StringBuffer().append("Failed to find: ").append(option).append(".").toString());
        return false;
    }

    /**
     * ダイアログを表示し、パス入力を待つ。
     */
    public void show() {
        super.show();
        // The field's text is passed on however the dialog was closed.
        browser.setCygwinDir(propertyField.getText());
    }
}
