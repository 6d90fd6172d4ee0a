/*
 * Records each edit of a code pane through the standard Swing undo manager. Right after recording,
 * it asks the main frame's menu pane to refresh its Undo and Redo states from this manager.
 */
package org.velravio.platform.gui;

import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;

/**
 * コードペインのアンドゥ・リドゥの管理オブジェクト。
 * <p>
 * 編集が行われる度に、メニューとツールバーのUndo/Redoの状態を更新する。</p>
 */
public class CodeUndoManager extends UndoManager {

    private MainFrame frame;

    /**
     * アンドゥ・リドゥの管理オブジェクトを生成する。
     * @param frame メインフレーム
     */
    public CodeUndoManager(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * 編集を記録し、Undo/Redoの状態を更新する。
     * @param e 編集イベント
     */
    public void undoableEditHappened(UndoableEditEvent e) {
        // The edit is recorded first, so the menu states read from this manager already include
        // it.
        super.undoableEditHappened(e);
        frame.getMenuPane().updateUndoState(this);
        frame.getMenuPane().updateRedoState(this);
    }
}
