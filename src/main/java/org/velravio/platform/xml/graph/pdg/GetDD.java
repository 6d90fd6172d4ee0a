/*
 * Builds the def-use edges of a PDG from its CFG by reaching-definitions dataflow. create numbers
 * the CFG nodes and lists every (node, variable) definition. It then runs getReachingDefinitions
 * twice, once over all edges and once without loop-back edges. Each use at a node gets an edge
 * from every reaching definition of the same variable. A definition that reaches only when
 * loop-back edges are followed is marked loop-carried with the innermost enclosing loop from
 * getLoop, whose bodies are computed on the first such edge. made keeps at most one edge per
 * source, destination and variable name.
 */
package org.velravio.platform.xml.graph.pdg;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.velravio.platform.xml.graph.GraphCompSet;
import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGNode;
import org.velravio.platform.xml.graph.cfg.CFGStatement;
import org.velravio.platform.xml.graph.cfg.Flow;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.velravio.platform.xml.wrapper.JavaVariableList;

/**
 * PDGのデータ依存辺を作成する．
 * CFGの各文のDEF/USE集合から到達定義を求め，変数の定義からその定義が到達する使用へ def-use 依存辺を張る．
 * ループバック辺を通らなければ到達しない定義は，両端を含む最も内側のループが運ぶ依存として印を付ける．
 * 実行されないフォールスルー辺（return, break などの後）は定義を運ばない．
 */
public class GetDD {

    private PDG pdg;
    private CFG cfg;

    /**
     * CFGノードの一覧と，ノードからその番号への対応
     */
    private ArrayList nodes = new ArrayList();
    /**
     * Maps a node to its position i in nodes, which is the slot of its sets in the arrays that
     * getReachingDefinitions builds.
     */
    private Map index = new HashMap();

    /**
     * 定義の一覧：定義したノードと変数
     */
    private ArrayList defNodes = new ArrayList();
    /**
     * Parallel to defNodes: definition number d is bit d in every BitSet, and a node defining two
     * variables gets two numbers.
     */
    private ArrayList defVars = new ArrayList();

    /**
     * ループノードごとのループ本体（ループノードと互いに到達できるノード）
     */
    private Map loopBodies = new HashMap();

    /**
     * 作成済みの辺（"src dst 変数名"）
     */
    private Set made = new HashSet();

    public GetDD(PDG pdg, CFG cfg) {
        this.pdg = pdg;
        this.cfg = cfg;
    }

    /**
     * データ依存辺を作成する．
     */
    public void create() {
        for (Iterator I = cfg.getNodes().iterator(); I.hasNext();) {
            CFGNode node = (CFGNode)I.next();
            // The order of cfg.getNodes fixes the node numbering used by both dataflow passes.
            index.put(node, Integer.valueOf(nodes.size()));
            nodes.add(node);
            for (Iterator J = getVars(node, true).iterator(); J.hasNext();) {
                defNodes.add(node);
                defVars.add(J.next());
            }
        }
        BitSet[] reaching = getReachingDefinitions(true);
        // A definition set in reaching[i] but not in reachingInIteration[i] arrives only around a
        // loop; e.g. for i = i + 1 in a loop body, its own definition of i reaches its use of i
        // only through the loop-back edge, so that edge is loop-carried.
        BitSet[] reachingInIteration = getReachingDefinitions(false);
        for (int i = 0; i < nodes.size(); i++) {
            CFGNode node = (CFGNode)nodes.get(i);
            for (Iterator J = getVars(node, false).iterator(); J.hasNext();) {
                JavaVariable use = (JavaVariable)J.next();
                for (int d = reaching[i].nextSetBit(0); d >= 0; d = reaching[i].nextSetBit(d + 1)) {
                    // Both the name and the id must match, so definitions of other variables that
                    // also reach this node are skipped.
                    if (isSameVariable((JavaVariable)defVars.get(d), use)) {
                        createDD((CFGNode)defNodes.get(d), node, use, !reachingInIteration[i].get(d));
                    }
                }
            }
        }
    }

