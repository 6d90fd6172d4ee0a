/*
 * Main application window that owns the file manager and the four panes. The constructor creates
 * the FileManager for the browser's project directory and sends window closing to closeWindow.
 * createPanes must run before initPanes, because it creates filePane and wires the panes into the
 * file manager and the repository listener. The create*Pane factories and setAdditionalSettings
 * are protected hooks that subclasses can override. closeWindow closes open files before
 * terminating the browser.
 */
package org.velravio.platform.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import org.velravio.platform.j2xml.Repository;

public class MainFrame extends JFrame {
    
    private SimpleBrowser browser;
    
    private MenuPane menuPane;
    private FilePane filePane;
    private CodesPane codesPane;
    private LogPane logPane;
    
    private FileManager fileManager;
    
    public MainFrame(SimpleBrowser browser, String title) {
        super(title);
        
        this.browser = browser;
        
        // The file manager must exist before any pane is built, because the FilePane constructor
        // reads it through getFileManager.
        fileManager = new FileManager(this, browser.getProjectDir());
        
        addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent event) {
                    closeWindow();
                }
            }
        );
    }
    
    public void createPanes() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        
        JSplitPane pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        pane.setContinuousLayout(true);
        pane.setDividerSize(2);
        // 200 pixels matches the preferred width FilePane sets for itself.
        pane.setDividerLocation(200);
        contentPane.add(pane, BorderLayout.CENTER);
        
        menuPane = createMenuPane();
        contentPane.add(menuPane, BorderLayout.NORTH);
        
        filePane = createFilePane();
        pane.setLeftComponent(filePane);
        
        codesPane = createCodesPane();
        pane.setRightComponent(codesPane);
        
        logPane = createLogPane();
        contentPane.add(logPane, BorderLayout.SOUTH);
        
        // The file manager gets the file and code panes it works with, and its events are also
        // delivered to the log pane.
        fileManager.setFilePane(filePane);
        fileManager.setCodesPane(codesPane);
        fileManager.addEventListener(logPane);
        
        // A WarningDialog owned by this frame is registered with Repository on every createPanes
        // call.
        Repository.addEventListener(new WarningDialog(this));
        
        // This runs last, so an override can rely on every pane already existing.
        setAdditionalSettings();
    }
    
    protected MenuPane createMenuPane() {
        return new MenuPane(this);
    }
    
    protected FilePane createFilePane() {
        return new FilePane(this);
    }
    
    protected CodesPane createCodesPane() {
        return new CodesPane(this);
    }
    
    protected LogPane createLogPane() {
        return new LogPane(this);
    }
    
    public FileManager getFileManager() {
        return fileManager;
    }
    
    public MenuPane getMenuPane() {
        return menuPane;
    }
    
    public FilePane getFilePane() {
        return filePane;
    }
    
    public CodesPane getCodesPane() {
        return codesPane;
    }
    
    public LogPane getLogPane() {
        return logPane;
    }
    
    public void setFilePane(FilePane filePane) {
        this.filePane = filePane;
    }
    
    public SimpleBrowser getBrowser() {
        return browser;
    }
    
    protected CodeUndoManager createCodeUndoManager() {
        return new CodeUndoManager(this);
    }
    
    protected void setAdditionalSettings() {
    }
    
    public void initPanes() {
        // filePane is null until createPanes has run, so calling this earlier throws
        // NullPointerException.
        filePane.buildFileTree(fileManager.getProjectDirectory());
       
        getFileManager().buildFileTree();
    }
    
    public void closeWindow() {
        // Open files are closed first, while the browser is still running.
        fileManager.closeFiles();
        terminate();
    }
    
    public void terminate() {
        browser.terminate();
    }
}
