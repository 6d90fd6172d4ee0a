package org.velravio.platform.gui;

import javax.swing.JOptionPane;

/**
 * 追加クラスパス入力用ダイアログ。
 */
public class ClassPathDialog extends PropertyDialog {

    /**
     * 追加クラスパス入力ダイアログを生成する。
     * @param browser 画面生成を行うブラウザ
     */
    public ClassPathDialog(SimpleBrowser browser) {
        super(browser, "Additional Class Path", null, JOptionPane.DEFAULT_OPTION);
    }

    public ClassPathDialog(MainFrame frame, FileManager fileManager) {
        super(frame, fileManager, "Additional Class Path", null, JOptionPane.DEFAULT_OPTION);
    }

    /**
     * Any class path text is accepted, including an empty one.
     */
    protected boolean checkOption(String option) {
        return true;
    }

    /**
     * ダイアログを表示し、パス入力を待つ。
     */
    public void show() {
        // The field is preloaded with the current path. Once Ok has closed the dialog, the field
        // text is written back.
        propertyField.setText(browser.getClassPath());
        super.show();
        if (accepted) {
            browser.setClassPath(propertyField.getText());
        }
    }
}
