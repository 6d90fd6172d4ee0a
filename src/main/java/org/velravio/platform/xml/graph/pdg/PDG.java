/*
 * Holds a program dependence graph whose nodes are PDGNode objects and whose edges are Dependence
 * objects split into control (CD) and data (DD) kinds. The CFG constructor hands this object to a
 * GetPDG builder and calls create(). Lookups and dominance checks scan the inherited node and edge
 * collections linearly and cast their contents. Output either prints a framed text dump to
 * standard output or returns an XML string, in both cases writing nodes before edges.
 */
package org.velravio.platform.xml.graph.pdg;

import java.util.Iterator;

import org.velravio.platform.xml.graph.Graph;
import org.velravio.platform.xml.graph.GraphEdge;
import org.velravio.platform.xml.graph.GraphNode;
import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGNode;

/**
 * プログラム依存グラフ（PDG: Program Dependence Graph）．
 *
 */
public class PDG extends Graph {
    
    /**
     * Null until setEntryNode is called, and getEntryNode returns whatever was last set.
     */
    protected PDGMethodEntry entry;  // エントリーノード
    
    /**
     * Leaves the graph empty and entry null, so a subclass must fill in nodes, edges and the entry
     * itself.
     */
    protected PDG() {
    }
    
    /**
     * CFGを指定してPDGを作成する．
     * @param cfg 依存関係解析を行うCFG
     */
    public PDG(CFG cfg) {
        // Passes this object to the builder before construction finishes, so the CFG must already
        // be complete when it is given here.
        new GetPDG(this, cfg).create();
    }
    
    /**
     * エントリーノードを設定する．
     * @param entry エントリーノード
     */
    public void setEntryNode(PDGMethodEntry entry) {
        this.entry = entry;
    }
    
    /**
     * エントリーノードを取得する．
     * @return エントリーノード
     */
    public PDGMethodEntry getEntryNode() {
        return this.entry;
    }
    
    /**
     * 指定されたCFGノードに対応するPDGノードを取得する．
     * @param cfgNode CFGノード
     * @return 対応するPDGノード
     */
    public PDGNode getNode(CFGNode cfgNode) {
        // Every node is cast to PDGNode, so a node of any other type makes this throw
        // ClassCastException; the first match wins and null means no node wraps the given CFG
        // node.
        for (Iterator ite = nodes.iterator(); ite.hasNext(); ) {
            PDGNode pdgNode = (PDGNode)ite.next();
            // equals is called on the argument, so a null cfgNode throws NullPointerException
            // instead of returning null.
            if (cfgNode.equals(pdgNode.getCFGNode())) {
                return pdgNode;
            }
        }
        return null;
    }
    
    /**
     * 指定された整数値のIDを持つノードを取得する．
     * @param id ノードのID
     * @return PDGノード
     */
    public PDGNode getNode(int id) {
        // With duplicate ids, only the first node in iteration order is ever returned.
        for (Iterator ite = nodes.iterator(); ite.hasNext(); ) {
            PDGNode node = (PDGNode)ite.next();
            if (id == node.getId()) {
                return node;
            }
        }
        return null;
    }
    
    /**
     * ノードを追加する．
     * @param node ノード
     */
    public void add(PDGNode node) {
        // Typed overloads keep only PDGNode and Dependence objects going in through this class,
        // which the casts in the lookups rely on.
        super.add(node);
    }
    
    /**
     * 辺を追加する．
     * @param dep 辺
     */
    public void add(Dependence dep) {
        super.add(dep);
    }
    
    /**
     * 指定されたノードが支配されているかを判定する．
     * つまり，指定されたノードに入る辺があるかを調べる．
     * @param node 調べるノード
     * @return ノードが支配されていたらtrue
     */
    public boolean isDominated(PDGNode node) {
        // Any incoming edge counts, control or data, so a node reached only by a data dependence
        // still returns true.
        return !node.getIncomingEdges().isEmpty();
    }
    
