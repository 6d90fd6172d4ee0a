/*
 * Base for modal dialogs that edit one text value: a message, a titled field with an optional File
 * chooser button, and Ok/Cancel. Ok passes the text to the subclass's checkOption and only on
 * success sets accepted and disposes the dialog. A subclass's show calls super.show, which returns
 * once the dialog is disposed, then reads propertyField and accepted. One constructor takes only a
 * browser, with no owner frame, and centres the dialog on screen; the other is owned by a
 * MainFrame, takes its browser, and keeps a FileManager.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class PropertyDialog extends JDialog {
    /**
     * In the browser-only constructor, browser is set while frame and fileManager are null. The
     * null frame also makes Cancel exit the program.
     */
    protected SimpleBrowser browser;
    protected JFrame frame;
    protected FileManager fileManager;

    protected JTextField propertyField;
    /**
     * True once Ok has accepted the field; Cancel and the close box leave it false.
     */
    protected boolean accepted = false;
    private JButton okButton;
    private JButton cancelButton;

    public PropertyDialog(SimpleBrowser browser, String fieldName, String message, int fileMode) {
        // The cast selects the JDialog constructor that takes a Frame owner.
        super((JFrame)null, "Properties", true);
        this.browser = browser;
        this.frame = null;
        this.fileManager = null;
        createPane(fieldName, message, fileMode);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Runs after createPane has called pack(), so the size is real. A 1920x1080 screen and a
        // 400x150 dialog give a location of (760, 465).
        setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);
    }
    
    public PropertyDialog(MainFrame frame, FileManager fileManager, String fieldName, String message, int fileMode) {
        super(frame, "Properties", true);
        this.browser = frame.getBrowser();
        this.frame = frame;
        this.fileManager = fileManager;
        createPane(fieldName, message, fileMode);
    }
    
    protected void createPane(String fieldName, String message, int fileMode) {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        // Top
        JPanel topPane = new JPanel();
        contentPane.add(topPane, BorderLayout.NORTH);
        topPane.add(new JLabel(message));

        // Center
        JPanel centerPane = new JPanel();
        centerPane.setLayout(new BoxLayout(centerPane, BoxLayout.Y_AXIS));
        propertyField = createOptionTextField(centerPane, fieldName, fileMode);
        propertyField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Enter in a non-empty field only moves focus to Ok; the user still has to press
                // it.
                if (!propertyField.getText().equals("")) {
                    okButton.requestFocus();
                }
            }
        });
        contentPane.add(centerPane, BorderLayout.CENTER);

        // Bottom
        JPanel bottomPane = new JPanel();
        createOkCancelButtons(bottomPane);
        contentPane.add(bottomPane, BorderLayout.SOUTH);

        pack();
        validate();

        // okButton exists by now because createOkCancelButtons ran above. The field's document
        // listener also needs okButton, but it fires only on edits, which come later.
        updateButtonState();
        propertyField.requestFocus();
    }

    private JTextField createOptionTextField(JPanel resultPane, String fieldName, int fileMode) {
        Font font = new Font("Dialog", Font.PLAIN, 14);

        JPanel panel = new JPanel();
        TitledBorder border = new TitledBorder(fieldName);
        border.setTitleFont(font);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setBorder(border);

        JTextField field = new JTextField(30);
        field.setEditable(true);
        field.setFont(font);
        field.setBackground(Color.white);
        panel.add(field);
        panel.add(Box.createHorizontalStrut(5));

        field.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
            }

            public void insertUpdate(DocumentEvent e) {
                updateButtonState();
            }

            public void removeUpdate(DocumentEvent e) {
                updateButtonState();
            }
        });

        // The JFileChooser selection-mode constants are all non-negative, so a negative fileMode
        // means no File button.
        if (fileMode >= 0) {
            JButton button = new JButton("File");
            panel.add(button);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showFileChooser(field, fileMode);
                }
            });
        }
        resultPane.add(panel);

        return field;
    }

    private void showFileChooser(JTextField field, int fileMode) {
        // The chooser starts in the working directory, or at the path in the field when that path
        // exists.
        final JFileChooser chooser = new JFileChooser(".");
        chooser.setDialogTitle("File Chooser");
        chooser.setFileSelectionMode(fileMode);

        File file = new File(field.getText());
        if (file.exists()) {
            chooser.setCurrentDirectory(file);
        }

        // Only an approved choice overwrites the field; cancelling the chooser leaves the text as
        // it was.
        if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            field.setText(chooser.getSelectedFile().getPath());
        }
    }

    private void createOkCancelButtons(JPanel bottomPane) {
        okButton = new JButton("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String text = propertyField.getText();
                // On rejection the dialog stays open and accepted stays false. checkOption is
                // expected to tell the user why.
                if (!checkOption(text)) {
                    return;
                }
                accepted = true;
                // Disposing the modal dialog ends the wait in show, so the subclass's code after
                // super.show runs.
                dispose();
            }
        });

        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                dispose();
                // A dialog built with the browser-only constructor has no owner, and there Cancel
                // ends the JVM with status 0.
                if (frame == null) {
                    System.exit(0);
                }
            }
        });

        bottomPane.add(okButton);
        bottomPane.add(cancelButton);
    }

    /**
     * Ok is enabled exactly when the field is non-empty. This runs once at the end of createPane
     * and again on every insert or removal in the field.
     */
    private void updateButtonState() {
        if (propertyField.getText().length() != 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Returns true to accept optionStr; returning false keeps the dialog open.
     */
    protected abstract boolean checkOption(String optionStr);
}
