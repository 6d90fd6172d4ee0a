/*
 * One editor page, holding a monospaced, line-wrapping text area in a scroll pane above a strip
 * that shows the caret's (line,column) and a shortened file path. The pane listens to its own
 * document: any insert or remove sets the changed flag, which also marks the file's parse record
 * from Repository dirty. It listens to its caret as well, caching the selection range and asking
 * the owning CodesPane to refresh toolbar state. Edits are recorded in the CodeUndoManager that
 * the caller passes in. Find, replace, clipboard actions, a gray one-character mark used as a
 * popup cursor, and hasParsed, which hands the current text to the parse record, are built on that
 * text area.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.w3c.dom.Document;

/**
 * コードペイン。
 */
public class CodePane extends JPanel implements DocumentListener, CaretListener {
    
    /**
     * Rows and columns set the preferred size in character cells.
     */
    private static final int ROWS_SIZE = 40;
    /**
     * Only a preferred width; with line wrap on, longer lines wrap instead of scrolling sideways.
     */
    private static final int COLUMNS_SIZE = 105;
    /**
     * Display width of a tab; getColumn still counts a tab as one character.
     */
    private static final int TAB_SIZE = 4; 

    /**
     * Owner of this pane; it also listens for mouse events on the text area and receives
     * caret-driven icon updates.
     */
    private CodesPane codesPane;

    /**
     * After createPane this holds the canonical path, so for the untitled pane it becomes the
     * working directory joined with "No Name" while tabName stays "No Name".
     */
    private String fileName;
    private String tabName;
    /**
     * Every insert or remove sets this, setText included, so a caller loading a file's text has to
     * clear it afterwards with setChange(false).
     */
    private boolean changed;
    /**
     * The file's modification time when recorded, not the clock time of opening; File.lastModified
     * gives 0 for a missing file.
     */
    private long lastOpenedTime;
    /**
     * False until the first cut or copy in this pane; nothing in this class sets it back to false.
     */
    private boolean canPasteAction;

    private static final String NO_NAME = "No Name";
    private JTextArea textArea;
    private JTextField positionField;
    private JTextField fileNameField;

    /**
     * Per-pane undo history, supplied by the caller; setText loads are recorded in it too, and
     * discardAllEdits drops them.
     */
    private CodeUndoManager undoManager;
    /**
     * Copies of the selection bounds, refreshed only in caretUpdate; both equal the caret offset
     * when nothing is selected.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;

    /**
     * Tag returned by Highlighter.addHighlight for the gray mark, with cursorPos its offset; null
     * and -1 while no mark is shown.
     */
    private Object cursor = null;
    private int cursorPos = -1;


    /**
     * コードペインを生成する。
     */
    private CodePane() {
    }

    public CodePane(CodesPane codesPane, CodeUndoManager undoManager) {
        // Starts untitled; isNoName stays true for this pane until setFileName gives it a
        // different tab name.
        this(codesPane, NO_NAME, undoManager);
    }

    /**
     * コードペインを生成する。
     * @param codesPane ソースコードペイン
     * @param fileName ファイル名
     */
    public CodePane(CodesPane codesPane, String fileName, CodeUndoManager undoManager) {
        // Double-buffered panel.
        super(true);
        this.codesPane = codesPane;
        this.undoManager = undoManager;
        this.fileName = fileName;
        setTabName(fileName);
        changed = false;
        canPasteAction = false;
        // createPane needs codesPane, undoManager and fileName already assigned, since it
        // registers listeners and calls setFileName.
        createPane();
    }

