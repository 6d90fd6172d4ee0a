/*
 * Bootstraps the browser: the constructor sets the default locale, points the application
 * directory at the working directory and loads the stored system properties. It then shows dialogs
 * again and again until the project, Sapid and, on Windows only, Cygwin directories name existing
 * directories. start() must run after construction; it builds the MainFrame, creates and then
 * initialises its panes, and shows it. Every directory and class path accessor delegates to the
 * static SystemProperties, so this configuration is not held in fields of this object. terminate()
 * stores that state, calls Repository.terminate() and exits the JVM.
 */
package org.velravio.platform.gui;

import java.io.File;
import java.util.Locale;

import javax.swing.JOptionPane;

import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.SystemProperties;

/**
 * ブラウザを起動するクラスです。
 */
public class SimpleBrowser {

    /**
     * アプリケーションの名前です。
     */
    protected String applicationName;

    /**
     * アプリケーションがメインで使うウィンドウです。
     */
    protected MainFrame frame;

    /**
     * Entry point; the arguments are ignored and the default application name is used.
     */
    public static void main(String[] args) {
        new SimpleBrowser().start();
    }

    /**
     * オブジェクトを生成します。
     */
    public SimpleBrowser() {
        this("Java Code Browser");
    }

    /**
     * 指定したアプリケーション名で、オブジェクトを生成します。
     * @param applicationName 指定したアプリケーション名
     */
    public SimpleBrowser(String applicationName) {
        // Runs first, so every dialog the following steps may show is created after the default
        // locale is English.
        setLookAndFeel();

        this.applicationName = applicationName;

        // Set before loadProperies, so the load runs with the working directory as the application
        // directory.
        SystemProperties.setApplicationDir(".");
        loadProperies();
        // Order matters: the project directory is settled before Sapid and Cygwin. Each of these
        // steps repeats its prompt until a valid directory is stored.
        setProjectDirProperty();
        setSapidDirProperty();
        // Cygwin is only required when the os.name system property starts with Windows.
        if (System.getProperty("os.name").startsWith("Windows")) {
            setCygwinDirProperty();
        }
    }

    /**
     * ブラウザを起動します。
     */
    public void start() {
        // The frame comes from the overridable createMainFrame, so a subclass can supply its own
        // frame. Panes are created before they are initialised, and the frame is packed before it
        // is shown.
        frame = createMainFrame();
        frame.createPanes();
        frame.initPanes();

        frame.pack();
        frame.validate();
        frame.setVisible(true);
    }

    /**
     * メインのウィンドウを生成します。
     * @return 生成されたMainFrameオブジェクト
     */
    protected MainFrame createMainFrame() {
        // Hands the frame this browser instance and the name given at construction.
        return new MainFrame(this, applicationName);
    }

    /**
     * アプリケーションの見栄えを設定します。
     */
    private void setLookAndFeel() {
        // Only the JVM default Locale is changed, to English; no Swing look-and-feel class is
        // installed here.
        Locale.setDefault(Locale.ENGLISH);
    }

    /**
     * 設定ファイルからシステム構成情報をロードします。
     * ロードの処理が失敗した場合には、ユーザに設定を促します。
     */
    private void loadProperies() {
        // A failed load is not fatal. Cancel exits with status 1, while OK continues into the
        // directory prompts in the constructor. Closing the dialog returns CLOSED_OPTION, which
        // differs from CANCEL_OPTION, so it also continues.
        if (!SystemProperties.loadSystemProperties()) {
            int ans = JOptionPane.showConfirmDialog(null, "Fail to load the properties from the configuration file.\nYou must set up two directories ( ProjectDir and SapidDir ) from now.", "Confirmation", JOptionPane.OK_CANCEL_OPTION);
            if (ans == JOptionPane.CANCEL_OPTION) {
                System.exit(1);
            }
        }
    }

    /**
     * 対象プロジェクトのディレクトリにパスによる設定を行います。
     * システム設定情報にプロジェクトのディレクトリ情報が無い場合には、対話的に設定します。
     */
    private void setProjectDirProperty() {
        // The stored value is checked again after each dialog closes, so the loop repeats until
        // the stored project directory is an existing directory.
        while (! checkDir(getProjectDir())) {
            ProjectPathDialog dialog = new ProjectPathDialog(this, "Please input a name of the top directory containing all target java files.");
            dialog.show();
            dialog.dispose();
        }
        // The project's own settings are applied only once a valid directory is stored.
        setProject(getProjectDir());
    }

