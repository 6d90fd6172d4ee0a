package org.velravio.platform.xml.graph.pdg;

import org.velravio.platform.xml.graph.GraphComp;
import org.velravio.platform.xml.graph.GraphEdgeSort;
import org.velravio.platform.xml.wrapper.JavaVariable;

/**
 * The data dependence in a PDG: the variable defined at the origin node reaches a use of it at
 * the destination node.
 */
public class DD extends Dependence {

    /**
     * The variable that is defined and used.
     */
    private JavaVariable variable;

    /**
     * The loop that carries this dependence, or null if it is not loop-carried.
     */
    private PDGNode loopCarriedNode = null;

    /**
     * Creates a def-use dependence.
     * @param src the node defining the variable
     * @param dst the node using the variable
     * @param variable the variable
     */
    public DD(PDGNode src, PDGNode dst, JavaVariable variable) {
        super(src, dst);
        this.variable = variable;
        sort = GraphEdgeSort.defuseDependence;
    }

    public JavaVariable getVariable() {
        return variable;
    }

    /**
     * Marks this dependence as carried by a loop: the definition reaches the use only in a later
     * iteration of that loop.
     * @param loop the loop node
     */
    public void setLoopCarriedNode(PDGNode loop) {
        loopCarriedNode = loop;
    }

    public PDGNode getLoopCarriedNode() {
        return loopCarriedNode;
    }

    public boolean isLoopCarried() {
        return loopCarriedNode != null;
    }

    /**
     * Two data dependences are equal when their sort, end nodes and variable name are the same.
     */
    @Override
    public boolean equals(GraphComp comp) {
        return super.equals(comp) && comp instanceof DD
            && variable.getName().equals(((DD)comp).getVariable().getName());
    }

    /**
     * Writes this dependence as text, e.g. "3 -> 7: x" or "9 -> 7: x (loop 5)".
     */
    @Override
    public void print(StringBuffer buffer) {
        buffer.append(src.getId() + " -> " + dst.getId() + ": " + variable.getName());
        buffer.append((isLoopCarried() ? " (loop " + loopCarriedNode.getId() + ")" : "") + "\n");
    }
}
