package org.velravio.platform.xml.graph.pdg;

import org.velravio.platform.xml.graph.GraphEdgeSort;

/**
 * The control dependence in a PDG.
 */
public class CD extends Dependence {
    
    /**
     * Kept private so a control dependence is always created with both end nodes.
     */
    @SuppressWarnings("unused")
    private CD() {
    }
    
    /**
     * Creates a new control dependence from one node to another one.
     * @param src the origin node
     * @param dst the destination node
     */
    public CD(PDGNode src, PDGNode dst) {
        super(src, dst);
    }
    
    /**
     * Sets this sort to true control dependence.
     */
    public void setTrue() {
        // Codes 21, 22 and 23 all give 2 when divided by ten, which is what isCD in Dependence
        // tests.
        sort = GraphEdgeSort.trueControlDependence;
    }
    
    /**
     * Returns whether this sort is true control dependence or not.
     * @return <code>true</code> if this sort is true control dependence, <code>false</code> is not
     */
    public boolean isTrue() {
        return sort == GraphEdgeSort.trueControlDependence;
    }
    
    /**
     * Sets this sort to false control dependence.
     */
    public void setFalse() {
        sort = GraphEdgeSort.falseControlDependence;
    }
    
    /**
     * Returns whether this sort is false control dependence or not.
     * @return <code>true</code> if this sort is false control dependence, <code>false</code> is not
     */
    public boolean isFalse() {
        return sort == GraphEdgeSort.falseControlDependence;
    }
    
    /**
     * Sets this sort to fall-through control dependence.
     */
    public void setFall() {
        sort = GraphEdgeSort.fallControlDependence;
    }
    
    /**
     * Returns whether this sort is fall-through control dependence or not.
     * @return <code>true</code> if the sort is fall-through control dependence, <code>false</code> is not
     */
    public boolean isFall() {
        return sort == GraphEdgeSort.fallControlDependence;
    }
    
    /**
     * Writes this control dependence to <code>StringBuffer</code>.
     * @param buffer the <code>StringBuffer</code>
     */
    @Override
    public void print(StringBuffer buffer) {
        // A sort outside 21 to 23 leaves the label empty, so the line ends after the colon, e.g.
        // "3 -> 5: ".
        String s = "";
        switch (sort) {
            case GraphEdgeSort.trueControlDependence:
                s = "T";
                break;
            case GraphEdgeSort.falseControlDependence:
                s = "F";
                break;
            case GraphEdgeSort.fallControlDependence:
                s = "Fall";
                break;
             default:
        }
        buffer.append(src.getId() + " -> " + dst.getId() + ": " + s + "\n");
    }
}