    /**
     * 各ノードの入口に到達する定義を求める．
     * @param withLoopback ループバック辺をたどる場合 true
     * @return ノード番号ごとの到達定義（定義の番号の集合）
     */
    private BitSet[] getReachingDefinitions(boolean withLoopback) {
        int n = nodes.size();
        BitSet[] in = new BitSet[n];
        BitSet[] out = new BitSet[n];
        BitSet[] gen = new BitSet[n];
        BitSet[] kill = new BitSet[n];
        // gen holds the node's own definitions; kill holds every other node's definitions of a
        // variable this node also defines, since a new definition of x hides older ones.
        for (int i = 0; i < n; i++) {
            in[i] = new BitSet();
            out[i] = new BitSet();
            gen[i] = new BitSet();
            kill[i] = new BitSet();
            CFGNode node = (CFGNode)nodes.get(i);
            for (int d = 0; d < defNodes.size(); d++) {
                if (defNodes.get(d) == node) {
                    gen[i].set(d);
                } else if (defines(node, (JavaVariable)defVars.get(d))) {
                    kill[i].set(d);
                }
            }
        }
        // Iterates over all nodes until a full pass changes no out set.
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < n; i++) {
                CFGNode node = (CFGNode)nodes.get(i);
                in[i].clear();
                for (Iterator I = node.getIncomingEdges().iterator(); I.hasNext();) {
                    Flow flow = (Flow)I.next();
                    // Fall-through edges carry nothing, so code after a return or break gets no
                    // definitions through them; leaving out loop-back edges keeps only what
                    // reaches within one iteration.
                    if (!flow.isFallThrough() && (withLoopback || !flow.isLoopBack())) {
                        in[i].or(out[((Integer)index.get(flow.getSrcNode())).intValue()]);
                    }
                }
                // out = gen ∪ (in − kill); the clone keeps in[i] intact, since the in sets are the
                // result.
                BitSet o = (BitSet)in[i].clone();
                o.andNot(kill[i]);
                o.or(gen[i]);
                if (!o.equals(out[i])) {
                    out[i] = o;
                    changed = true;
                }
            }
        }
        // These are the definitions reaching the start of each node, so a node's own definition
        // reaches its own use only around a loop.
        return in;
    }

    /**
     * def-use 依存辺を作成する．
     * @param def 定義したCFGノード
     * @param use 使用するCFGノード
     * @param variable 変数
     * @param loopCarried ループが運ぶ依存の場合 true
     */
    private void createDD(CFGNode def, CFGNode use, JavaVariable variable, boolean loopCarried) {
        PDGNode src = pdg.getNode(def);
        PDGNode dst = pdg.getNode(use);
        // Nodes with no PDG node are skipped, and the key drops a repeat of the same definition
        // node, use node and variable name.
        if (src == null || dst == null || !made.add(src.getId() + " " + dst.getId() + " " + variable.getName())) {
            return;
        }
        DD dd = new DD(src, dst, variable);
        if (loopCarried) {
            // getLoop returns null when no loop body holds both nodes, and the edge then stays not
            // loop-carried.
            dd.setLoopCarriedNode(getLoop(def, use));
        }
        pdg.add(dd);
    }

    /**
     * 二つのノードをともに含む最も内側のループを返す．
     * @return ループのPDGノード．見つからない場合 null
     */
    private PDGNode getLoop(CFGNode def, CFGNode use) {
        // Loop bodies are built once, on the first loop-carried edge, not for CFGs that never need
        // them.
        if (loopBodies.isEmpty()) {
            setLoopBodies();
        }
        PDGNode loop = null;
        int size = Integer.MAX_VALUE;
        for (Iterator I = loopBodies.keySet().iterator(); I.hasNext();) {
            CFGNode node = (CFGNode)I.next();
            GraphCompSet body = (GraphCompSet)loopBodies.get(node);
            // The smallest body holding both nodes is the innermost loop; e.g. an outer body of 10
            // nodes and an inner one of 4 give the inner loop, and ties keep the first found.
            if (body.contains(def) && body.contains(use) && body.size() < size) {
                loop = pdg.getNode(node);
                size = body.size();
            }
        }
        return loop;
    }

    /**
     * ループごとの本体を求める．ループバック辺 t→h の本体は，h を通らずに t へ至るノードと h である．
     * その辺のループノードは，do文では t 自身，ほかでは h から条件式の呼び出しをたどった先の分岐である．
     */
    private void setLoopBodies() {
        for (Iterator I = cfg.getEdges().iterator(); I.hasNext();) {
            Flow flow = (Flow)I.next();
            if (flow.isLoopBack()) {
                CFGNode tail = (CFGNode)flow.getSrcNode();
                // For a do statement the tail itself is the loop node; otherwise the walk follows
                // first outgoing edges from the header until it reaches the branch that is the
                // loop node.
                CFGNode loop = tail.isLoop() ? tail : (CFGNode)flow.getDstNode();
                while (!loop.isLoop()) {
                    loop = (CFGNode)((Flow)loop.getOutgoingEdges().getFirst()).getDstNode();
                }
                GraphCompSet body = new GraphCompSet();
                body.add(tail);
                // A self-loop's body is the tail alone; otherwise the body adds the nodes
                // cfg.getBackwardReachableNodes gives from the tail, bounded by the header.
                if (!tail.equals(flow.getDstNode())) {
                    body = body.union(cfg.getBackwardReachableNodes(tail, (CFGNode)flow.getDstNode()));
                }
                GraphCompSet oldBody = (GraphCompSet)loopBodies.get(loop);
                // Several loop-back edges to the same loop node, e.g. from continue statements,
                // are merged into one body.
                loopBodies.put(loop, oldBody == null ? body : oldBody.union(body));
            }
        }
    }

    /**
     * 文のノードが定義する（または使用する）変数を返す．文でないノードは変数をもたない．
     */
    private JavaVariableList getVars(CFGNode node, boolean def) {
        if (!node.isStatement()) {
            return new JavaVariableList();
        }
        CFGStatement st = (CFGStatement)node;
        // Statement nodes give their DEF or USE set, chosen by def.
        return def ? st.getDefVars() : st.getUseVars();
    }

    private boolean defines(CFGNode node, JavaVariable variable) {
        for (Iterator I = getVars(node, true).iterator(); I.hasNext();) {
            if (isSameVariable((JavaVariable)I.next(), variable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同じ宣言（ID）で同じ名前の変数を同一とみなす．$x_in のような特殊変数は，元の変数と同じIDでも名前で区別される．
     */
    private boolean isSameVariable(JavaVariable v1, JavaVariable v2) {
        return v1.getName().equals(v2.getName()) && v1.getId().equals(v2.getId());
    }
}
