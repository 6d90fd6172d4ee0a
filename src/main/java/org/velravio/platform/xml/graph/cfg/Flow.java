package org.velravio.platform.xml.graph.cfg;

import org.velravio.platform.xml.graph.GraphEdge;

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
        sort = 11;
    }

    public boolean isTrue() {
        return sort == 11;
    }

    public void setFalse() {
        sort = 12;
    }

    public boolean isFalse() {
        return sort == 12;
    }

    /**
     * Marks the flow from a return, break, continue, throw or synchronized statement to the
     * statement after it, which is never taken at run time.
     */
    public void setFallThrough() {
        sort = 13;
    }

    public boolean isFallThrough() {
        return sort == 13;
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
