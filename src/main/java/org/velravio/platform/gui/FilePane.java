/*
 * Shows the project's directory tree in a scrollable left pane. When the user selects a node that
 * is a regular file, it asks the file manager to open it, then refreshes the menu's recent-file
 * list and the undo/redo state for the returned code pane. buildFileTree must run before
 * getFileList or any selection, since the tree field is only set there.
 */
package org.velravio.platform.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeSelectionModel;

public class FilePane extends JScrollPane implements TreeSelectionListener {
    
    private MainFrame frame;
    private FileManager fileManager;
    
    private FileTree fileTree;
    
    public FilePane(MainFrame frame) {
        this.frame = frame;
        fileManager = frame.getFileManager();
        
       // The 200-pixel preferred width matches the divider location set in MainFrame.createPanes.
       this.setPreferredSize(new Dimension(200, 10));
    }
    
    public JFrame getMainFrame() {
        return frame;
    }
    
    public void buildFileTree(String directory) {
        fileTree = new FileTree(directory);
        fileTree.setFont(new Font("Dialog", Font.PLAIN, 14));
        setViewportView(fileTree);
        // With single selection, each event's path names exactly one node.
        fileTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        fileTree.addTreeSelectionListener(this);
    }
    
    public ArrayList getFileList() {
        return fileTree.getFiles();
    }
    
    public void valueChanged(TreeSelectionEvent event) {
        String pathName = fileTree.getPathName(event.getPath());
        // Directory nodes are ignored here, so only actual files reach the file manager.
        if (new File(pathName).isFile()) {
            CodePane pane = fileManager.openFile(pathName);
            
            MenuPane menuPane = frame.getMenuPane();
            menuPane.buildRecentFileMenu();
            menuPane.updateUndoState(pane);
            menuPane.updateRedoState(pane);
        }
    }
}
