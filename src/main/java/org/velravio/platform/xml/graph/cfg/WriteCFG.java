/*
 * Reads the XML file named by the one command-line argument, parses it into a DOM document, and
 * walks each class node it contains. For every class it builds a CFG for each constructor and then
 * for each method, and collects the write() results in one buffer that is printed per class. A
 * CFGException is reported and skips only that member. An IOException ends the whole run.
 */
package org.velravio.platform.xml.graph.cfg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A driver class to print a CFG.
 */
public class WriteCFG {
    
    /**
     * The main routine of this driver.
     * @param args the arguments
     */
    public static void main(String[] args) {
        // Exactly one argument is accepted; zero or several arguments print the usage line
        // instead.
        if (args.length == 1) {
            try {
                String xml = ReadFile.read(SystemProperties.getCanonicalPath(args[0]));
                Document document = DOMTreeCreator.create(xml);
                // A null document ends the run with no output and no message.
                if (document == null) {
                    return;
                }
                JavaFile file = new JavaFile(document.getDocumentElement());
                Iterator iterator = file.getClassNodes().iterator();
                while (iterator.hasNext()) {
                    JavaClass jc = new JavaClass((Node) iterator.next());
                    // A fresh buffer per class keeps each println to that class alone, with its
                    // constructors first and its methods after.
                    StringBuffer buffer = new StringBuffer();
                    makeCFG(jc.getConstructorNodes(), buffer);
                    makeCFG(jc.getMethodNodes(), buffer);
                    System.out.println(buffer);
                }
            
            } catch (IOException e) {
                // The loop sits inside this try, so a read failure prints only its message and no
                // class is processed.
                System.err.println(e.getMessage());
            }
        
        } else {
            System.err.println("Usage: java WriteCFG xml_filename");
        }
    }
    
    /**
     * For each node in list, builds a CFG and appends its write() result. A failing node is
     * reported on standard error and skipped, so the buffer keeps the CFGs that succeeded. An
     * empty list appends nothing.
     */
    private static void makeCFG(ArrayList list, StringBuffer buffer) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                buffer.append(new CFG((Node) iterator.next()).write());
                
            } catch (CFGException e) {
                System.err.println(e.getMessage());
            }
        }
    }
}
