/*
 * Turns a CFG into a program dependence graph. An instance pairs a target PDG with its source CFG.
 * create() first adds one PDG node per CFG method-entry or statement node, then hands both graphs
 * to GetCD and GetDD for control and data dependence edges. The static main reads an XML file and,
 * for every constructor and method of each class, builds a CFG, wraps it in a PDG and prints it.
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
import org.velravio.platform.xml.graph.cfg.CFGMethodEntry;
import org.velravio.platform.xml.graph.cfg.CFGNode;
import org.velravio.platform.xml.graph.cfg.CFGStatement;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A driver class to create a PDG.
 */
public class GetPDG {
    /**
     * Target graph that createNodes fills and that both edge builders receive.
     */
    private PDG pdg;
    /**
     * Source graph whose nodes are mapped in createNodes and which is passed to GetCD and GetDD.
     */
    private CFG cfg;
    
    /**
     * Hidden so an instance cannot exist without both graphs.
     */
    @SuppressWarnings("unused")
    private GetPDG() {
    }
    
    /**
     * Creates a PDG.
     * @param pdg the PDG
     * @param cfg the CFG
     */
    public GetPDG(PDG pdg, CFG cfg) {
        this.pdg = pdg;
        this.cfg = cfg;
    }
    
    /**
     * Creates nodes and edges of the PDG.
     */
    public void create() {
        // Nodes come first, so pdg already holds its entry and statement nodes when the edge
        // builders run on it.
        createNodes();
        createEdges();
    }
    
    /**
     * Creates nodes of the PDG.
     */
    public void createNodes() {
        // Follows the order of cfg.getNodes(). Nodes that map to null are dropped, so the PDG can
        // have fewer nodes than the CFG.
        for (Iterator I = cfg.getNodes().iterator(); I.hasNext();) {
            CFGNode cfgNode = (CFGNode)I.next();
            PDGNode pdgNode = createNode(cfgNode);
            if (pdgNode != null) {
                pdg.add(pdgNode);
            }
        }
    }
    
    /**
     * Creates edges of the PDG.
     */
    public void createEdges() {
        // Control dependences are built before data dependences, and both builders get the same
        // pdg and cfg.
        new GetCD(pdg, cfg).create();
        new GetDD(pdg, cfg).create();
    }
    
    /**
     * Method entry is tested before statement, so a node that is both becomes an entry node.
     */
    private PDGNode createNode(CFGNode cfgNode) {
        if (cfgNode.isMethodEntry()) { 
            PDGMethodEntry pdgNode = new PDGMethodEntry((CFGMethodEntry)cfgNode);
            // As a side effect, the node also becomes pdg's entry node. If the CFG yields several
            // method entries, the last one seen is kept.
            pdg.setEntryNode(pdgNode);
            return pdgNode;
        
        } else if (cfgNode.isStatement()) {
            return new PDGStatement((CFGStatement)cfgNode);
            
        } else {
            // Any other kind of CFG node has no PDG counterpart.
            return null;
        }
    }
    
    /**
     * The main routine of this driver.
     * @param args the arguments
     */
    public static void main(String[] args) {
        if (args.length == 1) {
            try {
                String xml = ReadFile.read(SystemProperties.getCanonicalPath(args[0]));
                Document document = DOMTreeCreator.create(xml);
                if (document == null) {
                    return;
                }
                
                JavaFile file = new JavaFile(document.getDocumentElement());
                // An IOException thrown while reading stops this loop for all remaining classes.
                Iterator iterator = file.getClassNodes().iterator();
                while (iterator.hasNext()) {
                    JavaClass jc = new JavaClass((Node)iterator.next());
                    
                    // Constructors are printed before methods for each class.
                    makePDG(jc.getConstructorNodes());
                    makePDG(jc.getMethodNodes());
                }

            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
            
        } else {
            System.err.println("Usage: java GetPDG xml_filename");
        }
    }
    
    /**
     * Builds a CFG and a PDG for each node and prints the PDG. A CFGException skips only that
     * member, and later members are still handled.
     */
    private static void makePDG(ArrayList list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            try {
                CFG cfg = new CFG((Node)iterator.next());
                PDG pdg = new PDG(cfg);
                pdg.print();
            } catch (CFGException e) {
                System.err.println(e.getMessage());
            }
        }
    }
}
