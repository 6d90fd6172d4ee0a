/*
 * Adapts a CFG node as a node of a program dependence graph. It copies the CFG node's sort and id,
 * and forwards identity, loop and branch tests, and output to that CFG node. Its graph edges are
 * split into those whose isCD holds and those whose isDD holds.
 */
package org.velravio.platform.xml.graph.pdg;

import java.util.Iterator;

import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.GraphNode;
import org.velravio.platform.xml.graph.cfg.CFGNode;

public class PDGNode extends GraphNode {

    /**
     * The wrapped CFG node. Every accessor and both output methods read through it, so it must be
     * set before any of them is called.
     */
    protected CFGNode cfgNode;

    protected PDGNode() {
    }

    /**
     * Copying sort and id makes this PDG node carry the same sort and id as its CFG node.
     */
    public PDGNode(CFGNode node) {
	cfgNode = node;
	sort = cfgNode.getSort();
	id = cfgNode.getId();
    }

    public CFGNode getCFGNode() {
	return cfgNode;
    }

    public String getJxId() {
	return cfgNode.getJxId();	
    }
	
    public boolean isLoop() {
	return cfgNode.isLoop();	
    }
    
    public boolean isBranch() {
	return cfgNode.isBranch();
    }

    /**
     * False for this base class.
     */
    public boolean isStatement() {
	return false;
    }

    /**
     * Each call builds a new set from the current incoming edges. Every edge is cast to
     * Dependence, so an edge of any other type throws ClassCastException.
     */
    public GraphCompSet getIncomingCDEdges() {
	GraphCompSet ret = new GraphCompSet();	
	for (Iterator it = getIncomingEdges().iterator(); it.hasNext(); ) {
	    Dependence dep = (Dependence)it.next();
	    if (dep.isCD()) {
		ret.add(dep);
	    }
	}
	return ret;
    }
		
    public GraphCompSet getOutgoingCDEdges() {
	GraphCompSet ret = new GraphCompSet();	
	for (Iterator it = getOutgoingEdges().iterator(); it.hasNext(); ) {
	    Dependence dep = (Dependence)it.next();
	    if (dep.isCD()) {
		ret.add(dep);
	    }
	}
	return ret;
    }
		
    /**
     * Works like the CD filter above, keeping only incoming edges whose isDD holds.
     */
    public GraphCompSet getIncomingDDEdges() {
	GraphCompSet ret = new GraphCompSet();	
	for (Iterator it = getIncomingEdges().iterator(); it.hasNext(); ) {
	    Dependence dep = (Dependence)it.next();
	    if (dep.isDD()) {
		ret.add(dep);
	    }
	}
	return ret;
    }
	
    public GraphCompSet getOutgoingDDEdges() {
	GraphCompSet ret = new GraphCompSet();	
	for (Iterator it = getOutgoingEdges().iterator(); it.hasNext(); ) {
	    Dependence dep = (Dependence)it.next();
	    if (dep.isDD()) {
		ret.add(dep);
	    }
	}
	return ret;
    }

    /**
     * Output is produced entirely by the CFG node, so a PDG node prints the same text as the node
     * it wraps.
     */
    public void print(String prefix, StringBuffer msg) {
	cfgNode.print(prefix, msg);
    }

    public void write(StringBuffer msg) {
	cfgNode.write(msg);
    }
}
