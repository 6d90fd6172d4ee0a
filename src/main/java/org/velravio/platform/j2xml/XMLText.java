/*
 * Holds one program's path, its raw text and its XML DOM form, and keeps per-document lookups
 * built from that DOM. Ancestor and descendant lists are read from "Ances" and "Desce" child
 * elements of each class or interface node, resolved through Repository and cached by fully
 * qualified name. A map from fully qualified names to class file names is rebuilt from "FqnMap"
 * elements, which also registers each entry with Repository. The path attributes of the root and
 * of the FqnMap elements can be switched between relative and absolute forms against the source
 * directory. Neither constructor sets doc, so every method that reads it needs it assigned first.
 */
package org.velravio.platform.j2xml;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.dom.DOMTreeWriter;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class encapsulates an XML text. 
 */
public class XMLText {
    /**
     * isTheSameName compares against this path, and a null path never matches.
     */
    protected String pathName;
    protected Document doc;
    protected String content;
    /**
     * Stays null until a non-empty list is stored, so hasSetAncestors tells whether any class got
     * ancestors; getAncestors reads it without a null check.
     */
    protected HashMap ancestorsMap = null;
    protected HashMap descendantsMap = null;
    /**
     * Maps a fully qualified name to its class file name; the first mapping stored for a name is
     * kept and later ones are ignored.
     */
    protected HashMap resolvedFqnMap = new HashMap();
    
    public XMLText() {
    }

    public XMLText(String pathname, String content) {
        this.pathName = pathname;
        this.content = content;
    }
    
    public boolean isJavaText() {
        return false;
    }
    
