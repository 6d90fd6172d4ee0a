package org.velravio.platform.xml.graph.pdg;

import org.velravio.platform.xml.graph.cfg.CFGStatement;

/**
 * A PDG node made from a statement node of the CFG.
 */
public class PDGStatement extends PDGNode {

    public PDGStatement(CFGStatement node) {
        super(node);
    }

    public boolean isStatement() {
        return true;
    }

    /**
     * Prints the statement as its CFG node does, with its DEF and USE sets.
     */
    public void print(StringBuffer msg) {
        cfgNode.print(msg);
    }
}