    /**
     * Sapidのインストールされたディレクトリにパスによる設定を行います。
     * システム設定情報にSapidのディレクトリ情報が無い場合には、対話的に設定します。
     */
    private void setSapidDirProperty() {
        // Same loop as for the project directory, checked against the stored Sapid directory.
        while (! checkDir(getSapidDir())) {
            SapidPathDialog dialog = new SapidPathDialog(this, "Please input a name of the directory where you installed Sapid.");
            dialog.show();
            dialog.dispose();
        }
    }

    /**
     * Cygwinのインストールされたディレクトリにパスによる設定を行います。
     * システム設定情報にCygwinのディレクトリ情報が無い場合には、対話的に設定します。
     */
    private void setCygwinDirProperty() {
        // Same loop again, for the stored Cygwin directory; it is only called on Windows.
        while (! checkDir(getCygwinDir())) {
            CygwinPathDialog dialog = new CygwinPathDialog(this, "Please input a name of the directory where you installed Cygwin.");
            dialog.show();
            dialog.dispose();
        }
    }

    /**
     * 設定するディレクトリが正しいことをチェックします。
     * @param dir チェック対象のパス名
     * @return ディレクトリとして正しい場合はtrue，それ以外の場合はfalse
     */
    private boolean checkDir(String dir) {
        // A null value (nothing stored), a path that does not exist and a path to a regular file
        // all give false, which keeps the prompt loops running.
        if (dir != null) {
            File file = new File(dir);
            if (file != null && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }


    /**
     * 指定したディレクトリを対象プロジェクトのディレクトリとすることを設定します。
     * つまり、対象プロジェクトを変更します。
     * @param dir 対象プロジェクトのファイルが含まれるディレクトリ
     */
    public void setProject(String dir) {
        // The new project's own properties are loaded; its class path is the directory itself
        // unless the project's file names another, so a kept class path wipes no XML.
        SystemProperties.setDefaultProjectSetting(dir);
    }

    /**
     * 現在のプロジェクトの設定を保存した後、指定したディレクトリを対象プロジェクトのディレクトリとすることを設定します。
     * @param dir 対象プロジェクトのファイルが含まれるディレクトリ
     */
    public void changeProject(String dir) {
        // The current project's properties are stored before the switch, so its settings are
        // written out before setProject applies those of the new directory.
        SystemProperties.storeProjectProperties();
        setProject(dir);
    }

    /**
     * 対象プロジェクトのディレクトリを設定します。
     * @param dir ディレクトリのパス名
     */
    public void setProjectDir(String dir) {
        SystemProperties.setProjectDir(dir);
    }

    /**
     * 対象プロジェクトのディレクトリを取得します。
     * @return ディレクトリのパス名
     */
    public String getProjectDir() {
        return SystemProperties.getProjectDir();
    }

    /**
     * Sapidのインストールされたディレクトリを設定します。
     * @param dir ディレクトリのパス名
     */
    public void setSapidDir(String dir) {
        SystemProperties.setSapidDir(dir);
    }

    /**
     * Sapidのインストールされたディレクトリを取得します。
     * @return ディレクトリのパス名
     */
    public String getSapidDir() {
        return SystemProperties.getSapidDir();
    }

    /**
     * Cygwinのインストールされたディレクトリを設定します。
     * @param dir ディレクトリのパス名
     */
    public void setCygwinDir(String dir) {
        SystemProperties.setCygwinDir(dir);
    }

    /**
     * Cygwinのインストールされたディレクトリを取得します。
     * @return ディレクトリのパス名
     */
    public String getCygwinDir() {
        return SystemProperties.getCygwinDir();
    }

    /**
     * クラスパスの情報を設定します。
     * @param classPath クラスパスの情報
     */
    public void setClassPath(String classPath) {
        SystemProperties.setClassPath(classPath);
    }

    /**
     * クラスパスの情報を取得します。
     * @return クラスパスの情報
     */
    public String getClassPath() {
        return SystemProperties.getClassPath();
    }


    /**
     * ブラウザを終了します。
     */
    public void terminate() {
        // System properties are stored before Repository is terminated. The JVM then exits with
        // status 0, so nothing after this call runs.
        SystemProperties.storeSystemProperties();
        Repository.terminate();
        System.exit(0);
    }
}
