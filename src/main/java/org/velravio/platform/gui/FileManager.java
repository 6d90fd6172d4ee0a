/*
 * Carries out the editor's file commands (new, open, rename, close, save, save as and insert)
 * through the open code panes, and reports their results to listeners as log events. It holds the
 * project directory, which is both the start of every file chooser and the root of the file tree,
 * and the recently used file list, kept newest first without duplicates. The file pane and codes
 * pane are set after construction and must be in place before a tree build, a parse or any file
 * command. A tree build and every successful save end in a parse of the tree's file list, run by a
 * parsing monitor.
 */
package org.velravio.platform.gui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.velravio.platform.event.EventSource;
import org.velravio.platform.event.LogEvent;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.util.WriteFile;

/**
 * ファイルの管理者。
 * <p>
 * 編集するファイルの作成、読み込み、保存などを行い、その記録をロギングイベントとして通知する。
 * ファイルツリーを構築する時には、プロジェクトのファイルを解析する。</p>
 */
public class FileManager extends EventSource {

    /**
     * Name given to the single pane that is left, emptied, after the last file is closed.
     */
    private static final String NO_NAME = "No Name";

    private MainFrame frame;
    private FilePane filePane;
    private CodesPane codesPane;

    /**
     * Canonical when set through buildFileTree(String); the constructor keeps the given string as
     * it is.
     */
    private String projectDirectory;

    /**
     * 最近使ったファイルの名前。新しいものが先頭にある。
     */
    private ArrayList recentFiles = new ArrayList();

    /**
     * ファイルの管理者を生成する。
     * ペインはまだ無いので、後から{@link #setFilePane}と{@link #setCodesPane}で渡される。
     * @param frame メインフレーム
     * @param projectDirectory 対象プロジェクトのディレクトリ
     */
    public FileManager(MainFrame frame, String projectDirectory) {
        this.frame = frame;
        this.projectDirectory = projectDirectory;
        // The repository is set up for the project before its files are parsed.
        Repository.init();
    }

    /**
     * Must be set before buildFileTree, which fills this pane and takes its file list from it.
     */
    public void setFilePane(FilePane filePane) {
        this.filePane = filePane;
    }

    /**
     * Must be set before any file command or parse, since all of them go through this pane.
     */
    public void setCodesPane(CodesPane codesPane) {
        this.codesPane = codesPane;
    }

    /**
     * 対象プロジェクトのディレクトリを取得する。
     * @return ディレクトリのパス名
     */
    public String getProjectDirectory() {
        return projectDirectory;
    }

    /**
     * 対象プロジェクトを指定したディレクトリに変え、そのファイルツリーを構築する。
     * @param directory 新しいプロジェクトのディレクトリ
     */
    public void buildFileTree(String directory) {
        // Canonical form, the same form openFile uses for file names.
        projectDirectory = SystemProperties.getCanonicalPath(directory);
        // A new project starts from a freshly initialized repository, as in the constructor.
        Repository.init();
        buildFileTree();
    }

    /**
     * ファイルツリーを構築し直し、そのJavaファイルを解析する。
     */
    public void buildFileTree() {
        // The tree is rebuilt first, because parse takes its file list from the file pane.
        filePane.buildFileTree(projectDirectory);
        fire(new LogEvent(this, "PROJECT: " + projectDirectory));
        parse();
    }

    /**
     * ファイルツリーのJavaファイルのうち、新しいものと変更されたものを解析する。
     * 編集中のファイルは、編集中のテキストが解析される。
     */
    private void parse() {
        Iterator iter = codesPane.getCodes().iterator();
        while (iter.hasNext()) {
            // Hands the edited text over to the file's parse information when it is dirty.
            ((CodePane)iter.next()).hasParsed();
        }
        // Runs after the loop, so the open panes are settled before the monitor starts over the
        // tree's current file list.
        new ParsingMonitor(frame, "Parsing the files of " + projectDirectory).start(filePane.getFileList());
    }

    /**
     * 新規ファイルを作成する。
     * @return 作成したファイルのコードペイン。取り消された場合はnull
     */
    public CodePane newFile() {
        // true selects a save dialog, so the user can give a file name that does not exist yet.
        String fileName = chooseFile("New", true);
        if (fileName == null) {
            return null;
        }
        // The pane starts with empty text; the file on disk is written only when it is saved.
        CodePane codePane = codesPane.add(fileName, "");
        addRecentFile(codePane.getFileName());
        fire(new LogEvent(this, "NEW: " + codePane.getFileName()));
        return codePane;
    }

