/*
 * Builds the editor's top strip: a menu bar on top and a fixed toolbar below, both driven by one
 * shared set of Action objects, so enabling or disabling an action changes its menu item and
 * toolbar button together. Each action keeps a reference back to this panel and reaches the file
 * manager, frame and print manager through its package-visible fields. The constructor must create
 * the actions before laying out the menus and toolbar, which read them. After an action opens,
 * saves, undoes or redoes, it calls back into buildRecentFileMenu and the undo and redo update
 * methods so the menus track the current code pane.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

import org.velravio.platform.j2xml.Repository;

/*
 * 基本的なユーザインタフェースの説明:
 * -------------------------------------------------------------------------
 *  「ファイル」メニュー(F):
 *     新規ファイル(N): 新しいファイルの作成
 *     ファイルを開く(O): 既存ファイルの編集
 *     ファイル名変更(M): ファイル名の変更
 *     閉じる(C): 現在編集中のファイルを閉じる
 *     ---------------------------------
 *     保存(S): 編集しているファイルを上書き保存
 *     別名保存(A): 編集しているファイルを別名前で保存
 *     ---------------------------------
 *     最近使ったファイル(R): 最近編集したファイルを開く
 *     ---------------------------------
 *     テキストのプリント(P): テキストファイルの内容をプリント
 *     ---------------------------------
 *     終了(X): 開いているファイルをすべて閉じる
 *  「編集」メニュー(E):
 *     Undo(U): 直前の編集操作を取り消す
 *     Redo(R): 直前に取り消した編集操作の取り消しをやめる
 *     ---------------------------------
 *     切り取り(T): テキストの選択部分を切り取る
 *     コピー(C): テキストの選択部分をクリップボードにコピー
 *     貼り付け(P): クリップボードの内容を貼り付け
 *     ---------------------------------
 *     挿入(I): テキストファイルの内容を挿入
 *     削除(L): テキストの選択部分を削除
 *     ---------------------------------
 *     検索(F): テキストを文字列検索
 *     交換(R): テキストの文字列を置換
 *     ---------------------------------
 *     テキストの全選択(A): テキストを全選択
 *  「オプション」メニュー(O):
 *     プロジェクト(P): プロジェクトの設定
 *     ClassPath(C): 外部ClassPathの設定
 *     ファイルツリーの再構築(R): ファイルツリーの再構築
 *     ---------------------------------
 *     javac before(J): javac によるチェックの有無
 * ヘルプメニュー(H):
 *     About(A): システムの説明
 * -------------------------------------------------------------------------
 */

/**
 * テキストエディタのメニューバーとメニュー内容を管理するクラスです。
 */
public class MenuPane extends JPanel {

    /** メインフレームの参照 */
    MainFrame frame;

    /** ファイルの管理情報 */
    FileManager fileManager;

    /** プリントの管理情報 */
    PrintManager printManager;

    /** メニューバー各々のメニュー項目 */
    private JMenuBar menuBar;
    /**
     * One Action per command; the same instance is added to the menu and, for some, to the
     * toolbar, so its enabled state and tooltip are shared by both.
     */
    private Action newAction;
    private Action openAction;
    private Action renameAction;
    private Action closeAction;
    private Action saveAction;
    private Action saveAsAction;
    private Action printAction;
    private Action exitAction;
    private Action undoAction;
    private Action redoAction;
    private Action cutAction;
    private Action copyAction;
    private Action pasteAction;
    private Action insertAction;
    private Action deleteAction;
    private Action findAction;
    private Action replaceAction;
    private Action selectAllAction;

    /**
     * Submenu of File rebuilt by buildRecentFileMenu; it starts with a single disabled Empty
     * placeholder.
     */
    private JMenu fileListMenu;
    /**
     * Single listener attached to every recent-file item; it reopens the path held in the clicked
     * item's action command.
     */
    private ActionListener recentFileListener;

    private JMenu optionsMenu;
    private JMenu helpMenu;

    /**
     * Stays null until setAboutDialog is called, and while null the About item does nothing.
     */
    private JDialog aboutDialog = null;

