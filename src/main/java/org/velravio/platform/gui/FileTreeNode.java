/*
 * Tree node for one filesystem path, holding a display name and a full path joined from the parent
 * path. Its leaf or container status is read from disk once, in the constructor.
 * populateDirectories recursively adds subdirectories, skipping any named ".jdb", followed by
 * ".java" files, so under each directory the folders come first, each group in the order File.list
 * returns.
 */
package org.velravio.platform.gui;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

class FileTreeNode extends DefaultMutableTreeNode {
    
    private String name;
    private String fullName;
    
    private boolean isDir;
    
    public FileTreeNode(String parentPath, String name) {
        this.name = name;
        
        if (parentPath == null) {
            fullName = name;
        } else {
            // For example, parent "src" and name "Main.java" give "src/Main.java" where the
            // separator is "/".
            fullName = new StringBuffer().append(parentPath).append(File.separator).append(name).toString();
        }
        
        // Paths that are neither a file nor a directory are treated as directories
        File file = new File(fullName);
        isDir = file.isDirectory();
        // A missing path therefore shows as an expandable folder rather than a leaf.
        if (isDir == false && file.isFile() == false) {
            isDir = true;
        }
    }
    
    public String getFullName() {
        return fullName;
    }
    
    /**
     * JTree uses this to decide whether a node gets an expand handle.
     */
    public boolean isLeaf() {
        return !isDir;
    }
    
    public boolean getAllowsChildren() {
        return isDir;
    }
    
    public String toString() {
        return name;
    }
    
    public void populateDirectories() {
        String[] fileNames = new File(fullName).list();
        // File.list returns null when the path is not a directory or cannot be read; the node then
        // keeps no children.
        if (fileNames == null) {
            return;
        }
        
        // Subdirectories first (skipping ".jdb"), then Java source files
        for (int i = 0; i < fileNames.length; i++) {
            File file = new File(fullName, fileNames[i]);
            if (file.isDirectory() && file.getName().equals(".jdb") == false) {
                FileTreeNode node = new FileTreeNode(fullName, fileNames[i]);
                add(node);
                // Recursion goes as deep as the directory nesting.
                node.populateDirectories();
            }
        }
        
        for (int i = 0; i < fileNames.length; i++) {
            // Other regular files are left out of the tree.
            if (new File(fullName, fileNames[i]).isFile() && fileNames[i].endsWith(".java")) {
                add(new FileTreeNode(fullName, fileNames[i]));
            }
        }
    }
}