    /**
     * ファイル選択ダイアログで選んだファイルを開く。
     * @return 開いたファイルのコードペイン。取り消された場合はnull
     */
    public CodePane openFile() {
        String fileName = chooseFile("Open", false);
        if (fileName == null) {
            return null;
        }
        // Delegates to openFile(String), which makes the chosen path canonical.
        return openFile(fileName);
    }

    /**
     * 指定したファイルを開く。既に開いている場合はそのタブを選ぶ。
     * @param fileName ファイル名
     * @return 開いたファイルのコードペイン。読めない場合は現在のコードペイン
     */
    public CodePane openFile(String fileName) {
        // Open panes hold canonical names.
        fileName = SystemProperties.getCanonicalPath(fileName);
        // An open file is only brought to the front; its pane is not reloaded, so unsaved edits
        // are kept.
        CodePane codePane = codesPane.getCodePane(fileName);
        if (codePane != null) {
            codesPane.setSelectedComponent(codePane);
        } else {
            String text;
            try {
                text = ReadFile.read(fileName);
            } catch (IOException e) {
                // On a read failure no pane is added and the recent list is untouched; the current
                // pane is returned instead of null.
                fire(new LogEvent(this, "FAIL TO OPEN: " + fileName));
                return getCurrentCodePane();
            }
            codePane = codesPane.add(fileName, text);
            // Loading the text is no edit: the pane starts unchanged, with nothing to undo.
            codePane.setChange(false);
            codePane.discardAllEdits();
            codePane.setLastOpenedTime();
            // Puts the caret at the top of the loaded text.
            codePane.setCaretPosition(0);
            fire(new LogEvent(this, "OPEN: " + fileName));
        }
        // Both the reselect path and the load path reach this line, so the file moves to the front
        // of the recent list either way.
        addRecentFile(fileName);
        return codePane;
    }

    /**
     * 編集中のファイルの名前を変更する。
     */
    public void renameFile() {
        CodePane codePane = getCurrentCodePane();
        String oldName = codePane.getFileName();
        String fileName = chooseFile("Rename", true);
        if (fileName == null) {
            return;
        }
        // File.renameTo reports failure by returning false, not by throwing; in that case the
        // pane, the repository and the recent list stay unchanged.
        if (!new File(oldName).renameTo(new File(fileName))) {
            fire(new LogEvent(this, "FAIL TO RENAME: " + oldName));
            return;
        }
        // The parse information of the old name goes; the file is parsed again under its new one.
        Repository.remove(oldName);
        // Removed so that the recent list does not keep the old name next to the new one.
        recentFiles.remove(oldName);
        codePane.setFileName(fileName);
        codesPane.updateTab();
        addRecentFile(codePane.getFileName());
        fire(new LogEvent(this, "RENAME: " + oldName + " -> " + codePane.getFileName()));
    }

    /**
     * 編集中のファイルを閉じる。変更されていれば保存するかを尋ねる。
     * 最後のファイルを閉じると、タイトルなしの空のコードペインが残る。
     */
    public void closeFile() {
        CodePane codePane = getCurrentCodePane();
        if (codePane.hasChanged()) {
            // Only a changed pane asks. Answering No or closing the dialog both lead to the else
            // branch.
            int ans = JOptionPane.showConfirmDialog(frame, "Save the changes of " + codePane.getTabName() + "?", "Close", JOptionPane.YES_NO_OPTION);
            if (ans == JOptionPane.YES_OPTION) {
                // The close goes ahead whatever saveFile returns, including null after a cancelled
                // Save As or a failed write.
                saveFile();
            } else {
                // Parse information made from the unsaved text is made again from the file.
                codePane.setChange(true);
            }
        }
        codePane.close();
        fire(new LogEvent(this, "CLOSE: " + codePane.getFileName()));
        // With more than one file open, the current tab is closed.
        if (codesPane.getOpenFileNum() > 1) {
            codesPane.closeTab();
        } else {
            // The last pane stays, emptied, so that the edit actions always have a current pane.
            codePane.setFileName(NO_NAME);
            codePane.setText("");
            codePane.setChange(false);
            codePane.discardAllEdits();
            codesPane.updateTab();
        }
    }

