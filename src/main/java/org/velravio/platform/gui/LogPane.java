/*
 * Shows log messages in a read-only five-row monospaced text area, one message per line. Each
 * message is appended at the end and scrolled into view by moving the caret to the end of the
 * document.
 */
package org.velravio.platform.gui;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.velravio.platform.event.LogEvent;
import org.velravio.platform.event.LogEventListener;

/**
 * ログペイン。
 * <p>
 * ファイル管理者のロギングイベントを一行ずつ表示する。</p>
 */
public class LogPane extends JScrollPane implements LogEventListener {

    private static final int ROWS_SIZE = 5;

    private JTextArea textArea;

    /**
     * ログペインを生成する。
     * @param frame メインフレーム
     */
    public LogPane(MainFrame frame) {
        // Zero columns lets the width follow the layout.
        textArea = new JTextArea(ROWS_SIZE, 0);
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        setViewportView(textArea);
    }

    /**
     * {@link LogEventListener#printMessage}のインターフェースを実装します。
     * メッセージを最終行に追加し、その行を表示する。
     * @param e ロギングイベント
     */
    public void printMessage(LogEvent e) {
        textArea.append(e.getMessage() + "\n");
        textArea.setCaretPosition(textArea.getDocument().getLength());
    }
}
