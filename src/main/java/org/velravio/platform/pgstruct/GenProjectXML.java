/*
 * Builds the project-wide cross-reference XML and then writes per-class XML through GenClassXML.
 * The project XML lists each package, with the classes and interfaces in it and their fields,
 * constructors and methods. Every write path first runs the id mapping and relation collection,
 * fills the shared static buffer via writeProject and saves it to the xref project file.
 * write(List) writes everything when the project file is missing. Otherwise it writes only when
 * files changed, and then regenerates class XML for the changed files plus every file that uses
 * them directly or through a chain. write() always regenerates everything.
 */
package org.velravio.platform.pgstruct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaMethod;

public class GenProjectXML {
    /**
     * Project XML being built; reset in write(File) before writeProject appends to it.
     */
    private static StringBuffer buf;

    public static void write(List listOfFileNames) {
        File pfile = new File(ProgramStructure.getXrefProjectFile());
        // With no project file yet there is nothing to update incrementally, so the class XML of
        // every file is written.
        if (! pfile.exists()) {
            write(pfile);
            writeClassXML(); // write all class XMLs  
        }
        else if (listOfFileNames.size() != 0) {
            write(pfile);
            writeClassXML(listOfFileNames);
        }
    }
    
    public static void write() {
        File pfile = new File(ProgramStructure.getXrefProjectFile());
        write(pfile);
        writeClassXML(); // write all class XMLs   
    }
    
    private static void write(File pfile) {
        // Runs the id mapping and relation collection before anything is written; both public
        // paths reach this before their writeClassXML call.
        ReferenceUtil.makeId2JavaElement();
        RelationUtil.collectRelations();
        
        buf = new StringBuffer();
        writeProject();
        try {
            ProgramStructure.makeDir(pfile.getPath());
            WriteFile.write(pfile, buf.toString());
            System.out.println("WRITE: " + pfile.getPath());
        } catch (IOException e) {
            // A failed write is printed to stderr; the callers still go on to write the class
            // XMLs.
            System.err.println(e.getMessage());
        }
    }
    
    private static void writeProject() {
        buf.append("<Project");
        String pdir = ProgramStructure.getProjectTopDir();
        buf.append(" path=" + "\"" + pdir + "\"");
        buf.append(">\n");
        
        ArrayList pkgs = Project.getAllPackages();
        Iterator itr = pkgs.iterator();
        while(itr.hasNext()) {
            String pkg =  (String)itr.next();
            writePackage(pkg);
        }
        
        buf.append("</Project>\n");
    }
    