    /**
     * 開いているファイルをすべて閉じる。
     */
    public void closeFiles() {
        // A copy is iterated so that closing tabs cannot disturb the loop. Each pane is selected
        // first because closeFile acts on the current pane, and the last one is emptied rather
        // than removed.
        Iterator iter = new ArrayList(codesPane.getCodes()).iterator();
        while (iter.hasNext()) {
            codesPane.setSelectedComponent((CodePane)iter.next());
            closeFile();
        }
    }

    /**
     * 編集中のファイルを上書き保存し、その解析情報を作り直す。
     * @return 保存したファイルのコードペイン。保存しなかった場合はnull
     */
    public CodePane saveFile() {
        CodePane codePane = getCurrentCodePane();
        // A pane without a file name is routed to Save As.
        if (codePane.isNoName()) {
            return saveAsFile();
        }
        return save(codePane);
    }

    /**
     * 編集中のファイルを別名で保存し、その解析情報を作り直す。
     * @return 保存したファイルのコードペイン。取り消された場合はnull
     */
    public CodePane saveAsFile() {
        CodePane codePane = getCurrentCodePane();
        String fileName = chooseFile("Save As", true);
        if (fileName == null) {
            return null;
        }
        // The name and the recent list are updated before writing, so the pane keeps the new name
        // even if the write fails.
        codePane.setFileName(fileName);
        codesPane.updateTab();
        addRecentFile(codePane.getFileName());
        return save(codePane);
    }

    /**
     * Writes the pane's text to its file. On success it clears the change flag, logs and parses
     * again. On failure it logs and returns null, and the pane stays marked as changed.
     */
    private CodePane save(CodePane codePane) {
        try {
            WriteFile.write(codePane.getFileName(), codePane.getText());
        } catch (IOException e) {
            fire(new LogEvent(this, "FAIL TO SAVE: " + codePane.getFileName()));
            return null;
        }
        codePane.setChange(false);
        codePane.setLastOpenedTime();
        fire(new LogEvent(this, "SAVE: " + codePane.getFileName()));
        parse();
        return codePane;
    }

    /**
     * ファイル選択ダイアログで選んだテキストファイルの内容を取得する。
     * @return ファイルの内容。取り消された場合や読めない場合はnull
     */
    public String getFileContent() {
        // Uses an open dialog. The content goes back to the caller; no pane is changed here, and a
        // successful read is not logged.
        String fileName = chooseFile("Insert", false);
        if (fileName == null) {
            return null;
        }
        try {
            return ReadFile.read(fileName);
        } catch (IOException e) {
            fire(new LogEvent(this, "FAIL TO READ: " + fileName));
            return null;
        }
    }

    /**
     * 現在表示しているコードペインを取得する。
     * @return 現在表示しているコードペイン
     */
    public CodePane getCurrentCodePane() {
        return codesPane.getCurrentCodePane();
    }

    /**
     * 最近使ったファイルの名前を、新しい順に取得する。
     * @return ファイル名のリスト
     */
    public ArrayList getRecentFiles() {
        // The list itself is returned, not a copy, so callers see later changes and can alter it.
        return recentFiles;
    }

    /**
     * Moves the name to the front; removing it first keeps each name once. For example, adding B
     * to [A, B, C] gives [B, A, C]. The list has no size limit here.
     */
    private void addRecentFile(String fileName) {
        recentFiles.remove(fileName);
        recentFiles.add(0, fileName);
        // Rename and Save As change the list too, and their actions do not rebuild the menu.
        frame.getMenuPane().buildRecentFileMenu();
    }

    /**
     * プロジェクトのディレクトリから始まるファイル選択ダイアログを表示する。
     * @param title ダイアログのタイトル
     * @param save 保存用のダイアログならtrue
     * @return 選んだファイルの名前。取り消された場合はnull
     */
    private String chooseFile(String title, boolean save) {
        // The chooser opens in the project directory.
        JFileChooser chooser = new JFileChooser(projectDirectory);
        chooser.setDialogTitle(title);
        int ans = save ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        if (ans != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        // Returns the path as the chooser gives it; openFile makes it canonical, and the other
        // callers use it as it is.
        return chooser.getSelectedFile().getPath();
    }
}
