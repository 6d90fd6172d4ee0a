/*
 * Command-line tool that takes one path to an XML program file, reads it and parses it into a DOM
 * tree. For each class in that tree it builds a CFG and then a PDG for every constructor and then
 * every method. The written PDGs of one class are gathered in one buffer and printed to standard
 * output as one block.
 */
package org.velravio.platform.xml.graph.pdg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGException;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class WritePDG {

    public static void main(String[] args) {
        // Exactly one argument, the XML file path, is accepted; otherwise usage is printed and
        // nothing runs.
        if (args.length != 1) {
            System.err.println("Usage: java WritePDG xml_filename");
            return;
        }
		
        try {
            String filename = SystemProperties.getCanonicalPath(args[0]);
            String program = ReadFile.read(filename);
            Document domTree = DOMTreeCreator.create(program);
            // A tree that could not be built ends the run with no further output.
            if (domTree == null) {
                return;
            }
			
            JavaFile jfile = new JavaFile(domTree.getDocumentElement());
            for (Iterator it = jfile.getClassNodes().iterator(); it.hasNext(); ) {
                JavaClass jclass = new JavaClass((Node)it.next());
				
                // A fresh buffer per class, so each class's PDGs are printed together before the
                // next class starts.
                StringBuffer msg = new StringBuffer();
                makePDG(jclass.getConstructorNodes(), msg);
                makePDG(jclass.getMethodNodes(), msg);
                System.out.println(msg);
            }
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * A CFGException on one node prints its message and the loop goes on to the next node, so one
     * bad method doesn't stop the rest of the class.
     */
    private static void makePDG(ArrayList nodes,  StringBuffer msg) {
        for (Iterator it = nodes.iterator(); it.hasNext(); ) {
            try {
                Node node = (Node)it.next();
                CFG cfg = new CFG(node);
                PDG pdg = new PDG(cfg);
                msg.append(pdg.write());
            } catch (CFGException e) {
                System.err.println(e.getMessage());
            }
        }
    }
}
