/*
 * Shows a modal, buttonless progress dialog while Repository.parse works through a list of files
 * on a background thread. start registers the dialog as a notice listener, opens it, and launches
 * the parse from windowOpened; each notice goes to the label and to standard output. When the
 * parse ends, close deregisters and disposes the dialog, which releases start. The caller then
 * reads the result through getChangedTexts.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.velravio.platform.event.NoticeEvent;
import org.velravio.platform.event.NoticeEventListener;
import org.velravio.platform.j2xml.Repository;

public class ParsingMonitor extends JDialog implements NoticeEventListener {
    private JFrame frame;
    private Container contentPane;
    private JOptionPane optionPane;

    private JLabel noteLabel;
    /**
     * Set by the worker thread just before close. It stays null if Repository.parse throws.
     */
    private ArrayList changedTexts;

    public ParsingMonitor(JFrame frame, String message) {
        super(frame, "Progress...", true);
        this.frame = frame;
        createPanes(message);
    }

    private void createPanes(String message) {
        contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        noteLabel = new JLabel();

        Object[] objs = new Object[] {message, noteLabel};
        // An empty options array gives the option pane no buttons, so the user cannot end the
        // dialog from inside it.
        Object[] options = new Object[] {};

        optionPane = new JOptionPane(objs, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options);
        contentPane.add(optionPane, BorderLayout.CENTER);

        // Closing the window is ignored while parsing is in progress
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            }
        });

        pack();
        // This fixed size replaces the size computed by pack().
        setSize(800, 120);
        setLocationRelativeTo(frame);
        validate();
    }

    private void setNote(String note) {
        noteLabel.setText(note);
    }

    /**
     * Runs on the worker thread from the finally block, so it runs after a failed parse as well as
     * a successful one. Removing the listener first means no later notice reaches the label of a
     * disposed dialog.
     */
    final void close() {
        Repository.removeEventListener(this);
        setVisible(false);
        dispose();
    }

    public void setChangedTexts(ArrayList changedTexts) {
        this.changedTexts = changedTexts;
    }

    public ArrayList getChangedTexts() {
        return changedTexts;
    }

    /**
     * Callback for Repository notices: the text replaces the label's note and is also printed.
     */
    public void printMessage(NoticeEvent e) {
        String message = e.getMessage();
        setNote(message);
        System.out.println(message);
    }

    /**
     * Blocks until close runs, then returns. The listener is added before the dialog opens so no
     * notice from the parse is missed.
     */
    public void start(final ArrayList files) {
        Repository.addEventListener(this);

        setNote("Checking files....");
        // Parsing runs on its own thread because the modal setVisible(true) below blocks this one.
        // The thread starts once the dialog is open, so that its close() cannot come first.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent we) {
                new Thread() {
                    public void run() {
                        try {
                            // If parse throws, changedTexts keeps its earlier value, and the
                            // exception ends the worker thread after close.
                            setChangedTexts(Repository.parse(files));
                        } finally {
                            close();
                        }
                    }
                }.start();
            }
        });

        setVisible(true);
    }
}
