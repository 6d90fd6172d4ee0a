package org.velravio.platform.xml.graph.cfg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaConstructorCall;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaExpr;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaLocal;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaParameter;
import org.velravio.platform.xml.wrapper.JavaStatement;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Java言語で記述されたソースコードの制御フローグラフを作成する
 */
public class GetCFG {

    /**
     * 制御フローグラフ
     */
    private CFG cfg;
    
    /**
     * 直前のCFGノード
     */
    private CFGNode prevNode;
    
    /**
     * 次のCFGノード
     */
    private CFGNode nextNode = new CFGNode(); // dummy
    
    /**
     * ループ構造ノードを表現するスタック
     */
    private Stack loopEntries = new Stack();
    /**
     * Pushed and popped in step with loopEntries. Each entry is a fresh placeholder whose incoming
     * edges move to nextNode when its loop or switch ends.
     */
    private Stack loopExits = new Stack();

    /**
     * Label構造ノードを表現するスタック
     */
    private Stack labels = new Stack();
    
    /**
     * 現在処理しているLabelノード
     */
    private Label curLabel = null;
    
    /**
     * CFGノードの表現する文の順序について
     */
    private int ordinal;

    /**
     * デフォルトコンストラクタ（隠す）
     */
    private GetCFG() {
    }
    
    /**
     * オブジェクトを生成する。
     * @param cfg CFGインスタンス
     */
    public GetCFG(CFG cfg) {
        this.cfg = cfg;
    }

    /**
     * 制御フローグラフを作成する。
     * @param entryNode メソッドやコンストラクターを表す <CODE>Node</CODE>
     * @throws CFGException 制御フローグラフの作成に失敗した場合
     */
    public void create(Node entryNode) throws CFGException {
        ArrayAccessReference.run(entryNode);
        visitNode(entryNode);
    }

    /**
     * CFGフローを作成する。
     * @param prevNode コントロールノード
     * @param nextNode 連続ノード
     * @return 作成したフローを返す。
     */
    private Flow createFlow(CFGNode prevNode, CFGNode nextNode) {
        Flow flow = new Flow(prevNode, nextNode);
        cfg.add(flow);
        return flow;
    }

    /**
     * 新しいCFGノードを登録する。
     * @param node 登録するノード
     */
    private void reconnect(CFGNode node) {
        // nextNode is a placeholder: new flows point at it until the next real node exists. Every
        // pending edge is moved to node, the placeholder is emptied for reuse, and node becomes
        // prevNode. Later getFlow(prevNode, nextNode) calls depend on that.
        for (Iterator iter = nextNode.getIncomingEdges().iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            flow.setDstNode(node);
        }
        cfg.add(node);
        nextNode.clear();
        prevNode = node;
    }

    /**
     * CFGノード間の参照関係をつなぎ直す。
     * @param curNode 現在処理しているCFGノード
     * @param newNode 新たに作成したノード
     */
    private void reconnect(CFGNode curNode, CFGNode newNode) {
        // This works like reconnect(CFGNode) but takes the edges of curNode instead of the
        // placeholder. curNode is emptied and newNode becomes prevNode.
        for (Iterator iter = curNode.getIncomingEdges().iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            flow.setDstNode(newNode);
        }
        cfg.add(newNode);
        curNode.clear();
        prevNode = newNode;
    }

    // -----------------------------------------------------------------------------------------------

    /**
     * 指定した <CODE>Node</CODE> の名前をもつかどうかを判定する。
     * @param node 判定対象
     * @param name 名前
     * @return もつばあい true
     */
    private boolean isNode(Node node, String name) {
        return node.getNodeName().equals(name);
    }

    /**
     * 指定した <CODE>Element</CODE> の属性をもつかどうかを判定する。
     * @param elem 判定対象
     * @param name 属性の名前
     * @param value 属性の値
     * @return もつばあい true
     */
    private boolean isAttr(Element elem, String name, String value) {
        return elem.getAttribute(name).equals(value);
    }

    /**
     * ノードがもつ子ノードの数を返す。
     * @param node 対象とする親ノード
     * @return 子ノードの数
     */
    private int getNumChild(Node node) {
        return node.getChildNodes().getLength();
    }