    /**
     * 指定されたノードがTRUE刃支配されているかを判定する．
     * つまり，指定されたノードTRUE辺で入る辺があるかを調べる．
     * @param node 調べるノード
     * @return ノードがTRUE支配されていたらtrue
     */
    public boolean isTrueDominated(PDGNode node) {
        for (Iterator ite = node.getIncomingEdges().iterator(); ite.hasNext(); ) {
            Dependence edge = (Dependence)ite.next();
            // The cast to CD happens only after isCD succeeds; a node with both true and false
            // control edges returns true here and in isFalseDominated.
            if (edge.isCD() && ((CD)edge).isTrue()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 指定されたノードがFALSE刃支配されているかを判定する．
     * つまり，指定されたノードFALSE辺で入る辺があるかを調べる．
     * @param node 調べるノード
     * @return ノードがFALSE支配されていたらtrue
     */
    public boolean isFalseDominated(PDGNode node) {
        for (Iterator ite = node.getIncomingEdges().iterator(); ite.hasNext(); ) {
            Dependence edge = (Dependence)ite.next();
            if (edge.isCD() && ((CD)edge).isFalse()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * PDGを表示する．
     */
    public void print() {
        // Nodes and edges are collected first so the whole dump reaches System.out in a single
        // print call.
        StringBuffer buffer = new StringBuffer();
        buffer.append("----- PDG (from here) -----\n");
        printNodes(buffer);
        printEdges(buffer);
        buffer.append("----- PDG (to here) -----\n");
        System.out.print(buffer);
    }
    
    /**
     * CDGを表示する．
     */
    public void printCDG() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("----- CDG (from here) -----\n");
        printNodes(buffer);
        printCDs(buffer);
        buffer.append("----- CDG (to here) -----\n");
        System.out.print(buffer);
    }
    
    /**
     * データ依存グラフを表示する．
     */
    public void printDDG() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("----- DDG (from here) -----\n");
        printNodes(buffer);
        printDDs(buffer);
        buffer.append("----- DDG (to here) -----\n");
        System.out.print(buffer);
    }
    
    /**
     * 制御依存関係をバッファに表示する．
     * @param buffer 表示先のバッファ
     */
    public void printCDs(StringBuffer buffer) {
        // Data edges are skipped, which lets printCDG show the control dependence subgraph over
        // the same node list.
        for (Iterator ite = edges.iterator(); ite.hasNext(); ) {
            Dependence edge = (Dependence)ite.next();
            if (edge.isCD()) {
                edge.print(buffer);
            }
        }
    }
    
    /**
     * データ依存関係をバッファに表示する．
     * @param buffer 表示先のバッファ
     */
    public void printDDs(StringBuffer buffer) {
        for (Iterator ite = edges.iterator(); ite.hasNext(); ) {
            Dependence edge = (Dependence)ite.next();
            if (edge.isDD()) {
                edge.print(buffer);
            }
        }
    }
    
    // ----------------------------------------------------------------------
    
    /**
     * PDGをXML形式で表示する．
     */
    public String write() {
         // Returns the text instead of printing it, with nodes written before edges inside a
         // single PDG element.
         StringBuffer buffer = new StringBuffer();
         buffer.append("<PDG>\n");
         writeNodes(buffer);
         writeEdges(buffer);
         buffer.append("</PDG>\n");
         return buffer.toString();
    }
   
    /**
     * ノードの情報をXML形式で表示する．
     * @param buffer 表示先のバッファ
     */
    public void writeNodes(StringBuffer buffer) {
         buffer.append("  " + "<nodes>\n");
         for (Iterator ite = nodes.iterator(); ite.hasNext(); ) {
             GraphNode node = (GraphNode)ite.next();
             // Each node appends its own XML element, framed by the two-space indented nodes tags.
             node.write(buffer);
         }
         buffer.append("  " + "</nodes>\n");
    }
    
    /**
     * 辺の情報をXML形式で表示する．
     * @param buffer 表示先のバッファ
     */
    public void writeEdges(StringBuffer buffer) {
         buffer.append("  " + "<edges>\n");
         for (Iterator ite = edges.iterator(); ite.hasNext(); ) {
             GraphEdge edge = (GraphEdge)ite.next();
             edge.write(buffer);
         }
         buffer.append("  " + "</edges>\n");
    }
}
