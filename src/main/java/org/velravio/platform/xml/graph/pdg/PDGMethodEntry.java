/*
 * Wraps a method or constructor entry node of a CFG as a PDG node and prints it as its entry kind
 * followed by the method's name in brackets.
 */
package org.velravio.platform.xml.graph.pdg;

import org.velravio.platform.xml.graph.cfg.CFGMethodEntry;
import org.velravio.platform.xml.wrapper.JavaMethod;

public class PDGMethodEntry extends PDGNode {

    private PDGMethodEntry() {
    }

    public PDGMethodEntry(CFGMethodEntry node) {
        super(node);	
    }

    public void print(StringBuffer msg) {
        String sortName = "";
        // Sort 13 is labelled as a method entry and 14 as a constructor entry; any other sort
        // leaves the label empty, giving text like " [name]".
        switch (sort) {
            case 13:
                sortName = "method entry";
                break;
            case 14:
                sortName = "constructor entry";
                break;
        }
        JavaMethod jmethod = new JavaMethod(cfgNode.getElem());
        String text = sortName + " [" + jmethod.getName() + "]"; 
        print(text, msg);		
    }
}
