/*
 * Builds a Swing tree of FileTreeNode objects rooted at a given directory, then walks it once in
 * preorder to record the full path of every node ending in ".java". That list is filled only in
 * the constructor, so getFiles does not reflect later changes on disk.
 */
package org.velravio.platform.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

class FileTree extends JTree {
    
    private FileTreeNode rootNode;
    private ArrayList files = new ArrayList();
    
    public FileTree(String directory) {
        // Passing a null model stops JTree from installing its default sample model before the
        // real root exists.
        super((TreeModel)null);
        putClientProperty("JTree.lineStyle", "Angled");
        
        // Stripping a trailing separator turns "src/" into "src", so child paths built as parent
        // plus separator plus name never hold a doubled separator.
        if (directory.endsWith(File.separator)) {
            directory = directory.substring(0, directory.length() - 1);
        }
        
        rootNode = new FileTreeNode(null, directory);
        
        rootNode.populateDirectories();
        
        setModel(new DefaultTreeModel(rootNode));
        
        // Collect every Java source file in the tree
        Enumeration enumeration = rootNode.preorderEnumeration();
        // Preorder visits a directory's whole subtree before its next sibling, so the list follows
        // the tree's display order.
        while (enumeration.hasMoreElements()) {
            FileTreeNode node = (FileTreeNode) enumeration.nextElement();
            if (node.getFullName().endsWith(".java")) {
                files.add(node.getFullName());
            }
        }
    }
    
    public FileTreeNode getRootNode() {
        return rootNode;
    }
    
    public ArrayList getFiles() {
        return files;
    }
    
    public String getPathName(TreePath path) {
        Object lastPathComponent = path.getLastPathComponent();
        if (lastPathComponent instanceof FileTreeNode) {
            return ((FileTreeNode)lastPathComponent).getFullName();
        }
        // Components that are not FileTreeNode give null.
        return null;
    }
}