    /**
     * 対象とするノードの node に対し、子ノードの中で番号が n のノードに対し解析をおこなう。
     * @param parent 対象とする親ノード
     * @param n 子ノードのインデックス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitChild(Node parent, int n) throws CFGException {
        visitNode(parent.getChildNodes().item(n));
    }

    /**
     * 対象とするノードの node に対し、すべての子ノードに対し解析をおこなう。
     * @param parent 対象とする親ノード
     * @throws CFGException 解析に失敗した場合
     */
    private void visitChildren(Node parent) throws CFGException {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            visitNode(nodes.item(i));
        }
    }

    /**
     * 対象とするノードの node に対し、子ノードの中での start以降のすべての子ノードに対し解析をおこなう。
     * @param parent 対象とする親ノード
     * @param start 子ノードのインデックス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitChildrenFrom(Node parent, int start) throws CFGException {
        NodeList nodes = parent.getChildNodes();
        for (int i = start; i < nodes.getLength(); i++) {
            visitNode(nodes.item(i));
        }
    }

    /**
     * 対象とするノードの node に対し、子ノードの中でインデックスが <TT>end</TT> まですべての子ノードに対し解析をおこなう。
     * @param parent 対象とする親ノード
     * @param end 子ノードの終わりのインデックス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitChildrenTo(Node parent, int end) throws CFGException {
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength() && i <= end; i++) {
            visitNode(nodes.item(i));
        }
    }

    /**
     * 対象とするノードの node に対し、子ノードの中でインデックスが <TT>start</TT> 以降で <TT>end</TT> まで
     * のすべての子ノードに対し解析をおこなう。
     * @param parent 対象とする親ノード
     * @param start 子ノードの始まりのインデックス
     * @param end 子ノードの終わりのインデックス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitChildren(Node parent, int start, int end) throws CFGException {
        NodeList nodes = parent.getChildNodes();
        for (int i = start; i < nodes.getLength() && i <= end; i++) {
            visitNode(nodes.item(i));
        }
    }

    /**
     * 対象とする <CODE>Node</CODE> へのハンドリングをおこなう。
     * @param node 対象とする <CODE>Node</CODE>
     * @throws CFGException 作成に失敗した場合
     */
    private void visitNode(Node node) throws CFGException {
        // Text and other non-element children are skipped, and unknown element names are ignored.
        if (node.getNodeType() != Node.ELEMENT_NODE) {
            return;
        }
        Element elem = (Element)node;
            
        if (isNode(elem, "Method")) {
            visitMethod(elem);
        } else if (isNode(elem, "Ctor")) {
            visitConstructor(elem);
        } else if (isNode(elem, "SInit")) {
            visitStaticInit(elem);
        } else if (isNode(elem, "Field")) {
            visitField(elem);
        } else if (isNode(elem, "Local")) {
            visitLocal(elem);
        } else if (isNode(elem, "Label")) {
            visitLabel(elem);
            
        } else if (isNode(elem, "Expr")) {
            visitExpression(elem);
        } else if (isNode(elem, "Stmt")) {
            visitStatement(elem);
        }
    }

    /**
     * Method を対象とした制御フローグラフを作成する。
     * @param elem Method
     * @throws CFGException 制御フローグラフの作成に失敗した場合
     */
    private void visitMethod(Element elem) throws CFGException {
        JavaMethod jm = new JavaMethod(elem);
        
        // CFGMethodNode の準備
        CFGMethodEntry entryNode = new CFGMethodEntry(13, elem);
        cfg.setStartNode(entryNode);
        
        // CFGEntryからnextNodeへのフロー
        reconnect(entryNode);
        Flow flow = createFlow(entryNode, nextNode);
        flow.setTrue();
        
        // 仮引数ノードの登録
        ordinal = 0;
        for (Element paramElem : (ArrayList<Element>)jm.getParameterNodes()) {
            entryNode.addFormalIn(createFormalIn(paramElem));
        }
        
        // 本体にはいる。
        CFGExit exitNode = new CFGExit(23);
        cfg.setEndNode(exitNode);
        visitChildren(elem);
        
        // exitNodeへのフロー
        reconnect(exitNode);
        
        // 返値の解析
        if (! jm.isVoid()) { 
            // createFormalOut runs after exitNode took all pending edges. So formalOut starts with
            // no incoming edge and gets them only in the step below.
            CFGParameter formalOut = createFormalOut(elem, jm);
            entryNode.addFormalOut(formalOut);
            
            // exitNode already holds the body's end edge and every edge from return statements.
            // Moving them to formalOut, and then linking formalOut to exitNode, makes every path
            // to the exit pass the formal-out node.
            reconnect(exitNode, formalOut);
            reconnect(exitNode);        
        }
        
        // Flow.setSrcDstNodeを設定する。
        cfg.setSrcDstNodes();
    }

    /**
     * Ctor を対処とした制御フローグラフを作成する。
     * @param elem Ctor
     * @throws CFGException 制御フローグラフの作成に失敗した場合
     */
    private void visitConstructor(Element elem) throws CFGException {
        JavaMethod jm = new JavaMethod(elem);
        
        // CFGMethodNode の準備
        CFGMethodEntry entryNode = new CFGMethodEntry(14, elem);
        cfg.setStartNode(entryNode);
        
        // CFGEntryからエントリーステートへつなげるフロー
        reconnect(entryNode);
        Flow flow = createFlow(entryNode, nextNode);
        flow.setTrue();
        
        // 仮引数ノードの登録
        ordinal = 0;
        for (Element paramElem : (ArrayList<Element>)jm.getParameterNodes()) {
            entryNode.addFormalIn(createFormalIn(paramElem));
        }
        
        // 本体にはいる。
        CFGExit exitNode = new CFGExit(24);
        cfg.setEndNode(exitNode);
        visitChildren(elem);
        
        // exitNodeへのフロー
        reconnect(exitNode);
        
        // Flow.setSrcDstNodeを設定する。
        cfg.setSrcDstNodes();
    }

    /**
     * SInit を対象とした制御フローグラフを作成する。
     * @param elem SInit
     * @throws CFGException 制御フローグラフの作成に失敗した場合
     */
    private void visitStaticInit(Element elem) throws CFGException {
        // CFGMethodNode の準備
        CFGMethodEntry entryNode = new CFGMethodEntry(13, elem);
        // A static initializer uses the same entry and exit sorts as visitMethod, but has no
        // parameters and no formal-out node.
        cfg.setStartNode(entryNode);
        
        // CFGEntryからエントリーステートへつなげるフローを作る。
        reconnect(entryNode);
        Flow flow = createFlow(entryNode, nextNode);
        flow.setTrue();
        
        // 本体にはいる。
        CFGExit exitNode = new CFGExit(23);
        cfg.setEndNode(exitNode);
        visitChildren(elem);
        
        // exitNodeへのフロー
        reconnect(exitNode);
        
        // Flow.setSrcDstNodeを設定する。
        cfg.setSrcDstNodes();
    }

    // -----------------------------------------------------------------------------------------------
    
    /**
     * 仮引数ノードを生成する。
     * @param elem Parameter
     * @return 生成した仮引数ノード
     */
    private CFGParameter createFormalIn(Element elem) {
        // 仮引数ノードを作成する。
        CFGParameter formalIn = new CFGParameter(41, elem, ordinal++);

        JavaParameter jp = new JavaParameter(elem);
        // The parameter is defined from a $name_in use. For a parameter x, x is defined and $x_in
        // is used.
        JavaSpecialVar paramVariable = new JavaSpecialVar(elem, jp.getName(), jp.getTypeFqn());
        JavaSpecialVar inVariable = new JavaSpecialVar(elem, "$" + jp.getName() + "_in", jp.getTypeFqn());
        formalIn.setDefVariable(paramVariable);
        formalIn.setUseVariable(inVariable);
        
        // 作ったノードにつななぐ。
        reconnect(formalIn);
        Flow flow = createFlow(formalIn, nextNode);
        flow.setTrue();
        return formalIn;
    }
    
    /**
     * 仮返値ノードを生成する。
     * @param elem Method
     * @param jm JavaMethod インスタンス
     * @return 生成した仮返値を表すノード
     */
    private CFGParameter createFormalOut(Element elem, JavaMethod jm) {
        // 仮返値ノードを作成する。
        CFGParameter formalOut = new CFGParameter(42, elem, 0);
        // This uses $ plus the method name, which return statements define, and defines $name_out.
        // For a method size, it uses $size and defines $size_out.
        JavaVariable returnVariable = new JavaSpecialVar(elem, "$" + jm.getName(), jm.getTypeFqn());
        JavaSpecialVar outVariable = new JavaSpecialVar(elem, 
                returnVariable.getName() + "_out", returnVariable.getTypeFqn());
        formalOut.setDefVariable(outVariable);
        formalOut.setUseVariable(returnVariable);
        
        // 作ったノードにつななぐ。
        reconnect(formalOut);
        Flow flow = createFlow(formalOut, nextNode);
        flow.setTrue();
        return formalOut;
    }
    
    // -----------------------------------------------------------------------------

    /**
     * メンバーフィールド変数の形式の文を解析する。
     * @param elem 宣言文
     */
    public void visitField(Element elem) {
        JavaField jf = new JavaField(elem);
        // Calls in the initializer produce their nodes before the declaration node.
        visitExpression(elem, jf);
        
        CFGDeclaration cfgDeclaration = new CFGDeclaration(52, elem);
        
        cfgDeclaration.setDefVariable(jf);
        cfgDeclaration.setUseVariable(jf);
        cfgDeclaration.setInitialized(jf.hasDefined());
        reconnect(cfgDeclaration);
        
        Flow flow = createFlow(cfgDeclaration, nextNode);
        flow.setTrue();
    }

    /**
     * ローカル変数宣言の形式の内部ノードをもつ文を解析する。
     * @param elem 宣言文
     */
    public void visitLocal(Element elem) {
        JavaLocal jl = new JavaLocal(elem);
        visitExpression(elem, jl);
        
        CFGDeclaration cfgDeclaration = new CFGDeclaration(53, elem);
        
        cfgDeclaration.setDefVariable(jl);
        cfgDeclaration.setUseVariable(jl);
        cfgDeclaration.setInitialized(jl.hasDefined());
        
        reconnect(cfgDeclaration);
        
        Flow flow = createFlow(cfgDeclaration, nextNode);
        flow.setTrue();
    }

    /**
     * labelの形式の内部ノードをもつ文を解析する。
     * @param elem label
     * @throws CFGException 解析に失敗した場合
     */
    private void visitLabel(Element elem) throws CFGException {
        JavaStatement js = new JavaStatement(elem);
        visitExpression(elem, js);
        
        String label = js.getIdentName(elem);
        // A label without an identifier only has its expressions visited.
        if (label.length() != 0) {
            visitLabeledStatement(elem, label);
        }
    }

    /**
     * 式の形式の内部ノードをもつ文を解析する。
     * @param elem 式
     * @throws CFGException 解析に失敗した場合
     */
    public void visitExpression(Element elem) throws CFGException {
        visitExpression(elem, new JavaStatement(elem));
    }
    
    /**
     * 式の形式の内部ノードをもつ文を解析する。
     * @param elem 式
     * @param js JavaStatement クラスのインスタンス
     */
    private void visitExpression(Element elem, JavaStatement js) {
        for (Iterator iter = js.getExprs().iterator(); iter.hasNext();) {
            JavaExpr jexp = new JavaExpr((Node)iter.next());
            visitExpression(js, jexp);
        }
    }
    
    /**
     * 文を解析する。
     * @param elem 文
     * @throws CFGException 解析に失敗した場合
     */
    private void visitStatement(Element elem) throws CFGException {
        JavaStatement js = new JavaStatement(elem);
        // Call and creation nodes for the statement's expressions are made before the statement's
        // own node, so they come before it in the flow. The loop handlers rely on this when they
        // step back over them. A for or do statement makes those of its parts itself, each where
        // that part runs.
        if (!isAttr(elem, "sort", "FOR") && !isAttr(elem, "sort", "DOWHILE")) {
            visitExpression(elem, js);
        }
        
        if (isAttr(elem, "sort", "EMPTY")) {
            visitEmptyStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "BLOCK")) {
            visitBlockStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "EXPR")) {
            visitExpressionStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "IFELSE")) {
            visitIfStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "SWITCH")) {
            visitSwitchStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "WHILE")) {
            visitWhileStatement(elem, js);
        
        } else if (isAttr(elem, "sort", "DOWHILE")) {
            visitDoStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "FOR")) {
            visitForStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "BREAK")) {
            visitBreakStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "CONT")) {
            visitContinueStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "RETURN")) {
            visitReturnStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "SYNCHRO")) {
            visitSynchronizedStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "THROW")) {
            visitThrowStatement(elem, js);
            
        } else if (isAttr(elem, "sort", "TRY")) {
            visitTryStatement(elem, js);
        }
    }
    
    // -----------------------------------------------------------------------------
    
    /**
     * 空文を解析する。
     * @param elem 空文
     * @param js JavaStatement クラスのインスタンス
     */
    private void visitEmptyStatement(Element elem, JavaStatement js) {
        // PASS 何もしない。
    }

    /**
     * <TT>label</TT> 文を解析する。
     * @param elem label文
     * @param label ラベル名
     * @throws CFGException 解析に失敗した場合
     */
    private void visitLabeledStatement(Element elem, String label) throws CFGException {
        // curLabel stays set until the next block, while, do or for statement takes it and pushes
        // it on labels.
        curLabel = new Label(label);
        visitChildren(elem);
    }
    
    /**
     * 複合文のブロック文として解析する。
     * @param elem 複合文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitBlockStatement(Element elem, JavaStatement js) throws CFGException {
        int eleClass = js.getChildNodeIndex(elem, "Class");
        int eleIntf = js.getChildNodeIndex(elem, "Intf");

        // A block holding an inner class or interface is skipped whole: no node is made and its
        // children are not visited.
        if (eleClass < 0 && eleIntf < 0) {
            
            Label label = null;
            if (curLabel != null) {
                labels.push(curLabel);
                label = curLabel;
                curLabel = null;
            }
            
            Flow flow = cfg.getFlow(prevNode, nextNode);
            // Nothing has been reconnected since the flow was taken, so its end is still the
            // nextNode placeholder.
            CFGNode curNode = (CFGNode)flow.getDstNode();
            CFGNode dummyNode = new CFGNode();
            
            if (label != null) {
                label.setEntryNode(curNode);
                label.setExitNode(dummyNode);
            }
            
            visitChildren(elem);
            
            if (label != null) {
                labels.pop();
                // A break out of the labelled block goes to the statement after it.
                nextNode.addIncomingEdges(dummyNode.getIncomingEdges());
            }
            
        } else {
            // 内部クラスや内部インタフェースを含むブロックは対象外
            JavaElement jelem = new JavaElement(elem);
            System.err.println("** Not create an innerclass's CFG: " + jelem.getId());
        }
    }

    private void visitClassStatement(Element elem, JavaStatement js) {
        // TODO 未解析のノードを扱う場合
        CFGStatement cfgStatement = new CFGStatement(71, elem);
        reconnect(cfgStatement);
        Flow flow1 = createFlow(cfgStatement, cfg.getEndNode());
        flow1.setTrue();
        Flow flow2 = createFlow(cfgStatement, nextNode);
        flow2.setFallThrough();
    }

    // -----------------------------------------------------------------------------
    
    /**
     * if文
     * @param elem if文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitIfStatement(Element elem, JavaStatement js) throws CFGException {
        // CFGBranchノードの生成を意味する。
        CFGBranch branchNode = new CFGBranch(61, elem);
        branchNode.setDefVariable(js);
        branchNode.setUseVariable(js);
        
        reconnect(branchNode);
        
        Flow flow = createFlow(branchNode, nextNode);
        flow.setTrue();
        
        // 内部ノードの処理
        visitNode((Element)js.getChildNode(elem, "Stmt", 0));
        
        // true分岐のつなぎ直し
        Flow lastFlow = cfg.getFlow(prevNode, nextNode);
        
        // false 分岐
        createFlow(branchNode, nextNode).setFalse();

        Node childNode = js.getChildNode(elem, "Stmt", 1);
        // getChildNode yields a node with an empty name when there is no else. In that case the
        // then-end edge and the false edge both stay pending, and the merge node receives both.
        if (childNode.getNodeName().length() != 0) {
            visitNode((Element)childNode);
            // The else branch's first reconnect also moved the then branch's last edge, which was
            // still pending on nextNode, onto the else code. This puts it back on nextNode, so the
            // ends of both branches meet at the merge node.
            lastFlow.setDstNode(nextNode);
        }
        
        // マージノードの作成
        CFGMerge mergeNode = new CFGMerge(branchNode);
        reconnect(mergeNode);
        
        Flow mergeFlow = createFlow(mergeNode, nextNode);
        mergeFlow.setTrue();
    }

    // -----------------------------------------------------------------------------

    /**
     * switch文
     * @param elem switch文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitSwitchStatement(Element elem, JavaStatement js) throws CFGException {
        // CFGBranchノードの生成を意味する。
        Flow prevFlow = cfg.getFlow(prevNode, nextNode);
        
        CFGBranch branchNode = new CFGBranch(67, elem);
        branchNode.setDefVariable(js);
        branchNode.setUseVariable(js);
        
        reconnect(branchNode);
        createFlow(branchNode, nextNode).setTrue();
        
        // 内部ノードの処理
        CFGNode curNode = (CFGNode)prevFlow.getDstNode();
        CFGNode dummyNode = new CFGNode();
        loopEntries.push(curNode);
        loopExits.push(dummyNode);
        
        // caseとdefaultの処理
        Node childNode = js.getFirstChildNode(elem, "Stmt");
        NodeList nodes = childNode.getChildNodes();
        Flow curDefaultFlow = null;
        // Only Label children are handled here. The statements after each label are siblings, and
        // visitSwitchLabel visits them.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node branch = nodes.item(i);
            if (branch.getNodeName().equals("Label")) {
                Flow flow = visitSwitchLabel((Element)branch, js);
                if (flow != null) {
                    curDefaultFlow = flow;
                }
            }
        }

        // Only the last default's false edge comes back from visitSwitchLabel. It is dropped from
        // the graph, and the loop below sends pending false edges to the node it pointed at.
        if (curDefaultFlow != null) {
            cfg.remove(curDefaultFlow);
        }
        
        // ダミーノードを除去
        nextNode.addIncomingEdges(dummyNode.getIncomingEdges());
        // defaultが存在したばあい
        for (Iterator iter = nextNode.getIncomingEdges().iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            if (flow.isFalse() && curDefaultFlow != null) {
                flow.setDstNode(curDefaultFlow.getDstNode());
            }
        }
        
        // マージノードの作成
        CFGMerge mergeNode = new CFGMerge(branchNode);
        reconnect(mergeNode);
        loopEntries.pop();
        loopExits.pop();

        // Without a default, this gives the merge node an edge straight from the switch branch,
        // besides the ones arriving through the labels.
        if (curDefaultFlow == null) {
            createFlow(branchNode, mergeNode).setFalse();
        }
        createFlow(mergeNode, nextNode).setTrue();
    }
    
    /**
     * switch文
     * @param elem label文ノード
     * @param js label文を含むノード
     * @return case文を除いたときに生成するフローを返す。
     * @throws CFGException 解析に失敗した場合
     */
    private Flow visitSwitchLabel(Element elem, JavaStatement js) throws CFGException {
        CFGBranch labelNode;
        
        JavaStatement s = new JavaStatement(elem);
        visitExpression(elem, s);
        // A case node takes the def and use variables of both the case label and the enclosing
        // switch. A default node takes none.
        if (s.getKeyword(elem).equals("case")) {
            labelNode = new CFGBranch(68, elem);
            labelNode.setDefVariable(s);
            labelNode.setUseVariable(s);
            labelNode.addDefVariable(js);
            labelNode.addUseVariable(js);
        } else {
            labelNode = new CFGBranch(69, elem);
        }
        // default と case の作成
        reconnect(labelNode);
        createFlow(labelNode, nextNode).setTrue();
        
        // case, default から呼べるものはPASS
        for (Iterator iter = cfg.getFlowsTo(labelNode).iterator(); iter.hasNext();) {
            Flow flow = (Flow)iter.next();
            // A true edge from anything other than the switch branch (sort 67) is the end of the
            // previous label's statements. Pointing it at nextNode lets execution fall through
            // into this label's statements without passing this label's test.
            if (flow.isTrue() && flow.getSrcNode().getSort() != 67) {
                flow.setDstNode(nextNode);
            }
            
            // When the previous label was default, its false edge is turned around. The edge into
            // default now enters this label, and this label leads on to default, so default stays
            // behind the case test that follows it.
            if (flow.isFalse() && flow.getSrcNode().getSort() == 69) {
                CFGNode curNode = (CFGNode)flow.getSrcNode();
                // Only the first edge into default that tests it is moved: the false edge of the
                // label before it, or the switch's own edge. A fall-through edge is left alone.
                for (Iterator iter2 = cfg.getFlowsTo(curNode).iterator(); iter2.hasNext();) {
                    Flow curFlow = (Flow)iter2.next();
                    if (curFlow.isFalse() || (curFlow.isTrue() && curFlow.getSrcNode().getSort() == 67)) {
                        curFlow.setDstNode(labelNode);
            
                        flow.setSrcNode(labelNode);
                        flow.setDstNode(curNode);
                        break;
                    }
                }
            }
        }
        
        // case, default 文中にある
        // 次の case, default 文がくるまで後続の兄弟ノードに visitNode を呼ぶ。
        Node next = elem.getNextSibling();
        while (next != null) {
            if (next.getNodeName().equals("Label")) {
                break;
            }
            visitNode(next);
            next = next.getNextSibling();
        }
        
        // The false edge, taken when this label does not match, stays pending for the next label.
        Flow falseFlow = createFlow(labelNode, nextNode);
        falseFlow.setFalse();
        
        // Only a default label's false edge is returned, so visitSwitchStatement keeps the one
        // from the last default.
        if (labelNode.getSort() == 69) {
            return falseFlow;
        }
        return null;
    }

    // -----------------------------------------------------------------------------
    
    /**
     * while文
     * @param elem while文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitWhileStatement(Element elem, JavaStatement js) throws CFGException {
        Label label = null;
        if (curLabel != null) {
            labels.push(curLabel);
            label = curLabel;
            curLabel = null;
        }
        
        Flow flow = cfg.getFlow(prevNode, nextNode);
        
        CFGBranch branchNode = new CFGBranch(62, elem);
        branchNode.setDefVariable(js);
        branchNode.setUseVariable(js);
        
        reconnect(branchNode);
        createFlow(branchNode, nextNode).setTrue();
        // This runs after the branch node took flow, so flow ends at branchNode before it is moved
        // back over any call nodes.
        flow = adjustEntryEdge(flow, js);
        
        // 内部ノードの処理
        CFGNode curNode = (CFGNode)flow.getDstNode();
        CFGNode dummyNode = new CFGNode();
        loopEntries.push(curNode);
        loopExits.push(dummyNode);
        if (label != null) {
            label.setEntryNode(curNode);
            label.setExitNode(dummyNode);
        }
        
        visitNode((Element)js.getFirstChildNode(elem, "Stmt"));
        
        Flow lastFlow = cfg.getFlow(prevNode, nextNode);
        // The body's last pending edge becomes the loop-back to the start of the condition, so it
        // is no longer pending when the false exit is added.
        lastFlow.setDstNode(curNode);
        lastFlow.setLoopBack(true);
        createFlow(branchNode, nextNode).setFalse();
        
        prevNode = branchNode;
        // Edges collected on the exit placeholder are handed to the code after the loop.
        nextNode.addIncomingEdges(dummyNode.getIncomingEdges());
        loopEntries.pop();
        loopExits.pop();
        
        if (label != null) {
            labels.pop();
        }
    }

    /**
     * 呼び出しを含むばあい一つまえのフローを返す。
     * @param flow フロー
     * @param s 文
     * @return フロー
     */
    private Flow adjustEntryEdge(Flow flow, JavaStatement s) {
        // Each method call in the statement produced a node ahead of the branch node. Stepping
        // back one edge per call moves the loop-back target to the first of those nodes, so the
        // calls run again on every iteration. Only isMethodCall expressions are counted, and the
        // first incoming edge of each node is followed. With two calls in the condition, the
        // returned flow is the one entering the earlier call node, two steps back.
        for (Iterator iter = s.getExprs().iterator(); iter.hasNext();) {
            JavaExpr jexp = new JavaExpr((Node)iter.next());
            if (jexp.isMethodCall()) {
                CFGNode srcNode = (CFGNode)flow.getSrcNode();
                flow = (Flow)srcNode.getIncomingEdges().getFirst();
            }
        }
        return flow;
    }

    /**
     * do 文
     * @param elem do文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitDoStatement(Element elem, JavaStatement js) throws CFGException {
        Label label = null;
        if (curLabel != null) {
            labels.push(curLabel);
            label = curLabel;
            curLabel = null;
        }
        
        Flow flow = cfg.getFlow(prevNode, nextNode);
        // continue goes to the condition, which is made after the body: its edges wait on a
        // placeholder of their own until then.
        CFGNode continueNode = new CFGNode();
        CFGNode dummyNode = new CFGNode();
        loopEntries.push(continueNode);
        loopExits.push(dummyNode);
        if (label != null) {
            label.setEntryNode(continueNode);
            label.setExitNode(dummyNode);
        }
        
        visitNode((Element)js.getFirstChildNode(elem, "Stmt"));
        nextNode.addIncomingEdges(continueNode.getIncomingEdges());
        // The condition's calls run after the body, before each test.
        visitExpression(elem, js);
        
        // CFGDoNodeの作成を意味する。
        CFGBranch branchNode = new CFGBranch(63, elem);
        branchNode.setDefVariable(js);
        branchNode.setUseVariable(js);
        
        reconnect(branchNode);
        
        // flow is read again here. The body's first reconnect redirected it from the placeholder
        // to the body's first node, and that node is the loop-back target.
        Flow trueFlow = createFlow(branchNode, (CFGNode)flow.getDstNode());
        trueFlow.setTrue();
        trueFlow.setLoopBack(true);
        
        createFlow(branchNode, nextNode).setFalse();
        nextNode.addIncomingEdges(dummyNode.getIncomingEdges());
        loopEntries.pop();
        loopExits.pop();
        
        if (label != null) {
            labels.pop();
        }
    }
    
    /**
     * for文
     * @param elem for文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitForStatement(Element elem, JavaStatement js) throws CFGException {
        Label label = null;
        if (curLabel != null) {
            labels.push(curLabel);
            label = curLabel;
            curLabel = null;
        }
        
        int num = 0;
        
        // ローカル変数が宣言されている場合は、先に解析しておく。
        Node exprOrLocalElem = js.getChildNode(elem, "Local", num);
        if (exprOrLocalElem.getNodeName().length() != 0) {
            visitNode((Element)exprOrLocalElem);
        } else {
            exprOrLocalElem = js.getChildNode(elem, "Expr", num);
            visitForExpressions(exprOrLocalElem, js);
            num++;
        }
        // ----------------------------------------------------------------

        // 条件文の作成
        Node cond = js.getChildNode(elem, "Expr", num);
        num++;
        
        // This is a statement view limited to the condition, so the branch node's def and use sets
        // come only from it.
        JavaStatement s = new JavaStatement(js.getElem());
        s.resetExprs((Element)cond);
        
        Flow flow = cfg.getFlow(prevNode, nextNode);
        // The condition's calls run before each test, so the flow taken above ends at the first
        // of them, or else at the branch node: that is where the loop goes back to.
        visitExpression((Element)cond, s);
        // --------------------------------------------------------------------------- 
        // CFGForNodeの作成を意味する。
        CFGBranch branchNode = new CFGBranch(64, elem);
        branchNode.setDefVariable(s);
        branchNode.setUseVariable(s);
        
        reconnect(branchNode);
        
        createFlow(branchNode, nextNode).setTrue();

        // 内部ノードの処理
        CFGNode curNode = (CFGNode)flow.getDstNode();
        CFGNode dummyNode = new CFGNode();
        CFGNode continueNode = new CFGNode(); 
        
        // continueNode のエントリーが入っている場所
        loopEntries.push(continueNode);
        loopExits.push(dummyNode);
        if (label != null) {
            label.setEntryNode(continueNode);
            label.setExitNode(dummyNode);
        }
        
        visitNode((Element)js.getFirstChildNode(elem, "Stmt"));
        
        // Edges gathered on continueNode are made pending here. They reach the first update node,
        // or the loop-back edge when no update node is made.
        nextNode.addIncomingEdges(continueNode.getIncomingEdges());
        CFGNode lastNode = nextNode;
        
        // ---------------------------------------------------------------------------
        // 繰り返し部分の解析
        visitForExpressions(js.getChildNode(elem, "Expr", num), js);
        
        Flow dstFlow = cfg.getFlow(prevNode, nextNode);
        dstFlow.setDstNode(curNode);
        dstFlow.setLoopBack(true);
        createFlow(branchNode, nextNode).setFalse();
        
        prevNode = branchNode;
        nextNode.addIncomingEdges(dummyNode.getIncomingEdges());
        loopEntries.pop();
        loopExits.pop();
        
        if (label != null) {
            labels.pop();
        }
    }
    
    /**
     * for文の初期化部または更新部の式を，一つずつ式文として解析する。
     * @param listed 初期化部または更新部の式
     * @param js for文の JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitForExpressions(Node listed, JavaStatement js) throws CFGException {
        for (Element valueElem : (ArrayList<Element>)js.getChildNodes(listed, "Expr")) {
            JavaStatement s1 = new JavaStatement(js.getElem());
            s1.resetExprs(valueElem);
            // Each expression's calls come first; it is handled as an expression statement, so it
            // yields a node only when it defines a variable.
            visitExpression(valueElem, s1);
            visitExpressionStatement(valueElem, s1);
        }
    }

    /**
     * break文
     * @param elem break文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitBreakStatement(Element elem, JavaStatement js) throws CFGException {
        // CFGBreakノードの作成を意味する。
        CFGBreakContinue cfgbc = new CFGBreakContinue(65, elem);
        cfgbc.setDefVariable(js);
        cfgbc.setUseVariable(js);
        reconnect(cfgbc);
        
        CFGNode curNode = null;
        String identName = js.getIdentName(elem);
        if (identName.length() != 0) {
            Label label = getLabel(identName);
            curNode = label != null ? label.getExitNode() : null;
        } else {
            // Stack.peek throws EmptyStackException when no loop or switch encloses this
            // statement.
            curNode = (CFGNode)loopExits.peek();
        }
        
        // With an unknown label, no edge leaves this node and nothing is left pending for the next
        // node.
        if (curNode != null) {
            createFlow(cfgbc, curNode).setTrue();
            // Besides the jump edge, a fall-through edge keeps the following node linked after
            // this one.
            createFlow(cfgbc, nextNode).setFallThrough();
        }
        
    }
    
    /**
     * continue文
     * @param elem continue文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitContinueStatement(Element elem, JavaStatement js) throws CFGException {
        // CFGContinueノードの作成を意味する。
        CFGBreakContinue cfgbc = new CFGBreakContinue(66, elem);
        cfgbc.setDefVariable(js);
        cfgbc.setUseVariable(js);
        reconnect(cfgbc);
        
        CFGNode curNode = null;
        String identName = js.getIdentName(elem);
        if (identName.length() != 0) {
            Label label = getLabel(identName);
            curNode = label != null ? label.getEntryNode() : null;
            
        } else {
            curNode = (CFGNode)loopEntries.peek();
        }
        // The edges are the same as for break: a jump edge plus a fall-through edge, and none at
        // all for an unknown label.
        if (curNode != null) {
            Flow flow = createFlow(cfgbc, curNode);
            flow.setTrue();
            // A jump to a loop head already in the graph (while) goes back; one to a placeholder
            // (the update of a for, the condition of a do) goes forward.
            flow.setLoopBack(cfg.contains(curNode));
            createFlow(cfgbc, nextNode).setFallThrough();
        }
    }

    /**
     * スタックにためているラベルのうち指定したラベルに対応する <CODE>Label</CODE> を返す。
     * @param ident ラベル
     * @return 指定したラベルに対応する <CODE>Label</CODE>
     */
    private Label getLabel(String ident) {
        // Stack iterates from the bottom, so the outermost label with this name is found first.
        for (Iterator iter = labels.iterator(); iter.hasNext();) {
            Label label = (Label)iter.next();
            if (label.getName().equals(ident)) {
                return label;
            }
        }
        return null;
    }

    /**
     * return文
     * @param elem return文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析にしっぱいした場合
     */
    private void visitReturnStatement(Element elem, JavaStatement js) throws CFGException {
        CFGAssignment cfgAssignment = new CFGAssignment(55, elem);
        cfgAssignment.setDefVariable(js);
        cfgAssignment.setUseVariable(js);
        
        JavaMethod jm = js.getJavaMethod();
        // This defines $ plus the method name, the same variable createFormalOut uses. For a
        // method size that is $size, so the returned value reaches the formal-out node.
        cfgAssignment.addDefVariable(new JavaSpecialVar(jm.getElem(), "$" + jm.getName(), jm.getTypeFqn()));

        reconnect(cfgAssignment);

        // The true edge goes to the end node. For a non-void method, visitMethod later moves it
        // onto the formal-out node.
        Flow flow1 = createFlow(cfgAssignment, cfg.getEndNode());
        flow1.setTrue();
        Flow flow2 = createFlow(cfgAssignment, nextNode);
        flow2.setFallThrough();
    }

    /**
     * synchronized文
     * @param elem synchronized文
     * @param js JavaStatement クラスのインスタンス
     */
    private void visitSynchronizedStatement(Element elem, JavaStatement js) {
        // TODO 未解析のノードを扱う場合
        CFGStatement s = new CFGStatement(71, elem);
        reconnect(s);
        // The synchronized statement is a single node and its body is not visited. Its edges go to
        // the end node and, as fall-through, to the next node.
        Flow flow1 = createFlow(s, cfg.getEndNode());
        flow1.setTrue();
        Flow flow2 = createFlow(s, nextNode);
        flow2.setFallThrough();
    }
    
    /**
     * throw文
     * @param elem throw文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitThrowStatement(Element elem, JavaStatement js) throws CFGException {
        // TODO 未解析のノードを扱う場合
        CFGStatement s = new CFGStatement(70, elem);
        // A throw gets a true edge to the end node and a fall-through edge to the next node.
        reconnect(s);
        Flow flow1 = createFlow(s, cfg.getEndNode());
        flow1.setTrue();
        Flow flow2 = createFlow(s, nextNode);
        flow2.setFallThrough();
    }
    
    /**
     * try文
     * @param elem try文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 常に送出する（未対応）
     */
    private void visitTryStatement(Element elem, JavaStatement js) throws CFGException {
        // TODO 未解析のノードを扱う場合
        JavaElement jelem = new JavaElement(elem);
        // Any member containing try fails here. makeCFG prints the message and goes on with the
        // next member.
        throw new CFGException("Unsupported: TRY statement " + jelem.getId());
    }

    // -----------------------------------------------------------------------------------------------

    /**
     * 式文として解析する。
     * @param elem 式文
     * @param js JavaStatement クラスのインスタンス
     * @throws CFGException 解析に失敗した場合
     */
    private void visitExpressionStatement(Element elem, JavaStatement js) throws CFGException {
        // A statement that defines nothing gets no node of its own. Its call nodes were already
        // made by visitStatement.
        if (js.existsDefVariable()) {
            CFGAssignment expr = new CFGAssignment(51, elem);
            expr.setDefVariable(js);
            expr.setUseVariable(js);
            
            reconnect(expr);
            Flow flow = createFlow(expr, nextNode);
            
            flow.setTrue();
        }
    }
    
    // -----------------------------------------------------------------------------

    /**
     * 式を解析する。
     * @param js 文
     * @param jexp 式
     */
    private void visitExpression(JavaStatement js, JavaExpr jexp) {
        Element expElem = jexp.getElem();
        if (jexp.isMethodCall()) {
            visitMethodCall(expElem, 31, js);
            
        } else if (jexp.isConstructorCall() || jexp.isSuperConstructorCall()) {
            visitConstructorCall(expElem, 32, js);
            
        } else if (jexp.isInstanceCreation() || jexp.isArrayCreation()) {
            visitInstanceCreation(expElem, 33, js);
        }
    }

    /**
     * メソッド呼び出しを表すノードを生成する。
     * @param elem メソッド呼び出しの式
     * @param cfgNodeSort CFGノードの種類
     * @param js 文
     */
    private void visitMethodCall(Element elem, int cfgNodeSort, JavaStatement js) {
        JavaCall jcall = new JavaCall(elem);

        // メソッド呼び出しを表す CFGCallクラスのオブジェクトを生成する。
        CFGCall methodcall = new CFGCall(cfgNodeSort, elem);
        methodcall.setName(jcall.getName());
        
        Element dotElem = (Element)jcall.getDotPrefix();
        if (dotElem != null) { 
            String dplName = jcall.getName(dotElem);
            if (dplName != null) {
                methodcall.addUseVariable(new JavaSpecialVar(dotElem, dplName));
            }
        }
        
        // Argument ordinals restart at 0 for every call.
        ordinal = 0;
        for (Element arg : (ArrayList<Element>)jcall.getArgumentNodes()) {
            methodcall.addActualIn(createActualIn(arg, jcall));
        }
        
        CFGParameter actualOut = createActualOut(elem, jcall);
        methodcall.addActualOut(actualOut);
        
        // The enclosing statement uses the call's return variable, which links it to this call
        // node.
        js.addUseVariable(actualOut.getDefVariable());
        
        reconnect(methodcall);
        
        Flow flow1 = createFlow(methodcall, nextNode);
        flow1.setTrue();
    }
    
    /**
     * コンストラクタ呼び出しを表すノードを生成する。
     * @param elem メソッド呼び出しの式
     * @param cfgNodeSort CFGノードの種類
     * @param js 文
     */
    private void visitConstructorCall(Element elem, int cfgNodeSort, JavaStatement js) {
        JavaConstructorCall jcons = new JavaConstructorCall(elem);

        CFGCall consCall = new CFGCall(cfgNodeSort, elem);
        consCall.setName(jcons.getName());

        ordinal = 0;
        for (Element arg : (ArrayList<Element>)jcons.getArgumentNodes()) {
            consCall.addActualIn(createActualIn(arg, jcons));
        }

        CFGParameter actualOut = createActualOut(elem, jcons);
        consCall.addActualOut(actualOut);
        js.addUseVariable(actualOut.getDefVariable());

        reconnect(consCall);
        
        Flow flow1 = createFlow(consCall, nextNode);
        flow1.setTrue();
    }
    
    /**
     * インスタンス生成を表すノードを生成する。
     * @param elem new
     * @param cfgNodeSort CFGノードの種類
     * @param js 文
     */
    private void visitInstanceCreation(Element elem, int cfgNodeSort, JavaStatement js) {
        Node value = js.getFirstChildNode(elem, "Expr");
        if (value.getNodeName().equals("Expr")) {
            JavaExpr jexp = new JavaExpr(value);
            if (jexp.isConstructorCall()) {
                // これは MethodeCallExpr でつくるのでここではなにもしないでかえる。
                return;
            }
        }
        
        // インスタンス生成ノードとして作成する。
        visitConstructorCall(elem, 33, js);
    }

    // -----------------------------------------------------------------------------------------------
    
    /**
     * 実引数ノードを生成する。
     * @param elem 実引数を表す要素
     * @param jcall 所属するメソッド呼び出しの式を表す <CODE>JavaCall</CODE>
     * @return 生成した実引数ノード
     */
    private CFGParameter createActualIn(Element elem, JavaCall jcall) {
        CFGParameter actualIn = new CFGParameter(43, elem, ordinal++);
        
        // This searches every Expr below the whole call element, not only below elem. Each VarRef
        // gives a def of $name_in and a use of the variable itself.
        NodeList valueNodes = jcall.getElem().getElementsByTagName("Expr");
        for (int i = 0; i < valueNodes.getLength(); i++) {
            Element value = (Element)valueNodes.item(i);
            String sort = value.getAttribute("sort");

            // TODO "VarRef"は変数を判定するためのもの。文字列（String）をどう認識させるか。
            if (sort.equals("VarRef")) {
                JavaVariable var = new JavaVariable(value);
                actualIn.addDefVariable(new JavaSpecialVar(value, "$" + var.getName() + "_in", var.getTypeFqn()));
                actualIn.addUseVariable(var);
            }
        }
        return actualIn;
    }
    
    /**
     * 実返値ノードを生成する。
     * @param elem メソッド呼び出し
     * @param jcall 所属するメソッド呼び出しの <CODE>JavaCall</CODE>
     * @return 生成した実返値ノード
     */
    private CFGParameter createActualOut(Element elem, JavaCall jcall) {
        CFGParameter actualOut = new CFGParameter(44, elem, 0);

        // 呼び出される側のメソッドが返す仮の変数
        JavaVariable returnVariable = new JavaSpecialVar(elem, "$" + jcall.getReturnTempName());

        // 代入後の仮の変数
        JavaSpecialVar outVariable = new JavaSpecialVar(elem, returnVariable.getName() + "_out");
        actualOut.addDefVariable(returnVariable);
        actualOut.addUseVariable(outVariable);
        
        return actualOut;
    }

    // -----------------------------------------------------------------------------------------------
    
    /**
     * JavaコードのXML表現から制御フローを解析して表示するプログラム
     */
    public static void main(String[] args) {
        if (args.length == 1) {
            try {
                String fileName = SystemProperties.getCanonicalPath(args[0]);
                String xml = ReadFile.read(fileName);
            
                Document doc = DOMTreeCreator.create(xml);
                if (doc == null) {
                    return;
                }
                JavaFile jf = new JavaFile(doc.getDocumentElement());        
                for (Iterator iter = jf.getClassNodes().iterator(); iter.hasNext();) {
                    JavaClass jc = new JavaClass((Node)iter.next());
                    
                    // Each constructor and method gets its own CFG.
                    makeCFG(jc.getConstructorNodes());
                    makeCFG(jc.getMethodNodes());
                }
            } catch(IOException e) {
                System.err.println(e.getMessage());
            }

        } else {
            System.err.println("Usage: java GetCFG xml_filename");
        }
    }

    /**
     * 制御フローグラフを作成する。
     * @param nodes メソッドやコンストラクタの <CODE>Node</CODE> のリスト
     */
    private static void makeCFG(ArrayList nodes) {
        for (Iterator iter = nodes.iterator(); iter.hasNext();) {
            try {
                // A CFGException for one member is printed and the loop goes on.
                new CFG((Node)iter.next()).print();
            } catch(CFGException e) {
                System.err.println(e.getMessage());
            }
        }
    }

}