    /**
     * テキストエディタのメニューバーを生成します。
     * @param frame メインフレーム情報
     */
    public MenuPane(MainFrame frame) {
        // Passes true to JPanel to request double buffering.
        super(true);

        this.frame = frame;
        fileManager = frame.getFileManager();
        // The print manager is created here and owned by this panel; PrintAction reaches it
        // through this field.
        printManager = new PrintManager(frame);

        // Must run before setMenuBar and setToolBar, which read the action fields; called later,
        // they would receive null actions.
        setMenuActions();

        menuBar = new JMenuBar();
        setMenuBar(menuBar);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        setToolBar(toolBar);

        // BorderLayout stacks the menu bar in the north slot and the toolbar in the south slot of
        // this panel.
        setLayout(new BorderLayout());
        add(menuBar, BorderLayout.NORTH);
        add(toolBar, BorderLayout.SOUTH);
    }

    /**
     * メニューバー上にメニューを配置します。
     * @param menuBar メニューバー
     */
    private void setMenuBar(JMenuBar menuBar) {
        JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('F');
        menuBar.add(fileMenu);
        setFileMenu(fileMenu);

        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        menuBar.add(editMenu);
        setEditMenu(editMenu);

        // Cut, Copy, Paste and Delete are re-evaluated each time the Edit menu opens, because
        // selection and clipboard contents change while the menu is closed.
        editMenu.addMenuListener(new MenuListener() {
            public void menuDeselected(MenuEvent e) { }
            public void menuCanceled(MenuEvent e) { }
            public void menuSelected(MenuEvent e) {
                CodePane codePane = fileManager.getCurrentCodePane();
                cutAction.setEnabled(codePane.isSelected());
                copyAction.setEnabled(codePane.isSelected());
                pasteAction.setEnabled(codePane.canPasteAction());
                deleteAction.setEnabled(codePane.isSelected());
            }
        });

        optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic('O');
        menuBar.add(optionsMenu);
        setOptionsMenu(optionsMenu);

        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic('H');
        menuBar.add(helpMenu);
        setHelpMenu(helpMenu);
    }

