/*
 * Builds a flat index from referenced elements to the types and expressions that refer to them,
 * and answers which references point at a given element. makeId2JavaElement must run before
 * getReferringNodes, which otherwise finds nothing. It clears the index, scans every project file
 * for class, field and method references, and keeps those whose target resolves to a class in a
 * project file.
 */
package org.velravio.platform.pgstruct;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Element;

public class ReferenceUtil {
    
    /**
     * Holds Id2JavaElement entries in a plain list, so each lookup scans it fully.
     */
    private static ArrayList id2je = new ArrayList();
    
    public static void makeId2JavaElement() {
        id2je.clear();
        // Each file's expression nodes are scanned twice, once as field accesses and once as
        // method calls.
        for (JavaFile jf : (ArrayList<JavaFile>)Project.getAllFiles()) {
            collectClassReference(jf);
            collectFieldReference(jf);
            collectMethodReference(jf);
        }
    }
    
    private static void collectClassReference(JavaFile jfile) {
        for (Object o : jfile.getTypeNodes()) {
            Element elem = (Element)o;
            RefJavaClass r = new RefJavaClass(elem);
            if (r.isObjectRef()) {
                entryReference(r);
            } else if (r.isClassRef()) {
                entryReference(r);
            }
        }
    }
    
    private static void collectFieldReference(JavaFile jfile) {
        for (Object o : jfile.getExpressionNodes()) {
            Element elem = (Element)o;
            RefJavaField r = new RefJavaField(elem);
            if (r.isFieldAccess()) {
                entryReference(r);
            }
        }
    }
    
    private static void collectMethodReference(JavaFile jfile) {
        for (Object o : jfile.getExpressionNodes()) {
            Element elem = (Element)o;
            RefJavaMethod r = new RefJavaMethod(elem);
            if (r.isMethodCall()) {
                entryReference(r);
            }
        }
    }
    
    private static void entryReference(RefJavaElement r) {
        if (r.getRefJavaClass() != null) {
            // The key is the target's file name, the platform path separator, then the target id;
            // for file A.java and id m3 on Unix this gives A.java:m3.
            String id = r.getRefFileName() +  File.pathSeparator  + r.getRefId();
            if (ProgramStructure.isInProject(r.getRefFileName())) {
                id2je.add(new Id2JavaElement(id, r));
            }
        }
    }
    
    public static ArrayList getReferringNodes(String id) {
        ArrayList nodes = new ArrayList();
        for (Iterator i = id2je.iterator(); i.hasNext(); ) {
            Id2JavaElement ije = (Id2JavaElement)i.next();
            if (ije.getId().equals(id)) {
                nodes.add(ije.getRefJavaElement());
            }
        }
        return nodes;
    }
}
