package org.velravio.platform.xml.graph;

/**
 * An interface representing an element of a graph node, edge, or another 
 * element linked with a node or an edge. 
 *
 */
public interface GraphComp {
    
    /**
     * Indicates whether some other element is "equal" to this one.
     * 
     * @param comp another graph element compared with this one
     * @return <code>true</code> if the object specified by <code>comp</code>
     * is equal to this one; <code>false</code> if not
     */
    boolean equals(GraphComp comp);
}