    /**
     * ファイルメニューを設定します。
     * @param fileMenu ファイルメニュー
     */
    private void setFileMenu(JMenu fileMenu) {
        // Each entry is built by setMenuItem; an accelerator of 0 means the item gets only a
        // mnemonic, as for Rename and Close.
        fileMenu.add(setMenuItem(newAction, 'N', KeyEvent.VK_N));
        fileMenu.add(setMenuItem(openAction, 'O', KeyEvent.VK_O));
        fileMenu.add(setMenuItem(renameAction, 'M', 0));
        fileMenu.add(setMenuItem(closeAction, 'C', 0));
        fileMenu.addSeparator();
        fileMenu.add(setMenuItem(saveAction, 'S', KeyEvent.VK_S));
        fileMenu.add(setMenuItem(saveAsAction, 'A', 0));
        fileMenu.addSeparator();

        fileListMenu = new JMenu("Recent Files");
        fileListMenu.setMnemonic('R');
        fileMenu.add(fileListMenu);

        // Placeholder shown until the first rebuild, which removes it; if the recent list is then
        // empty, the submenu is left with no items.
        JMenuItem item = new JMenuItem("Empty");
        item.setEnabled(false);
        fileListMenu.add(item);

        // Created now but attached only to the items that buildRecentFileMenu adds.
        recentFileListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A JMenuItem built from text alone returns that text as its action command, so
                // this is the file path the item displays.
                String file = ((JMenuItem)e.getSource()).getActionCommand();
                CodePane codePane = fileManager.openFile(file);
                // Rebuilds the list after opening, then syncs Undo and Redo with the opened pane's
                // undo manager.
                buildRecentFileMenu();
                updateUndoState(codePane);
                updateRedoState(codePane);
            };
        };

        fileMenu.addSeparator();

        fileMenu.add(setMenuItem(printAction, 'P', KeyEvent.VK_P));

        fileMenu.addSeparator();
        // Exit is bound to Ctrl+E, as the accelerator argument is VK_E rather than VK_X.
        fileMenu.add(setMenuItem(exitAction, 'X', KeyEvent.VK_E));
    }

    /**
     * 編集メニューを設定します。
     * @param editMenu 編集メニュー
     */
    private void setEditMenu(JMenu editMenu) {
        editMenu.add(setMenuItem(undoAction, 'U', KeyEvent.VK_Z));
        editMenu.add(setMenuItem(redoAction, 'R', KeyEvent.VK_Y));
        editMenu.addSeparator();

        editMenu.add(setMenuItem(cutAction, 'T', KeyEvent.VK_X));
        editMenu.add(setMenuItem(copyAction, 'C', KeyEvent.VK_C));
        editMenu.add(setMenuItem(pasteAction, 'P', KeyEvent.VK_V));

        editMenu.addSeparator();
        editMenu.add(setMenuItem(insertAction, 'I', KeyEvent.VK_I));
        editMenu.add(setMenuItem(deleteAction, 'L', 0));

        editMenu.addSeparator();
        editMenu.add(setMenuItem(findAction, 'F', KeyEvent.VK_F));
        editMenu.add(setMenuItem(replaceAction, 'R', KeyEvent.VK_R));

        editMenu.addSeparator();
        editMenu.add(setMenuItem(selectAllAction, 'A', KeyEvent.VK_A));

        // Undo and Redo start disabled because no edit exists yet; Delete and Paste start disabled
        // until the Edit menu listener or updateIconState enables them, while Cut and Copy start
        // enabled.
        undoAction.setEnabled(false);
        redoAction.setEnabled(false);
        deleteAction.setEnabled(false);
        pasteAction.setEnabled(false);
    }

    /**
     * メニュー項目を設定します。
     * @param action メニューアクション
     * @param mnemonic キーワードのニモニック
     * @param accelerator キーワードのアクセラレータ
     * @return 設定したメニュー項目
     */
    private JMenuItem setMenuItem(Action action, char mnemonic, int accelerator) {
        // Building from the action copies its name, icon and enabled state and keeps them linked
        // to later changes of the action.
        JMenuItem item = new JMenuItem(action);
        item.setMnemonic(mnemonic);
        // Clears the icon so menu items show text only; the toolbar buttons made from the same
        // action keep theirs.
        item.setIcon(null);
        if (accelerator != 0) {
            // Every accelerator is Ctrl plus the given key code; for example VK_S gives Ctrl+S.
            item.setAccelerator(KeyStroke.getKeyStroke(accelerator, KeyEvent.CTRL_MASK, false));
        }
        return item;
    }

   /**
     * メニュー項目に対応するアクションを生成します。
     */
    private void setMenuActions() {
        // Icons are loaded from the images folder next to this class on the classpath; getResource
        // returns null if a file is missing.
        newAction = new NewFileAction(this, "New...", new ImageIcon(getClass().getResource("images/new.gif")));
        openAction = new OpenFileAction(this, "Open...", new ImageIcon(getClass().getResource("images/open.gif")));
        renameAction = new RenameFileAction(this, "Rename");
        closeAction = new CloseFileAction(this, "Close");

        saveAction = new SaveFileAction(this, "Save", new ImageIcon(getClass().getResource("images/save.gif")));
        saveAsAction = new SaveAsFileAction(this, "SaveAs...");

        printAction = new PrintAction(this, "Print...", new ImageIcon(getClass().getResource("images/print.gif")));

        exitAction = new ExitAction(this, "Exit");

        undoAction = new UndoAction(this, "Undo", new ImageIcon(getClass().getResource("images/undo.gif")));
        redoAction = new RedoAction(this, "Redo", new ImageIcon(getClass().getResource("images/redo.gif")));
        cutAction = new CutAction(this, "Cut", new ImageIcon(getClass().getResource("images/cut.gif")));
        copyAction = new CopyAction(this, "Copy", new ImageIcon(getClass().getResource("images/copy.gif")));
        pasteAction = new PasteAction(this, "Paste", new ImageIcon(getClass().getResource("images/paste.gif")));

        insertAction = new InsertAction(this, "Insert");
        deleteAction = new DeleteAction(this, "Delete");

        findAction = new FindAction(this, "Find");
        replaceAction = new ReplaceAction(this, "Replace");

        selectAllAction = new SelectAllAction(this, "Select All");
    }

    /**
     * 「オプション」メニューを設定します。
     * @param opMenu 「オプション」メニュー
     */
    private void setOptionsMenu(JMenu opMenu) {
        JMenuItem item;

        // Options items use plain listeners rather than Action objects, so they are not shared
        // with the toolbar and have no accelerators.
        item = new JMenuItem("Project...", KeyEvent.VK_P);
        opMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each click builds a dialog, places it with its left edge at the frame's
                // horizontal centre and 10 pixels below its top, shows it and disposes it.
                ProjectPathDialog dialog = new ProjectPathDialog(frame, fileManager);
                Point pos = frame.getLocationOnScreen();
                dialog.setLocation(pos.x + (frame.getSize().width / 2), pos.y + 10);
                dialog.setVisible(true);
                dialog.dispose();
            }
        });

        item = new JMenuItem("ClassPath...", KeyEvent.VK_C);
        opMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same placement and lifecycle as the Project dialog, typed through the
                // PropertyDialog supertype.
                PropertyDialog dialog = new ClassPathDialog(frame, fileManager);
                Point pos = frame.getLocationOnScreen();
                dialog.setLocation(pos.x + (frame.getSize().width / 2), pos.y + 10);
                dialog.setVisible(true);
                dialog.dispose();
            }
        });

        item = new JMenuItem("Rebuild File Tree", KeyEvent.VK_R);
        opMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileManager.buildFileTree();
            }
        });

        opMenu.addSeparator();

        // Declared final so the anonymous listener can read its state; it starts unchecked.
        final JCheckBoxMenuItem box = new JCheckBoxMenuItem("javac before");
        box.setMnemonic('J');
        box.setSelected(false);
        opMenu.add(box);
        box.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The checkbox never reads the repository setting; it only pushes its new checked
                // state on each toggle.
                if (box.isSelected()) {
                    Repository.setCompilerCheck(true);
                } else {
                    Repository.setCompilerCheck(false);
                }
            }
        });
    }

    /**
     * 「ヘルプ」メニューを設定します。
     * @param helpMenu 「ヘルプ」メニュー
     */
    private void setHelpMenu(JMenu helpMenu) {
        JMenuItem item;

        item = new JMenuItem("About...", KeyEvent.VK_A);
        helpMenu.add(item);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Point pos = frame.getLocationOnScreen();
                // Position example: a frame at screen point (100, 50) that is 800 pixels wide
                // places the dialog at (500, 60).
                if (aboutDialog != null) {
                    aboutDialog.setLocation(pos.x + (frame.getSize().width / 2), pos.y + 10);
                    aboutDialog.setVisible(true);
                    // Disposing after showing releases the dialog's window resources but keeps the
                    // reference, so a later click can show it again.
                    aboutDialog.dispose();
                }
            }
        });
    }

    /**
     * ツールバーを設定します。
     * @param toolBar ツールバー
     */
    private void setToolBar(JToolBar toolBar) {
        // toolBar.add returns the button it creates for each action, so each tooltip is set on
        // that button.
        toolBar.add(newAction).setToolTipText("New");
        toolBar.add(openAction).setToolTipText("Open");
        toolBar.add(saveAction).setToolTipText("Save");
        toolBar.addSeparator();
        toolBar.add(printAction).setToolTipText("Print");
        toolBar.addSeparator();
        toolBar.add(cutAction).setToolTipText("Cut");
        toolBar.add(copyAction).setToolTipText("Copy");
        toolBar.add(pasteAction).setToolTipText("Paste");
        toolBar.addSeparator();
        // These tooltips are overwritten when updateUndoState and updateRedoState set the action's
        // SHORT_DESCRIPTION, which Swing copies to the button.
        toolBar.add(undoAction).setToolTipText("Undo");
        toolBar.add(redoAction).setToolTipText("Redo");
    }

    /**
     * 最近編集したファイルのメニューを生成します。
     */
    public void buildRecentFileMenu() {
        // The menu is rebuilt from scratch in the list's order, and every item shares
        // recentFileListener.
        List<String> files = fileManager.getRecentFiles();
        Iterator<String> iterator = files.iterator();

        // Clearing first drops the Empty placeholder and any stale entries, so repeated calls
        // never duplicate items.
        fileListMenu.removeAll();
        while (iterator.hasNext()) {
            String path = iterator.next();
            JMenuItem item = new JMenuItem(path);
            fileListMenu.add(item);
            item.addActionListener(recentFileListener);
        }
    }

    /**
     * メニューバーにメニューを追加します。
     * @param menu 追加するメニュー
     * @param pos 追加の位置（メニューの先頭位置を0とした値）
     */
    public void addMenu(JMenu menu, int pos) {
        // Menus at and after pos are taken off and re-added after the new menu, since JMenuBar.add
        // only appends. Example: with File, Edit, Options, Help and pos 2, Options and Help are
        // removed, the menu is added, and they return, giving File, Edit, new menu, Options, Help.
        List<JMenu> movedMenus = new ArrayList<JMenu>();

        int n = menuBar.getMenuCount();
        for (int i = pos; i < n; i++) {
            // Reads index pos each time, since each removal shifts the following menus left; a pos
            // at or beyond the count skips the loop and simply appends.
            movedMenus.add(menuBar.getMenu(pos));
            menuBar.remove(pos);
        }

        menuBar.add(menu);

        for (int i = 0; i < movedMenus.size(); i++) {
            menuBar.add(movedMenus.get(i));
        }
    }

    /**
     * 「オプション」メニューにメニュー項目を追加します。
     * @param item メニュー項目
     */
    public void addOptionsMenuItem(Component item) {
        // Items added here land after the built-in Options entries, below the javac before
        // checkbox.
        optionsMenu.add(item);
    }

    /**
     * 「ヘルプ」メニューにメニュー項目を追加します。
     * @param item メニュー項目
     */
    public void addHelpMenuItem(Component item) {
        helpMenu.add(item);
    }

    /**
     * アバウトダイアログを設定します。
     * @param dialog アバウトダイアログ
     */
    public void setAboutDialog(JDialog dialog) {
        // The dialog is only stored; the About item's listener positions, shows and disposes it.
        aboutDialog = dialog;
    }

    /**
     * ツールバーの状態を設定します。
     * @param codePane 編集中のテキストファイル
     */
    public void updateIconState(CodePane codePane) {
        // Refreshes the shared Cut, Copy and Paste actions, which also drives the toolbar buttons;
        // Delete is left to the Edit menu listener.
        cutAction.setEnabled(codePane.isSelected());
        copyAction.setEnabled(codePane.isSelected());
        pasteAction.setEnabled(codePane.canPasteAction());
    }

    /**
     * Undoアクションの状態を設定します。
     * @param codePane 編集中のテキストファイル
     */
    public void updateUndoState(CodePane codePane) {
        updateUndoState(codePane.getUndoManager());
    }

    /**
     * Undoアクションの状態を設定します。
     * @param undoManager UNDOマネージャ
     */
    public void updateUndoState(UndoManager undoManager) {
        // When an edit can be undone the tooltip is extended with the manager's undo presentation
        // name; otherwise it falls back to plain Undo and the action is disabled.
        if (undoManager.canUndo()) {
            undoAction.setEnabled(true);
            undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo " + undoManager.getUndoPresentationName());
        } else {
            undoAction.setEnabled(false);
            undoAction.putValue(Action.SHORT_DESCRIPTION, "Undo");
        }
    }

    /**
     * Redoアクションの状態を設定します。
     * @param codePane 編集中のテキストファイル
     */
    public void updateRedoState(CodePane codePane) {
        updateRedoState(codePane.getUndoManager());
    }

    /**
     * Redoアクションの状態を設定します。
     * @param undoManager UNDOマネージャ
     */
    public void updateRedoState(UndoManager undoManager) {
        // Mirrors updateUndoState for redo, using canRedo and the redo presentation name.
        if (undoManager.canRedo()) {
            redoAction.setEnabled(true);
            redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo " + undoManager.getRedoPresentationName());
        } else {
            redoAction.setEnabled(false);
            redoAction.putValue(Action.SHORT_DESCRIPTION, "Redo");
        }
    }
}
