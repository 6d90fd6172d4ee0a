/*
 * A tab pane with one CodePane per open file, plus a list of those panes kept in the same order as
 * the tabs so that a tab index is also a list index. It starts with one untitled pane; add opens
 * another and closes the first tab if it is that untitled pane and still unchanged. Tab switches
 * update the cached selected index and the undo and redo buttons through MenuPane. The pane also
 * listens to the mouse on its tabs and text areas, opening the cut/copy/paste popup on the middle
 * or right button.
 */
package org.velravio.platform.gui;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * コードペイン。
 */
public class CodesPane extends JTabbedPane implements ChangeListener, MouseListener {
    
    /**
     * Source of FileManager, MenuPane and each pane's undo manager.
     */
    private MainFrame frame;
    private FileManager fileManager;
    private MenuPane menuPane;

    protected JPopupMenu popupMenu;
    protected CutCopyPasteMenu cppMenu;

    /**
     * Must match the tabs in length and order; add, init and closeTab each change both.
     */
    private ArrayList codes = new ArrayList();
    /**
     * Follows the tab selection through stateChanged; read by getCurrentCodePane, updateTab and
     * closeTab.
     */
    private int selectedIndex = 0;   // 選択ファイル番号

    /**
     * コードペインを生成する。
     */
    public CodesPane(MainFrame frame) {
        super(JTabbedPane.TOP);
        this.frame = frame;
        // The frame must already have its FileManager and MenuPane when this pane is built.
        fileManager = frame.getFileManager();
        menuPane = frame.getMenuPane();
        popupMenu = new JPopupMenu("CutCopyPaste");
        cppMenu = new CutCopyPasteMenu(popupMenu, fileManager);
        // The menu listener removes the gray mark whenever the popup closes.
        popupMenu.addPopupMenuListener(cppMenu);
        addChangeListener(this);
        addMouseListener(this);
        init();
    }
    
    /**
     * 画面生成を行うフレームオブジェクトを取得する。
     * @return 画面生成を行うフレームオブジェクト
     */
    public MainFrame getFrame() {
        return frame;
    }
    
    /**
     * ポップアップメニューを取得する。
     * @return ポップアップメニュー
     */
    public JPopupMenu getJPopupMenu() {
        return popupMenu;
    }

    /**
     * 初期化する
     */
    private void init() {
        CodeUndoManager undoManager = frame.createCodeUndoManager();
        CodePane codePane = new CodePane(this, undoManager);
        // The tab is added before the pane is listed, so a change event from this call finds an
        // empty list, getCurrentCodePane returns null and updateUndoState does nothing.
        addTab(codePane.getTabName(), null, codePane, codePane.getFileName());
        setSelectedComponent(codePane);
        codes.add(codePane);
    }

    /**
     * コードペインを追加する。
     * @param fileName ファイル名
     * @param text 本文
     */
    public CodePane add(String fileName, String text) {
        CodeUndoManager undoManager = frame.createCodeUndoManager();
        CodePane codePane = new CodePane(this, fileName, undoManager);
        codePane.setText(text);
        // Listed before its tab is selected, so that stateChanged sets undo and redo from it.
        codes.add(codePane);
        addTab(codePane.getTabName(), null, codePane, codePane.getFileName());
        setSelectedComponent(codePane);
        // Index 0 is the untitled pane only while it is still the first tab.
        CodePane topCode = (CodePane)codes.get(0);
        /* すでに開いているタイトルなしタブがあれば閉じる */
        if (topCode.isNoName() && !topCode.hasChanged()) {
            // With the untitled pane at 0 and the new file at 1, closing tab 0 leaves the new pane
            // at index 0.
            closeTab(0);
        }
        return codePane;
    }

    /**
     * ファイルが既に開いているかどうかを調べる。
     * @param fileName ファイル名
     * @return 開いている場合はtrue
     */
    public boolean hasOpened(String fileName) {
        // Takes the same canonical form getFileName returns.
        return getCodePane(fileName) != null; 
    }

    /**
     * ファイルが変更されたかかどうかを調べる。
     * @param fileName ファイル名
     * @return 変更された場合はtrue
     */
    public boolean hasChanged(String fileName) {
        CodePane codePane = getCodePane(fileName);
        return codePane != null && codePane.hasChanged();
    }

