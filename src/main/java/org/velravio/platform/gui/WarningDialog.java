/*
 * A modal warning dialog owned by a JFrame that also acts as a WarningEventListener. Each event is
 * shown as an error message box parented to that frame, with only the first line of the event's
 * message.
 */
package org.velravio.platform.gui;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.velravio.platform.event.WarningEvent;
import org.velravio.platform.event.WarningEventListener;

/**
 * 警告を示すダイアログです。
 */
public class WarningDialog extends JDialog implements WarningEventListener {

    /**
     * このウィンドウを所有するウィンドウです。
     */
    private JFrame frame;

    /**
     * オブジェクトを生成します。
     * @param frame 所有者となるウィンドウ
     */
    public WarningDialog(JFrame frame) {
        // Creates a modal dialog titled Warning. The owner is also kept, to serve as the parent of
        // the message boxes.
        super(frame, "Warning", true);
        this.frame = frame;
    }

    /**
     * {@link WarningEventListener#printMessage}のインターフェースを実装します。
     * @param event WarningEventオブジェクト
     */
    public void printMessage(WarningEvent event) {
        String message = event.getMessage();
        // Only the text before the first newline is shown; e.g. "Cannot parse\nat 3" becomes
        // "Cannot parse". A message with no newline is shown whole.
        int index = message.indexOf("\n");
        if (index != -1) {
            message = message.substring(0, index);
        }
        JOptionPane.showMessageDialog(frame, message, null, JOptionPane.ERROR_MESSAGE);
    }
}