    public String getName() {
        return pathName;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getCurrentContent() {
        return getCurrentContent(null);
    }
    
    /**
     * Serializes the DOM as it is now, so edits made to doc show here, while getContent returns
     * the text given at construction.
     */
    public String getCurrentContent(String systemId) {
        return DOMTreeWriter.getXMLText(doc, systemId);
    }
    
    public Document getDocument() {
        return doc;
    }
    
    public boolean isTheSameName(String pathname) {
        if (pathName != null && pathName.equals(pathname)) {
            return true;
        }
        return false;
    }
    
    /**
     * Wraps the current root element in a new JavaFile on each call.
     */
    public JavaFile getJavaFile() {
        return new JavaFile(doc.getDocumentElement());
    }
    
    public JavaClass getJavaClass(String className) {
        return getJavaFile().getJavaClass(className);
    }
    
    public boolean hasSetAncestors() {
        return ancestorsMap != null;
    }
    
    /**
     * An empty list is dropped without creating the map, so every stored list has at least one
     * class.
     */
    public void setAncestors(JavaClass jclass, JavaClassList classes) {
        if (classes.size() == 0) {
            return;
        }
        
        if (ancestorsMap == null) {
            ancestorsMap = new HashMap();
        }
        ancestorsMap.put(jclass.getFqn(), classes);
    }

    public JavaClassList getAncestors(JavaClass jclass) {
        // Needs ancestorsMap to exist (check hasSetAncestors), otherwise this throws
        // NullPointerException; an unknown class gets a new empty list that is not stored.
        JavaClassList classes = (JavaClassList)ancestorsMap.get(jclass.getFqn());
        if (classes == null) {
            classes = new JavaClassList();
        }
        return classes;
    }

    public boolean hasSetDescendants() {
        return descendantsMap != null;
    }
    
    public void setDescendants(JavaClass jclass, JavaClassList classes) {
        if (classes.size() == 0) {
            return;
        }
        
        if (descendantsMap  == null) {
            descendantsMap = new HashMap();
        }
        descendantsMap.put(jclass.getFqn(), classes);
    }

    public JavaClassList getDescendants(JavaClass jclass) {
        JavaClassList classes = (JavaClassList)descendantsMap.get(jclass.getFqn());
        if (classes == null) {
            classes = new JavaClassList();
        }
        return classes;
    }

    public void recoverAncestors() {
        recoverAncestorsOrDescendants("Ances");
    }

    public void recoverDescendants() {
        recoverAncestorsOrDescendants("Desce");
    }

    /**
     * The tag picks both which child elements are read and which map receives each class's list.
     */
    private void recoverAncestorsOrDescendants(String tagName) {
        JavaFile jfile = getJavaFile();
        ArrayList classNodes = jfile.getClassAndInterfaceNodes();

        for (Iterator iter = classNodes.iterator(); iter.hasNext();) {
            Element clsNode = (Element)iter.next();
            JavaClassList classes = getAncestorsOrDescendants(jfile, clsNode, tagName);
            JavaClass jclass = new JavaClass(clsNode);

            // Any tag other than these two collects lists but stores nothing.
            if (tagName.equals("Ances")) {
                setAncestors(jclass, classes);
            } else if (tagName.equals("Desce")) {
                setDescendants(jclass, classes);
            }
        }
    }   

    private JavaClassList getAncestorsOrDescendants(JavaFile jfile, Element target, String tagName) {
        JavaClassList results = new JavaClassList();
        ArrayList childNodes = jfile.getChildNodes(target, tagName);

        for (Iterator iter = childNodes.iterator(); iter.hasNext();) {
            Element childNode = (Element)iter.next();
            String fqn = childNode.getAttribute("name");
            // The distance attribute is parsed as an int below, so a missing or non-numeric value
            // throws NumberFormatException.
            String depth = childNode.getAttribute("distance");  
            
            String cn = jfile.getFileNameOfClass(fqn);
    
            // Keeps the text after the first path separator, or the whole string if there is none
            // (indexOf gives -1, plus 1 is 0); with ':' as separator "a:b/C.java" becomes
            // "b/C.java".
            JavaClass clazz = Repository.getJavaClass(fqn, cn.substring(cn.indexOf(File.pathSeparator) + 1));
            // Classes that Repository does not return are left out of the result.
            if (clazz != null) {
                results.add(new AncestorOrDescendant(clazz, Integer.parseInt(depth)));
            }
        }
        return results;
    }

    public void setResolvedFqn(String fqn, String cn) {
        // Primitive type names are never mapped.
        if (!TypeConversion.isPrimitiveType(fqn)) {
            if (resolvedFqnMap.get(fqn) == null) {
                resolvedFqnMap.put(fqn, cn);
            }
        }
    }

    public void setResolvedFqn(JavaClassList classList) {
        for (Iterator it = classList.iterator(); it.hasNext();) {
            AncestorOrDescendant ad = (AncestorOrDescendant)it.next();
            String fqn = ad.getFqn();
            
            // The lookup uses only the part before the first '$', so "p.Outer$Inner" finds the
            // file of "p.Outer", but the entry is stored under the full name.
            int pos = fqn.indexOf("$");
            if (pos != -1) {
                fqn = fqn.substring(0, pos);
            }
            String cn = ClassPathFile.getClassFileName(fqn);
            setResolvedFqn(ad.getFqn(), cn);
        }
    }

    public HashMap getResolvedFqn() {
        return resolvedFqnMap;
    }
    
    public void clearResolvedFqn() {
        resolvedFqnMap.clear();
    }
    
    public void recoverResolvedFqn() {
        // Cleared first so that entries not present in the document do not survive the rebuild.
        clearResolvedFqn();
        
        // getElementsByTagName finds FqnMap elements at any depth under the root, in document
        // order.
        NodeList fqnNodes = doc.getDocumentElement().getElementsByTagName("FqnMap");
        for (int i = 0; i < fqnNodes.getLength(); i++) {
            Element fqnNode = (Element)fqnNodes.item(i);
            String fqn = fqnNode.getAttribute("fqn");
            String fn = fqnNode.getAttribute("path");
            
            setResolvedFqn(fqn, fn);            
            Repository.entryClass(fqn, fn);
        }  
    }
    
    public String getClassFileName(String fqn) {
        return (String)resolvedFqnMap.get(fqn);
    }
    
    public void convertToRelativePath() {
        String baseDir = SystemProperties.getSourceDir();
        
        Element docElem = doc.getDocumentElement();
        String path = docElem.getAttribute("path");
        // Only paths ending in ".java" are rewritten; other paths keep their form.
        if (path.endsWith(".java")) {
            docElem.setAttribute("path", SystemProperties.getRelativePath(path, baseDir));
        }
            
        NodeList fqnNodes = doc.getDocumentElement().getElementsByTagName("FqnMap");
        for (int i = 0; i < fqnNodes.getLength(); i++) {
            Element fqnNode = (Element)fqnNodes.item(i);
            String fn = fqnNode.getAttribute("path");
            if (fn.endsWith(".java")) {
                fqnNode.setAttribute("path", SystemProperties.getRelativePath(fn, baseDir));
            }
        }  
    }
    
    /**
     * Expects the relative paths that convertToRelativePath leaves; each call prefixes the source
     * directory again, so a second call would double it.
     */
    public void convertToAbsolutePath() {
        String baseDir = SystemProperties.getSourceDir();
        
        Element docElem = doc.getDocumentElement();
        String path = docElem.getAttribute("path");
        if (path.endsWith(".java")) {
            docElem.setAttribute("path", baseDir + File.separator + path);
        }
        
        NodeList fqnNodes = doc.getDocumentElement().getElementsByTagName("FqnMap");
        for (int i = 0; i < fqnNodes.getLength(); i++) {
            Element fqnNode = (Element)fqnNodes.item(i);
            String fn = fqnNode.getAttribute("path");
            if (fn.endsWith(".java")) {
                fqnNode.setAttribute("path", baseDir + File.separator + fn);
            }
        }  
    }
}
