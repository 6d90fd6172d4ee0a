/*
 * Turns each parsed Java file held in the Repository into a .pst.xml document. The document lists
 * the file, its package, imports, classes and interfaces, and the class, field and method
 * references found in the file. writeText drives the loop: for each text it resets the shared
 * static buffer and the current file path, then writeFile appends the elements in a fixed order,
 * and the buffer is saved. Every helper appends to the same static buf and reads thisFileName, so
 * the helpers only work inside writeText after both are set. Calls must not run at the same time.
 */
package org.velravio.platform.pgstruct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velravio.platform.j2xml.JavaXMLText;
import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaQNameElement;
import org.w3c.dom.Element;

public class GenFileXML {
    /**
     * Output for the file being written; replaced for each text in writeText and appended to by
     * every write helper.
     */
    private static StringBuffer buf;
    /**
     * Path of the current source file relative to the source directory, used as the href of every
     * anchor that points into this file.
     */
    private static String thisFileName;
    
    /**
     * Writes one output file for every text the Repository holds.
     */
    public static void write() {
        writeText(Repository.getAllTexts());
    }
    
    /**
     * Looks up each named file's text in the Repository and writes only those; each element of the
     * list is cast to String.
     */
    public static void write(List listOfFileNames) {
        ArrayList texts = new ArrayList();
        Iterator itr = listOfFileNames.iterator();
        while (itr.hasNext()) {
            String fromJavaFileName = (String)itr.next();
            JavaXMLText text = Repository.getJavaXMLText(fromJavaFileName);
            texts.add(text);
        }
        writeText(texts);
    }
        
    private static void writeText(List listOfTexts) {
        Iterator itr = listOfTexts.iterator();
        while (itr.hasNext()) {
            JavaXMLText text = (JavaXMLText)itr.next();
            // A fresh buffer per text keeps one file's XML out of the next file's output.
            buf = new StringBuffer();
            JavaFile jfile = new JavaFile(text.getDocument().getDocumentElement());
            // Must be set before writeFile runs, since every anchor's href reads it.
            thisFileName = getPath(jfile.getName());
            writeFile(jfile);
            String javafile = jfile.getName();
            String xmlfile = ProgramStructure.getXMLFileNameInPgStruct(javafile);
            // Swaps the last .java.xml for .pst.xml, e.g. src/a/B.java.xml becomes
            // src/a/B.pst.xml; if the suffix is absent, lastIndexOf gives -1 and substring throws.
            String outfile = xmlfile.substring(0, xmlfile.lastIndexOf(".java.xml")) + ".pst.xml";
            try {
                WriteFile.write(outfile, buf.toString());
                System.out.println("WRITE: " + outfile);
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        }
    }
        
    /**
     * Emits the File root and an anchor to the file's own line, then the sections in the order
     * package, imports, classes, class refs, field refs, method refs.
     */
    private static void writeFile(JavaFile jfile) {
        buf.append("<File");
        String id = jfile.getId();
        buf.append(" id=" + "\"" + id + "\"");
        buf.append(">\n");
        
        buf.append("  <A");
        buf.append(" href=" + "\"" +  thisFileName + "\"");
        int lno = jfile.getLine();
        buf.append(" line=" + "\"" +  lno + "\"");
        buf.append(">");
        buf.append(jfile.getBaseName());
        buf.append("</A>\n");
        
        writePackage(jfile);
        writeImport(jfile);
        writeClass(jfile);
        writeClassReference(jfile);
        writeFieldReference(jfile);
        writeMethodReference(jfile);
        
        buf.append("</File>\n");
    }
    
    private static void writePackage(JavaFile jfile) {
        // With an empty name the output has no Package element at all.
        if (jfile.getPackageName().length() == 0) return; // anonymous package
        buf.append("<Package");
        JavaQNameElement pkg = new JavaQNameElement(jfile.getPackageNode());
        buf.append(" id=" + "\"" + pkg.getId() + "\"");
        buf.append(">");
        
        buf.append("<A");
        buf.append(" href=" + "\"" +  thisFileName + "\"");
        int lno = pkg.getLine();
        buf.append(" line=" + "\"" +  lno + "\"");
        buf.append(">");
        buf.append(pkg.getName());
        buf.append("</A>");
        buf.append("</Package>\n");
    }
     
    private static void writeImport(JavaFile jfile) {
        // Each import becomes one Import element whose anchor points at the import's line in this
        // file.
        Iterator itr = jfile.getImportNodes().iterator();
        while (itr.hasNext()) {
            Element ele = (Element)itr.next();
            JavaQNameElement imp = new JavaQNameElement(ele);
            buf.append("  <Import");
            buf.append(" id=" + "\"" + imp.getId() + "\"");
            buf.append(">");
            buf.append("<A");
            buf.append(" href=" + "\"" +  thisFileName + "\"");
            int lno = imp.getLine();
            buf.append(" line=" + "\"" +  lno + "\"");
            buf.append(">");
            buf.append(imp.getName());
            buf.append("</A>");
            buf.append("</Import>\n");
        }
    }
        
    /**
     * Classes are written before interfaces; GenClassXML appends to the same buffer with a
     * two-space indent.
     */
    private static void writeClass(JavaFile jfile) {
        Iterator itr = jfile.getAllClasses().iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            GenClassXML.writeClass(jc, buf, "  ");
        }
        itr = jfile.getAllInterfaces().iterator();
        while (itr.hasNext()) {
            JavaClass jc = (JavaClass)itr.next();
            GenClassXML.writeClass(jc, buf, "  ");
        }
    }
    