    /**
     * ソースファイルを保存しているコードペインを生成する。
     */
    private void createPane() {
        setLayout(new BorderLayout());
        textArea = new JTextArea();
        textArea.setRows(ROWS_SIZE);
        textArea.setColumns(COLUMNS_SIZE);
        textArea.setEditable(true);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        textArea.setSelectionColor(Color.yellow);
        textArea.setBackground(Color.white);
        textArea.setTabSize(TAB_SIZE);
        textArea.setLineWrap(true);
        textArea.setMargin(new Insets(5,5,5,5));
        // Registered before any text is loaded, so later setText calls mark the pane changed.
        textArea.getDocument().addDocumentListener(this);
        textArea.addMouseListener(codesPane);
        textArea.addCaretListener(this);
        // Ctrl+X, Ctrl+C and Ctrl+V are left to the Edit menu's accelerators, whose actions also
        // enable Paste; the text area's own bindings would take the keys first.
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "none");
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "none");
        textArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "none");
        // Every edit to this document, typing, paste or setText, becomes an entry in the shared
        // undo manager.
        textArea.getDocument().addUndoableEditListener(undoManager);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);

        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        positionField = new JTextField();
        positionField.setEditable(false);
        positionField.setBorder(BorderFactory.createEmptyBorder());
        positionField.setFont(new Font("Dialog", Font.PLAIN, 14));
        positionField.setOpaque(false);
        infoPanel.add(positionField);
        fileNameField = new JTextField();
        fileNameField.setEditable(false);
        fileNameField.setBorder(BorderFactory.createEmptyBorder());
        fileNameField.setFont(new Font("Dialog", Font.PLAIN, 14));
        fileNameField.setOpaque(false);
        infoPanel.add(fileNameField);

        // Shows (0,0) until the first caret move, although line and column are 1-based everywhere
        // else.
        setText("");
        setPosition(0, 0);
        // Runs only after fileNameField exists, and replaces the raw name with its canonical path.
        setFileName(fileName);
        add(infoPanel, BorderLayout.SOUTH);
        validate();
    }

    /**
     * 本文を設定する。
     * @param text 本文
     */
    public void setText(String text) {
        textArea.setText(text);
    }

    /**
     * 本文を取得する。
     * @return 本文
     */
    public String getText() {
        return textArea.getText();
    }

    /**
     * カーソルの位置を設定する。
     * @param line 行番号
     * @param column 列番号
     */
    private void setPosition(int line, int column) {
        // Builds text such as "(3,7)".
        positionField.setText(new StringBuffer().append("(").append(line).append(",").append(column).append(")").toString());
        validate();
    }

    /**
     * カーソルの絶対位置を取得する。
     * @param line 行番号
     * @param column 列番号
     * @return カーソルの絶対位置
     */
    private int getPosition(int line, int column) {
        // Maps a 1-based line and column, as getLine and getColumn give them, to an offset. With
        // (0, 0), as used by undo and redo, the result is 0.
        int start = 0;
        for (int i = 1; i < line; i++) {
            if (start < getText().length()) {
                // The line starts just after the newline that ends the line before it.
                start = getText().indexOf("\n", start) + 1;
            }
        }
        int end = start + column - 1;
        // A tab counts as one column, as in getColumn. A column below 1 stays at the line's start.
        return Math.max(start, end);
    }

    /**
     * ファイル名を設定する。
     * @param fileName ファイル名
     */
    public void setFileName(String fileName) {
        // The stored name is canonical, but the tab name and the shown text below come from the
        // argument as given.
        this.fileName = getAbsolutePath(fileName);
        setTabName(fileName);
        String s = fileName;
        // Paths over 50 characters show "/... " followed by their last 50 characters; a
        // 60-character path loses its first 10.
        if (s.length() > 50) {
            s = new StringBuffer().append("/... ").append(s.substring(s.length() - 50)).toString();
        }
        fileNameField.setText(s);
        validate();
    }

    /**
     * ファイルの絶対パスを取得する。
     * @param fileName ファイル名
     * @return ファイルの絶対パス
     */
    private String getAbsolutePath(String fileName) {
        File f = new File(fileName);
        try {
            // Resolves a relative name against the working directory and removes "." and ".."
            // parts; on IOException the name is returned unchanged.
            return f.getCanonicalPath();
        } catch (IOException e) {
            return fileName;
        }
    }

    /**
     * ファイル名を取得する。
     * @return ファイル名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * タブ名を設定する。
     * @param fileName ファイル名
     */
    private void setTabName(String fileName) {
        // Only the platform separator is looked for; with none, lastIndexOf gives -1 and the whole
        // name becomes the tab name.
        tabName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
    }

    /**
     * タブ名を取得する。
     * @return タブ名
     */
    public String getTabName() {
        return tabName;
    }

    /**
     * タイトルなしかどうかを調べる。
     * @return タイトルなしの場合はtrue
     */
    public boolean isNoName() {
        // Compares the tab name, not the stored path, since the stored path of the untitled pane
        // is no longer "No Name".
        if (getTabName().equals(NO_NAME)) {
            return true;
        }
        return false;
    }

    /**
     * コードに変更があったかどうかの状態をセットする。
     * @param b 変更があった場合はtrue
     */
    public void setChange(boolean b) {
        // Clearing the flag leaves any parse record's dirty state as it is; only setting it
        // touches the record.
        changed = b;
        if (changed) {
            // Null while no parse record exists for this path.
            JavaXMLText xml = getXMLText();
            if (xml != null) {
                xml.setDirty();
            }
        }
    }

    /**
     * コードに変更があるかどうかを調べる。
     * @return 変更があった場合はtrue
     */
    public boolean hasChanged() {
        return changed;
    }

    /**
     * ファイルを最後に開いた日時を記録する。
     */
    public void setLastOpenedTime() {
        // Reads the file at the stored canonical path.
        lastOpenedTime = new File(getFileName()).lastModified();
    }

    /**
     * ファイルを最後に開いた日時を取得する。
     * @return ファイルを最後に開いた日時
     */
    public long getLastOpenedTime() {
        return lastOpenedTime;
    }

    /**
     * キャレットの位置を設定する。
     * @param line 行番号
     * @param column 列番号
     */
    public void setCaretPosition(int line, int column) {
        // Line and column are 1-based; see getPosition for how they become an offset.
        textArea.setCaretPosition(getPosition(line, column));
    }

    /**
     * キャレットの位置を設定する。
     * @param position 位置
     */
    public void setCaretPosition(int position) {
        // A raw offset; JTextArea rejects one outside the text with IllegalArgumentException.
        textArea.setCaretPosition(position);
    }

    /**
     * キャレットの絶対位置を取得する。
     * @return キャレットの絶対位置
     */
    public int getCaretPosition() {
        return textArea.getCaretPosition();
    }

    /**
     * テキストに対してペースト処理が可能かどうかを調べる。
     * @return 可能の場合はtrue
     */
    public boolean canPasteAction() {
        return canPasteAction;
    }

    /**
     * テキストに対するカット処理をする。
     */
    public void cut() {
        textArea.cut();
        textArea.requestFocus();
        // Enables Paste without checking what the clipboard now holds.
        canPasteAction = true;
    }

    /**
     * テキストに対するコピー処理をする。
     */
    public void copy() {
        textArea.copy();
        textArea.requestFocus();
        canPasteAction = true;
    }

    /**
     * テキストに対するペースト処理をする。
     */
    public void paste() {
        textArea.paste();
        textArea.requestFocus();
    }

    /**
     * テキストに文字列を挿入する。
     * @param text 文字列
     */
    public void insert(String text) {
        // Inserts at the caret and leaves any selected text in place.
        textArea.insert(text, getCaretPosition());
    }

    /**
     * テキストを削除する。
     */
    public void delete() {
        int start = textArea.getSelectionStart();
        int end = textArea.getSelectionEnd();
        // With no selection start equals end and nothing is removed.
        textArea.replaceRange("", start, end);
    }

    /**
     * テキストを全選択する。
     */
    public void selectAll() {
        textArea.selectAll();
        textArea.requestFocus();
    }

    /**
     * テキストを置換する。
     * @param text 置換で挿入する文字列
     * @return 置換後、テキスト置換した文字列の最後の位置（文字列の絶対位置)
     */
    public int replace(String text) {
        int start = textArea.getSelectionStart();
        int end = textArea.getSelectionEnd();
        // Returns the end of the new text. Replacing 10..13 with "abcde" selects 10..15 and returns
        // 15.
        textArea.replaceRange(text, start, end);
        textArea.select(start, start + text.length());
        textArea.requestFocus();
        return start + text.length();
    }

    /**
     * テキストを上に向かって検索する。
     * @param text 検索文字列
     * @return 検索した文字列の開始位置(文字列の絶対位置)
     */
    public int findUpward(String text, int pos) {
        // Finds a match that starts at or before pos: in "abcabc" searching "abc" from 4 gives 3.
        // On -1 the selection is left unchanged.
        int index = getText().lastIndexOf(text, pos);
        if (index != -1) {
            textArea.select(index, index + text.length());
            textArea.requestFocus();
        }
        return index;
    }

    /**
     * テキストを下に向かって検索する。
     * @param text 検索文字列
     * @return 検索した文字列の開始位置(文字列の絶対位置)
     */
    public int findDownward(String text, int pos) {
        // Finds a match that starts at or after pos, so a caller repeating the search must pass a
        // position past the last hit; in "abcabc" from 1 it gives 3.
        int index = getText().indexOf(text, pos);
        if (index != -1) {
            textArea.select(index, index + text.length());
            textArea.requestFocus();
        }
        return index;
    }

    public void insertUpdate(DocumentEvent e) {
        // Also reached by setText, undo and redo, not only by typing.
        setChange(true);
    }

    public void removeUpdate(DocumentEvent e) {
        setChange(true);
    }

    /**
     * Attribute changes do not alter the text, so they do not count as a change.
     */
    public void changedUpdate(DocumentEvent e) {
    }

    /**
     * テキストエリアにフォーカスを移す。
     */
    public void requestFocus() {
        textArea.requestFocus();
    }

    /**
     * 指定された位置にカーソルを表示する。
     * @param point カーソルの表示する位置
     */
    public void showCursor(Point point) {
        // While text is selected no mark is drawn, and a mark already shown stays.
        if (isSelected()) {
            return;
        }
        // Only one gray mark exists at a time.
        hideCursor();
        try {
            Highlighter highLighter = textArea.getHighlighter();
            // Maps the click point to the nearest text offset; the mark covers the one character
            // there.
            int p = textArea.viewToModel(point);
            cursor = highLighter.addHighlight(p, p + 1, new DefaultHighlighter.DefaultHighlightPainter(Color.gray));
            cursorPos = p;
        } catch (BadLocationException e) {
        }
    }

    /**
     * カーソルを消す。
     */
    public void hideCursor() {
        Highlighter highLighter = textArea.getHighlighter();
        // Calling this with no mark shown does nothing.
        if (cursor != null) {
            highLighter.removeHighlight(cursor);
            cursor = null;
            cursorPos = -1;
        }
    }

    /**
     * カーソルの絶対位置を取得する。
     * @return カーソルの絶対位置
     */
    public int getCursorPos() {
        return cursorPos;
    }

    /**
     * キャレットが変化したときに、呼び出される。
     * @param e イベント
     */
    public void caretUpdate(CaretEvent e) {
        int dot = e.getDot();
        // Dot equal to mark means an empty selection.
        if (dot == e.getMark()) {
            selectionStart = dot;
            selectionEnd = dot;
        } else {
            selectionStart = textArea.getSelectionStart();
            selectionEnd = textArea.getSelectionEnd();
        }
        setPosition(getLine(dot), getColumn(dot));
        // Runs on every caret move, so toolbar state follows the caret and selection.
        codesPane.updateIconState(this);
    }

    /**
     * 行番号を取得する。
     * @return 行番号
     */
    public int getLine(int pos) {
        int p = -1;
        try {
            // The offset is 0-based but the line returned is 1-based; -1 means the offset was
            // outside the text.
            p = textArea.getLineOfOffset(pos) + 1;
        } catch (BadLocationException e) {
        }
        return p;
    }

    /**
     * 列番号を取得する。
     * @return 列番号
     */
    public int getColumn(int pos) {
        int p = -1; 
        try {
            int k = textArea.getLineOfOffset(pos);
            // Distance from the line's start plus one: offset 4 in "ab\ncd" gives 4-3+1=2; -1 for
            // an offset outside the text.
            p = pos - textArea.getLineStartOffset(k) + 1;
        } catch (BadLocationException e) {
        }
        return p;
    }

    /**
     * 選択範囲の開始位置を取得する（絶対位置）。
     * @return 選択範囲の開始位置
     */
    public int getSelectionStart() {
        return selectionStart;
    }

    /**
     * 選択範囲の終端位置を取得する（絶対位置）。
     * @return 選択範囲の終端位置
     */
    public int getSelectionEnd() {
        return selectionEnd;
    }

    /**
     * テキスト選択されている状態かどうかを調べる。
     * @return 選択されている場合はtrue
     */
    public boolean isSelected() {
        // Uses the values cached by caretUpdate, not a fresh query of the text area.
        if (getSelectionStart() != getSelectionEnd()) {
            return true;
        }
        return false;
    }

    /**
     * マウスがクリックされたときの、本文における絶対位置を取得する。
     * @return 本文における絶対位置
     */
    public int getPointPosition(Point point) {
        // No bounds check; the point is read in the text area's coordinates.
        return textArea.viewToModel(point);
    }

    /**
     * アンドゥ・リドゥを破棄する。
     */
    public void discardAllEdits() {
        undoManager.discardAllEdits();
    }

    /**
     * テキストに対するアンドゥ処理を行う。
     */
    public void undo() {
        try {
            undoManager.undo();
            // The caret goes to the start of the text (offset 0) rather than to the undone edit.
            setCaretPosition(0, 0);
        } catch (CannotUndoException e) {}
    }

    /**
     * テキストに対するリドゥ処理を行う。
     */
    public void redo() {
        try {
            undoManager.redo();
            // Same as undo: the caret returns to offset 0 and an empty redo history is ignored.
            setCaretPosition(0, 0);
        } catch (CannotRedoException e) {}
    }

    /**
     * アンドゥ・リドゥの管理オブジェクトを取り出す。
     * @return アンドゥ・リドゥの管理オブジェクト。
     */
    public CodeUndoManager getUndoManager() {
        return undoManager;
    }

    /**
     * コードの表示を終了する。
     */
    public void close() {
        JavaXMLText xml = getXMLText();
        if (xml != null) {
            // Tells the parse record for this path to drop the edited source it was given.
            xml.resetSourceCodeOnEdit();
        }
    }

    /**
     * コードの解析情報を取得する。
     * @return コードの解析情報
     */
    public JavaXMLText getXMLText() {
        // Looked up by the canonical path, so the record must be stored under that same form.
        return Repository.getJavaXMLText(getFileName());
    }

    /**
     * コードの解析結果であるXML文書を取得する。
     * @return コードの解析結果であるXML文書
     */
    public Document getXMLDocument() {
        JavaXMLText xml = getXMLText();
        if (xml != null) {
            return xml.getDocument();
        }
        return null;
    }

    /**
     * 表示中のコードの解析が済んでいるかを調べる。
     * @return 表示中のコードの解析が済んでいればtrue
     */
    public boolean hasParsed() {
        // Empty text counts as not parsed, without touching Repository.
        if (getText().equals("")) {
            return false;
        }
        JavaXMLText xml = getXMLText();
        if (xml == null) {
            // With no stored record a new one is made for this path and marked dirty, so the text
            // is handed over just below.
            xml = new JavaXMLText(getFileName());
            xml.setDirty();
        }
        if (xml.isDirty()) {
            xml.setSourceCodeOnEdit(getText());
        }
        // True only if handing over the current text leaves the record no longer dirty.
        return !xml.isDirty();
    }
}
