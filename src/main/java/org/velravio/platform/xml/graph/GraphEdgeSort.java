package org.velravio.platform.xml.graph;

/**
 * An interface for the sort of edges.
 */
public interface GraphEdgeSort {

    /**
     * Control flow edge: flows.
     */
    public static final int flows = 1;

    /**
     * Control flow edge: true condition flow.
     */
    public static final int trueControlFlow = 11;
    
    /**
     * Control flow edge: false condition flow.
     */
    public static final int falseControlFlow = 12;
    
    /**
     * Control flow edge: fall-through flow.
     */
    public static final int fallThroughFlow = 13;

    /**
     * Control flow edge: parameter flow.
     */
    public static final int parameterFlow = 14;

    /**
     * Control dependence edge.
     */
    public static final int CDs = 2;

    /**
     * Control dependence edge: true computation.
     */
    public static final int trueControlDependence = 21;

    /**
     * Control dependence edge: false computation.
     */
    public static final int falseControlDependence = 22;
    
    /**
     * Control dependence edge: fall-through computation.
     */
    public static final int fallControlDependence = 23;

    /**
     * Data dependence edge.
     */
    public static final int DDs = 3;

    /**
     * Data dependence edge: def-use dependence.
     */
    public static final int defuseDependence = 31;
    
    /**
     * Data dependence edge: def-order dependence.
     */
    public static final int deforderDependence = 32;
    
    /**
     * Data dependence edge: output dependence.
     */
    public static final int outputDependence = 33;
    
    /**
     * Data dependence edge: anti dependence.
     */
    public static final int antiDependence = 34;

    /**
     * Data dependence edge: parameter-in dependence.
     */
    public static final int parameterIn = 35;
    
    /**
     * Data dependence edge: parameter-out dependence.
     */
    public static final int parameterOut = 36;
}
