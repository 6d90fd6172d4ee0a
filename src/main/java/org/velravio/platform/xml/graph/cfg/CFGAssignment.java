/*
 * Defines a CFG statement node whose print output names it by its sort code (assignment, new or
 * return) and passes that name to printDefUse.
 */
package org.velravio.platform.xml.graph.cfg;

import org.w3c.dom.Element;

/**
 * Represents a node of assignment statements.
 *
 */
public class CFGAssignment extends CFGStatement {
    
    protected CFGAssignment() {
    }
    
    public CFGAssignment(int sort, Element elem) {
        super(sort, elem);
    }
    
    public void print(StringBuffer buffer) {
        String name = "";
        // Any sort code other than 51, 54 or 55 leaves the name empty.
        switch (sort) {
            case 51:
                name = "assignment";
                break;
            case 54:
                name = "new";
                break;
            case 55:
                name = "return";
                break;
        }
        printDefUse(name, buffer);
    }
}
