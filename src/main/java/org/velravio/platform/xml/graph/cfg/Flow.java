package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.graph.GraphEdge;
import org.velravio.platform.xml.graph.GraphEdgeSort;

/**
 * A control flow between two nodes of a CFG.
 */
public class Flow extends GraphEdge {

    /**
     * Whether this flow goes back to the head of a loop. It is kept apart from the sort.
     */
    private boolean loopBack = false;

    /**
     * Creates a flow and adds it to the edges of both nodes.
     * @param src the source node
     * @param dst the destination node
     */
    public Flow(CFGNode src, CFGNode dst) {
        super(src, dst);
    }

    public void setTrue() {
        sort = GraphEdgeSort.trueControlFlow;
    }

    public boolean isTrue() {
        return sort == GraphEdgeSort.trueControlFlow;
    }

    public void setFalse() {
        sort = GraphEdgeSort.falseControlFlow;
    }

    public boolean isFalse() {
        return sort == GraphEdgeSort.falseControlFlow;
    }

    /**
     * Marks the flow from a return, break, continue, throw or synchronized statement to the
     * statement after it, which is never taken at run time.
     */
    public void setFallThrough() {
        sort = GraphEdgeSort.fallThroughFlow;
    }

    public boolean isFallThrough() {
        return sort == GraphEdgeSort.fallThroughFlow;
    }

    public void setLoopBack(boolean loopBack) {
        this.loopBack = loopBack;
    }

    public boolean isLoopBack() {
        return loopBack;
    }

    /**
     * Writes this flow as text, e.g. "7 -> 3: T (loop back)".
     */
    public void print(StringBuffer buffer) {
        String s = isTrue() ? "T" : isFalse() ? "F" : isFallThrough() ? "Fall" : "";
        buffer.append(src.getId() + " -> " + dst.getId() + ": " + s);
        buffer.append((loopBack ? " (loop back)" : "") + "\n");
    }

    /**
     * Writes this flow as an edge element.
     */
    public void write(StringBuffer buffer) {
        String s = isTrue() ? "TrueCtrlFlow" : isFalse() ? "FalseCtrlFlow" : isFallThrough() ? "FallThrFlow" : "";
        buffer.append("  <edge src=\"" + src.getId() + "\" dst=\"" + dst.getId() + "\" sort=\"" + s + "\"");
        buffer.append((loopBack ? " loopback=\"yes\"" : "") + "/>\n");
    }
}
