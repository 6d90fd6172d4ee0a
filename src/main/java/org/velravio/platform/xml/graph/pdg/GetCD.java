/*
 * Builds the control-dependence edges of a PDG from its CFG. create walks every CFG edge leaving a
 * node with two or more outgoing edges or leaving the method entry. For the edge's destination,
 * and for each node in that destination's post-dominator set, createCD adds a CD edge from the
 * edge's source unless the node post-dominates that source. Post-dominator sets are computed
 * lazily per CFG node and cached in postDominators, and made keeps at most one edge per source,
 * destination and edge sort, so a second call of create adds no edges.
 */
package org.velravio.platform.xml.graph.pdg;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGNode;
import org.velravio.platform.xml.graph.cfg.Flow;

/**
 * PDGの制御依存辺を作成する．
 * CFGの辺 X→S について，S 自身と S を後支配するノードのうち X を（真に）後支配しないものは
 * X に制御依存する．辺の種類（T, F, Fall）がそのまま制御依存の種類になる．
 * メソッド入口は出口への辺をもつものとみなし，入口から後支配されるノードはすべて入口に T で制御依存する．
 */
public class GetCD {

    private PDG pdg;
    private CFG cfg;

    /**
     * 計算済みの後支配ノード集合（CFGノードごと）
     */
    private Map postDominators = new HashMap();

    /**
     * 作成済みの辺（"src dst sort"）
     */
    private Set made = new HashSet();

    public GetCD(PDG pdg, CFG cfg) {
        this.pdg = pdg;
        this.cfg = cfg;
    }

    /**
     * 制御依存辺を作成する．
     */
    public void create() {
        for (Iterator I = cfg.getEdges().iterator(); I.hasNext();) {
            Flow flow = (Flow)I.next();
            CFGNode ndX = (CFGNode)flow.getSrcNode();
            CFGNode ndS = (CFGNode)flow.getDstNode();
            PDGNode src = pdg.getNode(ndX);
            boolean entry = ndX.isMethodEntry();
            // A node with fewer than two outgoing edges decides nothing, so only branches and the
            // entry give control dependences; CFG nodes with no PDG node are skipped.
            if (src == null || (!entry && ndX.getOutgoingEdges().size() < 2)) {
                continue;
            }
            // For the entry pdX is null, so no node is excluded and every node reached here
            // depends on the entry.
            GetPostDominator pdX = entry ? null : getPostDominator(ndX);
            createCD(src, ndS, flow, pdX);
            for (Iterator J = getPostDominator(ndS).iterator(); J.hasNext();) {
                createCD(src, (CFGNode)J.next(), flow, pdX);
            }
        }
    }

    /**
     * ノードが X を真に後支配しない場合に，X からの制御依存辺を作成する．
     * @param src X に対応するPDGノード
     * @param ndY 依存先のCFGノード
     * @param flow X から出るCFGの辺
     * @param pdX X の後支配ノード集合（入口のときは null）
     */
    private void createCD(PDGNode src, CFGNode ndY, Flow flow, GetPostDominator pdX) {
        PDGNode dst = pdg.getNode(ndY);
        // A node that post-dominates X lies on every path from X, e.g. the join after an if-else,
        // so it does not depend on this branch; the made key drops an edge already added through
        // another edge of the same sort.
        if (dst == null || (pdX != null && pdX.contains(ndY))
                || !made.add(src.getId() + " " + dst.getId() + " " + flow.getSort())) {
            return;
        }
        CD cd = new CD(src, dst);
        // True and False edges give T and F dependences; every other edge sort gives Fall.
        if (flow.isTrue()) {
            cd.setTrue();
        } else if (flow.isFalse()) {
            cd.setFalse();
        } else {
            cd.setFall();
        }
        pdg.add(cd);
    }

    /**
     * The same node's set is needed for each edge into it and each edge out of it as a branch, so
     * it is computed once and reused.
     */
    private GetPostDominator getPostDominator(CFGNode node) {
        GetPostDominator pd = (GetPostDominator)postDominators.get(node);
        if (pd == null) {
            pd = new GetPostDominator(cfg, node);
            postDominators.put(node, pd);
        }
        return pd;
    }
}
