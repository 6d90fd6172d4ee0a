package org.velravio.platform.xml.graph.pdg;

import org.velravio.platform.xml.graph.GraphComp;
import org.velravio.platform.xml.graph.GraphEdge;
import org.velravio.platform.xml.graph.GraphEdgeSort;
import org.velravio.platform.xml.wrapper.JavaVariable;

/**
 * A dependence edge in a PDG.
 */
public class Dependence extends GraphEdge {

    /**
     * Protected so that only subclasses can create an edge without passing end nodes.
     */
    protected Dependence() {
    }    

    /**
     * Creates a new dependence from one node to another one.
     * @param src the origin node
     * @param dst the destination node
     */
    public Dependence(PDGNode src, PDGNode dst) {
        super(src, dst);
    }
    
    /**
     * Tests whether two dependence edges are identical or not
     * @param comp the target dependence
     * @return <code>true</code> if two dependence edges are identical, <code>false</code> is not
     */
    @Override
    public boolean equals(GraphComp comp) {
        // The argument must be a GraphEdge, or the cast throws ClassCastException. Two edges are
        // equal when their sort and both end nodes match; the identity check is only a shortcut.
        GraphEdge edge = (GraphEdge)comp;
        if (this == edge) {
            return true;
        }
        return sort == edge.getSort() &&
               src.equals(edge.getSrcNode()) &&
               dst.equals(edge.getDstNode());
    }
    
    /**
     * Returns whether this dependence edge is a kind of control dependence edge or not.
     * @return <code>true</code> if this dependence edge is a kind of control dependence edge, <code>false</code> is not
     */
    public boolean isCD() {
        // Integer division groups sorts by their tens digit: 21, 22 and 23 give 2, while 31 to 36
        // give 3.
        return ((sort)/10) == GraphEdgeSort.CDs;
    }
    
    /**
     * Returns whether this dependence edge is a kind of data dependence edge or not.
     * @return <code>true</code> if this dependence edge is a kind of data dependence edge, <code>false</code> is not
     */
    public boolean isDD() {
        // ParameterIn (35) and ParameterOut (36) also fall in this group.
        return ((sort)/10) == GraphEdgeSort.DDs;
    }
    
    /**
     * Prints this dependence edge to the standard output.
     */
    public void print() {
        System.out.println(src.getId() + " -> " + dst.getId());
    }
    
    /**
     * Writes this dependence edge to <code>StringBuffer</code>.
     * @param buffer the <code>StringBuffer</code>
     */
    public void print(StringBuffer buffer) {
        buffer.append(src.getId() + " -> " + dst.getId() + "\n");
    }
    
    /**
     * Writes this dependence edge to <code>StringBuffer</code>.
     * @param buffer the <code>StringBuffer</code>
     */
    public void write(StringBuffer buffer) {
        // The tag is left open so the sort attribute and, for data dependences, a child element
        // can follow.
        buffer.append("  <edge" + " src=\"" + src.getId() + "\"" + " dst=\"" + dst.getId() + "\"");
        
        String s = "";
        switch (sort) {
        case GraphEdgeSort.trueControlDependence:
            s = "TrueCtrlDep";
            break;
        case GraphEdgeSort.falseControlDependence:
            s = "FalseCtrlDep";
            break;
        case GraphEdgeSort.fallControlDependence:
            s = "FallThrDep";
            break;
           
        case GraphEdgeSort.defuseDependence:
            s = "DefUseDep";
            break;
        case GraphEdgeSort.deforderDependence:
            s = "DefOrderDep";
            break;
        case GraphEdgeSort.outputDependence:
            s = "OutputDep";
            break;
        case GraphEdgeSort.antiDependence:
            s = "AntiDep";
            break;
            
        case GraphEdgeSort.parameterIn:
            s = "ParameterIn";
            break;
        case GraphEdgeSort.parameterOut:
            s = "ParameterOut";
            break;
         // An unknown sort is written as sort="".
         default:
         }
        buffer.append(" sort=\"" + s + "\"");
        
        // Every sort in the thirties, parameter edges included, is cast to DD and must carry a
        // variable. Such a sort on an object that is not a DD throws ClassCastException.
        if (isDD()) {
            DD dd = (DD)this;
            JavaVariable variable = dd.getVariable();
            
            buffer.append(">");
            buffer.append("<var id=\"" + variable.getId() + "\"");
            buffer.append(" name=\"" + variable.getName() + "\"");
            // The lc attribute is written only for loop-carried dependences and holds the id of
            // the node from getLoopCarriedNode.
            if(dd.isLoopCarried()) {
                buffer.append(" lc=\"" + dd.getLoopCarriedNode().getId() + "\"");
            }
            buffer.append("/>");
            buffer.append("\n  </edge>\n");
            
        } else {
            // All other edges are written as self-closing elements.
            buffer.append("/>\n");
        }
    }
}
