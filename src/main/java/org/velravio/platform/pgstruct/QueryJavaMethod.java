/*
 * Wraps a method or constructor element and exposes its attributes and related-element lists by
 * tag name. Attribute getters read plain DOM attributes, which yield an empty string when absent.
 * The list getters return the nodes getChildNodes finds for each relation tag: thrown types,
 * overriding, overloading, implementing and referring sources.
 */
package org.velravio.platform.pgstruct;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * A class that provides the query indices on a Java method element of an XML document.
 */
public class QueryJavaMethod extends QueryJavaElement {
    
    private QueryJavaMethod() { }
    
    public QueryJavaMethod(Element elem) {
        super(elem);
    }
    
    public String getFQN() {
        return elem.getAttribute("fqn");
    }
    
    public String getAccess() {
        return elem.getAttribute("access");
    }
    
    public String getModifier() {
        return elem.getAttribute("mdf");
    }
    
    /**
     * Returns the same value as getName, so the element's name serves as its signature.
     */
    public String getSignature() {
        return getName();
    }
    
    /**
     * Constructor elements share this wrapper; only the node name Ctor marks them.
     */
    public boolean isConstructor() {
        return elem.getNodeName().equals("Ctor");
    }
    
    public ArrayList getThrowsNodes() {
        return getChildNodes("ThrwOpt");
    }
    
    public ArrayList getOverridingNodes() {
        return getChildNodes("Overriding");
    }
    
    public ArrayList getOverriddenNodes() {
        return getChildNodes("Overridden");
    }
    
    public ArrayList getOverloadingNodes() {
        return getChildNodes("Overloading");
    }
    
    public ArrayList getOverloadedNodes() {
        return getChildNodes("Overloaded");
    }
    
    public ArrayList getImplementingNodes() {
        return getChildNodes("Implementing");
    }
    
    public ArrayList getImplementedNodes() {
        return getChildNodes("Implemented");
    }
    
    public ArrayList getReferringNodes() {
        return getChildNodes("RefSrc");
    }
}
