/*
 * Models a call node in the control-flow graph: each added actual-in parameter merges its used
 * variables into the statement's use set, each actual-out merges its defined variables into the
 * def set, and print labels the call by its sort code.
 */
package org.velravio.platform.xml.graph.cfg;

import java.util.ArrayList;

import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Element;

/**
 * this class represents calls in a Java program
 *
 */

public class CFGCall extends CFGStatement {

    private String name;
    /**
     * Kept in insertion order; the list getters return copies, so callers cannot change these
     * lists.
     */
    private ArrayList actualIns = new ArrayList();
    private ArrayList actualOuts = new ArrayList();
    private String calledType;
    
    private CFGCall() {
	super();
    }
    
    public CFGCall(int sort, Element element) {
	super(sort, element);
    }
    
    public void setName(String str) {
	name = str;
    }
	
    public String getName() {
	return name;
    }
    
    public void addActualIn(CFGParameter param) {
	actualIns.add(param);
	// Each argument widens the call's use set with every variable it reads.
	addUseVariables(param.getUseVars());
    }
    
    public ArrayList getActualIns() {
	return new ArrayList(actualIns);
    }
    
    public void addActualOut(CFGParameter param) {
	actualOuts.add(param);
	addDefVariables(param.getDefVars());
    }
    
    public ArrayList getActualOuts() {
	return new ArrayList(actualOuts);
    }
    
    public ArrayList getArguments() {
	return new ArrayList(actualIns);
    }
    
    public int getNumArguments() {
	return actualIns.size();
    }
    
    public CFGParameter getActualIn(int i) {
	return (CFGParameter)actualIns.get(i);
    }
    
    public CFGParameter getActualOut(int i) {
	return (CFGParameter)actualOuts.get(i);
    }
    
    /**
     * Returns null when there are no actual-ins; otherwise the first actual-out's def variable.
     */
    public JavaVariable getReturnVariable() {
	if (hasArguments()) {
	    return getActualOut(0).getDefVariable();
	} else {
	    return null;
	}
    }
    
    public boolean hasArguments() {
	return actualIns.size() != 0;
    }
    
    public void setCalledType(String str) {
	calledType = str;
    }
    
    public String getCalledType() {
	return calledType;
    }
    
    public boolean callSelf() {
	return false;
    }
    
    public void print(StringBuffer buffer) {
	String type = "";
	// Any other sort leaves the label empty, printing only the name and parentheses.
	switch (sort) {
	    case 31:	type = "method call"; break;
	    case 32:	type = "constructor call"; break;
	    case 33:	type = "polymorphic call"; break;
	}
	printDefUse(type + " " + getName() + "()", buffer);
    }
}
