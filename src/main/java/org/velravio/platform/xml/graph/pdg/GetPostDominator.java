package org.velravio.platform.xml.graph.pdg;

import java.util.Iterator;

import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGNode;

/**
 * The set of nodes post-dominating a node in a CFG.
 */
public class GetPostDominator {
    private GraphCompSet postDominator = new GraphCompSet();
    private GraphCompSet track = new GraphCompSet();
    
    /**
     * Private and never called here, so a set is always built from a CFG and a node.
     */
    private GetPostDominator() {
    }
    
    /**
     * Creates post-dominance relations between nodes in a CFG.
     * @param cfg the CFG
     * @param ndX the node whose post-dominators are collected
     */
    public GetPostDominator(CFG cfg, CFGNode ndX) {
        // Every CFG node other than ndX is tested; ndX itself is never added here.
        for (Iterator I = cfg.getNodes().iterator(); I.hasNext();) {
            CFGNode ndZ = (CFGNode)I.next();
            if (!ndX.equals(ndZ)) {
                track.clear();
                track = cfg.getForwardReachableNodes(ndX, ndZ);
                // ndZ is kept when the nodes returned for the pair ndX, ndZ include ndZ but not
                // the end node of the CFG.
                if (track.contains(ndZ) && !track.contains(cfg.getEndNode())) {
                        postDominator.add(ndZ);
                }
            } 
        }
    }
    
    /**
     * Adds a node beyond those found by the constructor and returns the result of
     * GraphCompSet.add.
     */
    public boolean add(CFGNode node) {
        return postDominator.add(node);
    }
    
    public boolean contains(CFGNode node) {
        return postDominator.contains(node);
    }
    
    public boolean isEmpty() {
        return postDominator.isEmpty();
    }
    
    public Iterator iterator() {
        return postDominator.iterator();
    }
    
    /**
     * Prints the post-dominator nodes to the standard output.
     */
    public void printNodes() {
        for (Iterator I = postDominator.iterator(); I.hasNext();) {
            CFGNode node = (CFGNode)I.next();
            node.print();
        }
    }
 }