    /**
     * ファイル名からコードペインオブジェクトを取得する。
     * @param fileName ファイル名
     * @return 取得したコードペインオブジェクト。
     */
    public CodePane getCodePane(String fileName) {
        Iterator iter = codes.iterator();
        while (iter.hasNext()) {
            CodePane code = (CodePane)iter.next();
            // Names are compared as strings, so a relative or differently written path finds
            // nothing; a null name throws NullPointerException.
            if (fileName.equals(code.getFileName())) {
                return code;
            }
        }
        return null;
    }

    /**
     * 現在表示しているコードペインオブジェクトを取得する。
     * @return 現在表示しているコードペインオブジェクト。
     */
    public CodePane getCurrentCodePane() {
        // Null with no tabs open or when the cached index is past the end of the list.
        if (getOpenFileNum() == 0 || selectedIndex >= getOpenFileNum()) {
            return null;
        }
        return (CodePane)codes.get(selectedIndex);
    }
    
    /**
     * オープンされているファイルの数を取得する。
     * @return オープンされているファイルの数
     */
    public int getOpenFileNum() {
        return codes.size();
    }

    /**
     * コードペインの表示が切り替わった時に実行される。
     * @param e 通知イベント
     */
    public void stateChanged(ChangeEvent e) {
        // getSelectedIndex is -1 once the last tab is gone; getCurrentCodePane then returns null.
        selectedIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
        updateUndoState();
    }

    /**
     * コードペインの配列を求める。
     * @return コードペインの配列
     */
    public ArrayList getCodes() {
        // The live list, not a copy; changing it directly breaks its match with the tabs.
        return codes;
    }

    /**
     * タブを更新する。
     */
    public void updateTab() {
        // Must only be called while a pane is selected, since pane is not checked for null.
        CodePane pane = getCurrentCodePane();
        setTitleAt(selectedIndex, pane.getTabName());
        setToolTipTextAt(selectedIndex, pane.getFileName());
    }

    /**
     * タブを閉じる。
     */
    public void closeTab() {
        closeTab(selectedIndex);
    }

    /**
     * タブを閉じる。
     * @param index 閉じるタブの番号
     */
    private void closeTab(int index) {
        // The list shrinks before the tab is removed, so a change event from remove sees a list
        // that already matches the tabs.
        codes.remove(index);
        remove(index);
    }
    
    /**
     * マウスボタンが押されたときに実行される。
     * @param e マウスイベント
     */
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }
    
    /**
     * マウスボタンが離されたときに実行される。
     * @param e マウスイベント
     */
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }
    
    /**
     * マウスがクリックされたときに実行される。
     * @param e マウスイベント
     */
    public void mouseClicked(MouseEvent e) {
        showPopup(e);
    }
    
    /**
     * マウスが入ったときに実行される。
     * @param e マウスイベント
     */
    public void mouseEntered(MouseEvent e) {
    }
    
    /**
     * マウスが出たときに実行される。
     * @param e マウスイベント
     */
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * ポップアップメニューを表示する。
     * @param e マウスイベント
     */
    private void showPopup(MouseEvent e) {
        if (isPopupTrigger(e)) {
            Point p = e.getPoint();
            // The gray mark is set on the current pane at the click point, and the popup opens 10
            // pixels below the click.
            getCurrentCodePane().showCursor(p);
            cppMenu.updateMenuState();
            int x = p.x;
            int y = p.y + 10;
            popupMenu.show(e.getComponent(), x, y);
        }
    }
    
    /**
     * ポップアップメニューを表示するマウスボタンかどうかを調べる。
     * @param e マウスイベント
     */
    private boolean isPopupTrigger(MouseEvent e) {
        // Checks the button number rather than MouseEvent.isPopupTrigger, so the middle and right
        // buttons work alike on every platform.
        return e.getButton() == MouseEvent.BUTTON2 || e.getButton() == MouseEvent.BUTTON3;
    }

    /**
     * ツールバーのボタン状態を更新する。
     * @param codePane ソースコードペイン
     */
    public void updateIconState(CodePane codePane) {
        // The toolbar work is done by MenuPane.
        menuPane.updateIconState(codePane);
    }
    
    /**
     * Undo/Redoボタン状態を更新する。
     */
    public void updateUndoState() {
        CodePane codePane = getCurrentCodePane();
        // Skipped while no pane is current, as during init.
        if (codePane != null) {
            menuPane.updateUndoState(codePane);
            menuPane.updateRedoState(codePane);
        }
    }
}