    private static void writePackage(String pkg) {
        buf.append("  <Package");
        // The default package has an empty name and is labelled ANONYMOUS in the output.
        if (pkg.length() != 0) {
            buf.append(" name=" + "\"" + pkg + "\"");
        }
        else {
            buf.append(" name=" + "\"" + "ANONYMOUS" + "\"");
        }
        buf.append(">\n");
        
        // The lookup uses the original pkg value, not the ANONYMOUS label.
        Iterator itr = Project.getAllClassesInPackage(pkg).iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            writeClass(jc, "Class");
        }
        itr = Project.getAllInterfacesInPackage(pkg).iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            writeClass(jc, "Intf");
        }
        buf.append("  </Package>\n");
    }
    
    /**
     * tag is Class or Intf. The anchor has no line attribute; it points at the class's own xref
     * XML file, made relative to the xref directory.
     */
    private static void writeClass(JavaClass jc, String tag) {
        buf.append("    <" + tag);
        buf.append(" id=" + "\"" + jc.getId() + "\"");
        String fqn = jc.getFQN();
        buf.append(" fqn=" + "\"" + fqn + "\"");
        buf.append(">\n");
        
        buf.append("      <A");
        String fileName = ProgramStructure.getXMLFileNameInXref(jc.getFQN());
        String path = getPath(fileName);
        buf.append(" href=" + "\"" + path + "\"");
        buf.append(">");
        buf.append(jc.getName());
        buf.append("</A>\n");
        
        // Members are listed fields first, then constructors as Ctor, then methods as Method.
        Iterator itr = jc.getAllFields().iterator();
        while (itr.hasNext()) {
            JavaField jf = (JavaField)itr.next();
            writeField(jf);
        }
        itr = jc.getAllConstructors().iterator();
        while (itr.hasNext()) {
            JavaMethod jm = (JavaMethod)itr.next();
            writeMethod(jm, "Ctor");
        }
            
        itr = jc.getAllMethods().iterator();
        while (itr.hasNext()) {
            JavaMethod jm = (JavaMethod)itr.next();
            writeMethod(jm, "Method");
        }
        buf.append("    </" + tag + ">\n");
    }
    
    private static void writeField(JavaField jf) {
        buf.append("      <Field");
        buf.append(" id=" + "\"" + jf.getId() + "\"");
        // The fqn attribute holds the field's type FQN; the element text is the field name.
        buf.append(" fqn=" + "\"" + jf.getTypeFQN() + "\"");
        buf.append(">");
        buf.append(jf.getName());
        buf.append("</Field>\n");
        
    }
    
    private static void writeMethod(JavaMethod jm, String tag) {
        buf.append("      <" + tag);
        buf.append(" id=" + "\"" + jm.getId() + "\"");
        // For constructors and methods fqn carries getTypeFQN, and the element text is the
        // signature.
        buf.append(" fqn=" + "\"" + jm.getTypeFQN() + "\"");
        buf.append(">");
        buf.append(jm.getSignature());
        buf.append("</" + tag + ">\n");
    }

    private static String getPath(String fileName) {
        return ProgramStructure.getRelativePath(fileName, ProgramStructure.getXrefDir());
    }
    
    /**
     * Writes class XML for every file in the Repository.
     */
    private static void writeClassXML() {
        ArrayList xmlList = Repository.getAllTexts();
        Iterator itr = xmlList.iterator();
        while (itr.hasNext()) {
            JavaXMLText text = (JavaXMLText)itr.next();
            JavaFile jfile = new JavaFile(text.getDocument().getDocumentElement());
            writeClassText(jfile);
        }
    }
    
    /**
     * Example: if A changed, B uses A and C uses B, round one finds B, round two finds C, round
     * three finds nothing new, so A, B and C are written. Each round adds names that are not yet
     * collected and that have a Repository text, so the loop ends.
     */
    private static void writeClassXML(List updatedListOfFiles) {
        // allFiles collects every file to write, while updated holds only the files found in the
        // latest round.
        ArrayList allFiles = new ArrayList(updatedListOfFiles);
        // Both lists are copies, so the caller's list is never changed.
        ArrayList updated = new ArrayList(updatedListOfFiles);
        // collect files using the updated ones until no new file is found
        while (true) {
            // Each round looks for files that use the previous round's files, drops those already
            // collected, and the loop stops when a round finds none.
            updated = getFilesToBeUpdated(updated); 
            updated.removeAll(allFiles);
            if (updated.size() == 0) break;
           allFiles.addAll(updated);
        }
        writeClassTexts(allFiles);
    }

    /**
     * Looks up each file's text by name and writes the class XML of the classes and interfaces it
     * declares.
     */
    private static void writeClassTexts(List listOfFileNames) {
        Iterator  itr = listOfFileNames.iterator();
        while (itr.hasNext()) {
            String fileName = (String)itr.next();
            JavaXMLText text = Repository.getJavaXMLText(fileName);
            JavaFile jfile = new JavaFile(text.getDocument().getDocumentElement());
            writeClassText(jfile);
        }
    }
    
    /**
     * Returns the files that use any of the given files, with no duplicates, none of the given
     * files themselves, and only files that have a Repository text.
     */
    private static ArrayList getFilesToBeUpdated(ArrayList listOfFileNames) {
        ArrayList ret = new ArrayList();
        Iterator itr = listOfFileNames.iterator();
        while (itr.hasNext()) {
            String fileName = (String)itr.next();
            JavaXMLText text = Repository.getJavaXMLText(fileName);
            JavaFile jfile = new JavaFile(text.getDocument().getDocumentElement());
            ArrayList lst = jfile.getUsingFiles();
            
            Iterator usingItr = lst.iterator();
            while (usingItr.hasNext()) {
                String usingFile = (String)usingItr.next();
                
                if (listOfFileNames.contains(usingFile)) continue;
                if (ret.contains(usingFile)) continue;
                // Skipping names with no text keeps the next round and writeClassTexts from
                // looking up a missing text.
                if (Repository.getJavaXMLText(usingFile) == null) continue;
                
                ret.add(usingFile);
            }
        }
        return ret;
    }
    
    /**
     * Every class and then every interface declared in the file gets its own XML from GenClassXML.
     */
    private static void writeClassText(JavaFile jfile) {
        Iterator itr = jfile.getAllClasses().iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            GenClassXML.write(jc);
        }
        itr = jfile.getAllInterfaces().iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            GenClassXML.write(jc);
        }
    }

}