    private static void writeClassReference(JavaFile jfile) {
        ArrayList lst = jfile.getTypeNodes(); 
        Iterator itr = lst.iterator();
        while (itr.hasNext()) {
            Element ele = (Element)itr.next();
            RefJavaClass rc = new RefJavaClass(ele);
            // A type node is kept only if it is an object reference or a class reference, and then
            // only if it is valid.
            if (! rc.isObjectRef()) {
                if (! rc.isClassRef()) continue;
            }
            if (rc.isValid()) {
                writeReference(rc, "ClassRef");
            }
        }
    }
    
    private static void writeFieldReference(JavaFile jfile) {
        // Field and method references scan the same expression nodes; each pass keeps only its own
        // kind.
        ArrayList lst = jfile.getExpressionNodes();
        Iterator itr = lst.iterator();
        while (itr.hasNext()) {
            Element ele = (Element)itr.next();
            RefJavaField rf = new RefJavaField(ele);
            if (! rf.isFieldAccess()) continue;
            if (rf.isValid()) {
                writeReference(rf, "FieldRef");
            }
        }
    }
          
    private static void writeMethodReference(JavaFile jfile) {
        ArrayList lst = jfile.getExpressionNodes();
        Iterator itr = lst.iterator();
        while (itr.hasNext()) {
            Element ele = (Element)itr.next();
            RefJavaMethod rm = new RefJavaMethod(ele);
            if (! rm.isMethodCall()) continue;
            if (rm.isValid()) {
                writeReference(rm,  "MethodRef");
            }
        }
    }
    
    /**
     * Writes the reference's own anchor into this file, then a RefTgt with the target's id, FQN,
     * an optional exists marker and an anchor into the target's file.
     */
    private static void writeReference(RefJavaElement rele, String tag) {
        buf.append("  <" + tag);
        buf.append(" id=" + "\"" + rele.getId() + "\"");
        buf.append(">\n");
            
        // element of the reference
        buf.append("    <A");
        buf.append(" href=" + "\"" +  thisFileName + "\"");
        int lno = rele.getLine();
        buf.append(" line=" + "\"" +  lno + "\"");
        buf.append(">");
        buf.append(rele.getName());
        buf.append("</A>\n");
        
        // referenced element (target)
        buf.append("    <RefTgt");
        buf.append(" id=" + "\"" + rele.getRefId() + "\"");
        buf.append(" fqn=" + "\"" + rele.getRefFQN() + "\"");
        // Project membership is checked first, so a class found in both places is marked InPrj; a
        // class found in neither gets no exists attribute.
        if (ProgramStructure.isInProject(rele.getRefJavaClass())) {
            buf.append(" exists=" + "\"" + "InPrj" + "\"");
        }
        else if (ProgramStructure.isInJDK(rele.getRefJavaClass())) {
            buf.append(" exists=" + "\"" + "InJDK" + "\"");
        }   
        buf.append(">\n");

        buf.append("      <A");
        // The target anchor uses the target's own file, made relative the same way as
        // thisFileName.
        buf.append(" href=" + "\"" +  getPath(rele.getRefFileName()) + "\"");
        lno = rele.getRefLine();
        buf.append(" line=" + "\"" +  lno + "\"");
        buf.append(">");
        buf.append(rele.getRefName());
        buf.append("</A>\n");
        buf.append("    </RefTgt>\n");
            
        buf.append("  </" + tag + ">\n");
    }   
    
    /**
     * Makes fileName relative to the configured source directory.
     */
    private static String getPath(String fileName) {
        return ProgramStructure.getRelativePath(fileName, ProgramStructure.getSourceDir());
    }

}
