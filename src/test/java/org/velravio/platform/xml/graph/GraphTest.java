/*
 * Builds the CFG and PDG of each method in SOURCE and checks their edges, written as readable
 * strings. parse runs the Repository job once, in a separate JVM, for a project holding SOURCE,
 * then reads the XML it writes and maps each method name to its DOM node. name and edges turn
 * nodes and edges into labels such as "if (c > 0) -> x = 2;: T", so a test compares strings and
 * never node ids. Most tests only check that the listed edges are present; ifElseAndReturnFlows
 * checks the whole list in order. The last test runs the four graph commands as separate processes
 * on the same XML.
 */
package org.velravio.platform.xml.graph;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.velravio.platform.Jobs;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOM2Code;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.velravio.platform.xml.graph.cfg.CFG;
import org.velravio.platform.xml.graph.cfg.CFGException;
import org.velravio.platform.xml.graph.cfg.CFGNode;
import org.velravio.platform.xml.graph.cfg.Flow;
import org.velravio.platform.xml.graph.pdg.CD;
import org.velravio.platform.xml.graph.pdg.DD;
import org.velravio.platform.xml.graph.pdg.PDG;
import org.velravio.platform.xml.graph.pdg.PDGNode;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.w3c.dom.Node;

/**
 * CFGs and PDGs of the methods of a Java file, made into XML by job 1 (Repository with the millx
 * stand-in). Nodes are named by their source text, e.g. "x = 2;", "if (c > 0)", "out" for the
 * formal-out node.
 */
public class GraphTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each method exercises one group of constructs: if/else, while/for/do with continue and
     * break, a switch whose default is not last, calls inside loop conditions, a guarded
     * definition, an early return with an array store, a labelled break, and a try. The field n
     * sits between methods and is read through inc(n).
     */
    static final String SOURCE = String.join("\n",
        "package t;",
        "class T {",
        "    int ifElse(int c) {",
        "        int x = 1;",
        "        if (c > 0) {",
        "            x = 2;",
        "        } else {",
        "            x = 3;",
        "        }",
        "        return x;",
        "    }",
        "    int loops(int n) {",
        "        int s = 0;",
        "        while (n > 0) {",
        "            n--;",
        "            if (n == 5) continue;",
        "            if (n == 2) break;",
        "            s += n;",
        "        }",
        "        for (int i = 0; i < n; i++) {",
        "            s += i;",
        "            do {",
        "                s--;",
        "            } while (s > 9);",
        "        }",
        "        return s;",
        "    }",
        "    int sw(int k) {",
        "        int r = 0;",
        "        switch (k) {",
        "        case 1:",
        "            r = 1;",
        "            break;",
        "        default:",
        "            r = 9;",
        "            break;",
        "        case 2:",
        "            r = 2;",
        "        }",
        "        return r;",
        "    }",
        "    int calls(java.util.List l) {",
        "        int s = 0;",
        "        while (l.isEmpty()) {",
        "            s = s + inc(s);",
        "        }",
        "        do {",
        "            s--;",
        "        } while (inc(s - 1) > 50);",
        "        int i;",
        "        for (i = 0; i < l.size(); i++) {",
        "            s += inc(i) + inc(n);",
        "        }",
        "        return s;",
        "    }",
        "    int n;",
        "    int inc(int v) {",
        "        return v + 1;",
        "    }",
        "    int dd(boolean c) {",
        "        int x = 1;",
        "        if (c) x = 2;",
        "        int y = x;",
        "        return y;",
        "    }",
        "    int early(boolean c, int[] a) {",
        "        int x = 1;",
        "        if (c) {",
        "            x = 2;",
        "            return x;",
        "        }",
        "        a[x] = 5;",
        "        return a[0];",
        "    }",
        "    int jumps(int s) {",
        "        b: {",
        "            if (s > 1) break b;",
        "            s = 1;",
        "        }",
        "        do {",
        "            if (s == 7) continue;",
        "            s--;",
        "        } while (s > 9);",
        "        return s;",
        "    }",
        "    void tr() {",
        "        try {",
        "            inc(1);",
        "        } finally {",
        "        }",
        "    }",
        "}",
        "");

    static File xml;
    /**
     * Maps a method name to its Method node; no names repeat in SOURCE, so no entry is
     * overwritten.
     */
    static Map members = new HashMap();

    /** Runs job 1 on a project holding SOURCE and reads the members of the XML it wrote. */
    @BeforeClass
    public static void parse() throws Exception {
        File proj = tmp.newFolder("proj");
        Jobs.write(proj, "t/T.java", SOURCE);
        Jobs.java(tmp.newFolder("work"), "org.velravio.platform.j2xml.Repository", "-sapiddir", Jobs.sapidDir(),
            proj.getPath());
        // The job writes its XML at this place: the project's .jdb/source_xml folder, then the
        // source path with ".xml" added.
        xml = new File(proj, ".jdb/source_xml/t/T.java.xml");
        JavaFile file = new JavaFile(DOMTreeCreator.create(ReadFile.read(xml)).getDocumentElement());
        // SOURCE declares a single top-level class, so the first class node is T.
        JavaClass jc = new JavaClass((Node)file.getClassNodes().get(0));
        for (Iterator it = jc.getMethodNodes().iterator(); it.hasNext();) {
            Node m = (Node)it.next();
            members.put(new JavaMethod(m).getName(), m);
        }
    }

    static CFG cfg(String method) throws CFGException {
        // Each call builds a new CFG from the same Method node. GraphNode ids come from a static
        // counter that is never reset, so ids differ between calls, which is why tests match nodes
        // by name.
        return new CFG((Node)members.get(method));
    }

    /** A node's name: its source text up to a brace or line end. */
    static String name(GraphNode node) {
        // A PDG node wraps a CFG node, so both kinds of graph are named from the CFG node's
        // element.
        CFGNode n = node instanceof PDGNode ? ((PDGNode)node).getCFGNode() : (CFGNode)node;
        // Merge, exit and formal-out nodes get the fixed names "merge", "exit" and "out".
        if (n.isMergeSt() || n.isExitSt() || n.isFormalOutSt()) {
            return n.isMergeSt() ? "merge" : n.isExitSt() ? "exit" : "out";
        }
        // Cuts the code at the first brace or line break, so "if (c > 0) {\n x = 2; ..." becomes
        // "if (c > 0)" and the method entry becomes "int ifElse(int c)".
        return DOM2Code.getCode(n.getElem()).split("[{\n]")[0].trim();
    }

    /** The edges as "src -> dst: label". */
    static List edges(Graph graph) {
        List list = new ArrayList();
        // The list keeps the graph's iteration order, which the exact comparison in
        // ifElseAndReturnFlows relies on.
        for (Iterator it = graph.getEdges().iterator(); it.hasNext();) {
            GraphEdge e = (GraphEdge)it.next();
            String label;
            if (e instanceof Flow) {
                Flow f = (Flow)e;
                // Any flow that is neither true nor false is labelled "Fall", and a loop-back flow
                // also gets " loop", e.g. "i++ -> for (...): T loop".
                label = (f.isTrue() ? "T" : f.isFalse() ? "F" : "Fall") + (f.isLoopBack() ? " loop" : "");
            } else if (e instanceof CD) {
                CD cd = (CD)e;
                label = cd.isTrue() ? "T" : cd.isFalse() ? "F" : "Fall";
            } else {
                DD dd = (DD)e;
                // The digits after '#' in temporaries are replaced, so "$inc#12" becomes "$inc#".
                // A loop-carried dependence adds " @" and the loop's name, e.g. "s--; -> s--;: s
                // @do".
                label = dd.getVariable().getName().replaceAll("#\\d+", "#")
                    + (dd.isLoopCarried() ? " @" + name(dd.getLoopCarriedNode()) : "");
            }
            list.add(name(e.getSrcNode()) + " -> " + name(e.getDstNode()) + ": " + label);
        }
        return list;
    }

    static void assertEdges(List edges, String... expected) {
        // Checks only presence: extra edges and their order are ignored, and the failure message
        // shows the whole list.
        for (String e : expected) {
            assertTrue(e + " in " + edges, edges.contains(e));
        }
    }

    @Test
    public void ifElseAndReturnFlows() throws Exception {
        // The return has two edges to out: the ordinary T edge and a Fall edge. Flow describes
        // that Fall edge as the path from a return to the next statement, which is never taken.
        assertEquals(Arrays.asList(
            "int ifElse(int c) -> int c: T",
            "int c -> int x = 1: T",
            "int x = 1 -> if (c > 0): T",
            "if (c > 0) -> x = 2;: T",
            "x = 2; -> merge: T",
            "if (c > 0) -> x = 3;: F",
            "x = 3; -> merge: T",
            "merge -> return x;: T",
            "return x; -> out: T",
            "return x; -> out: Fall",
            "out -> exit: T"), edges(cfg("ifElse")));
    }

    @Test
    public void loopFlows() throws Exception {
        // Builds the list once and shares it across the while, for and do checks.
        List edges = edges(cfg("loops"));
        // while: continue goes back to the condition, break leaves the loop
        assertEdges(edges, "while (n > 0) -> n--;: T", "continue; -> while (n > 0): T loop",
            "break; -> int i = 0: T", "s += n; -> while (n > 0): T loop", "while (n > 0) -> int i = 0: F");
        // for: init, condition, body, update, back to the condition
        assertEdges(edges, "int i = 0 -> for (int i = 0; i < n; i++): T", "for (int i = 0; i < n; i++) -> s += i;: T",
            "s += i; -> s--;: T", "i++ -> for (int i = 0; i < n; i++): T loop",
            "for (int i = 0; i < n; i++) -> return s;: F");
        // do: body, condition, back to the body's first statement
        assertEdges(edges, "s--; -> do: T", "do -> s--;: T loop", "do -> i++: F");
        // a labelled block's break, a do's continue
        assertEdges(edges(cfg("jumps")), "break b; -> if (s == 7) continue;: T", "continue; -> do: T");
    }

    @Test
    public void switchTestsDefaultLast() throws Exception {
        List edges = edges(cfg("sw"));
        // The cases are tested in the order 1, then 2, then default, even though default is
        // written second; each break goes to the merge node.
        assertEdges(edges, "switch (k) -> case 1:: T", "case 1: -> case 2:: F", "case 2: -> default:: F",
            "break; -> merge: T", "case 2: -> r = 2;: T", "r = 2; -> merge: T", "default: -> r = 9;: T");
        // Because a default exists, the switch has no false edge straight to the merge.
        assertFalse(edges.contains("switch (k) -> merge: F"));
    }

    @Test
    public void callNodesRunWhereTheirExpressionRuns() throws Exception {
        List edges = edges(cfg("calls"));
        // Each call node comes before the statement or condition that holds it. Loop-back edges
        // therefore return to the call (isEmpty(), size()) rather than to the loop node, so the
        // call runs again on every iteration.
        assertEdges(edges, "isEmpty() -> while (l.isEmpty()): T", "inc(s) -> s = s + inc(s);: T",
            "s = s + inc(s); -> isEmpty(): T loop", "while (l.isEmpty()) -> s--;: F",
            "s--; -> inc(s - 1): T", "inc(s - 1) -> do: T", "do -> s--;: T loop",
            "int i -> i = 0: T", "i = 0 -> size(): T", "size() -> for (i = 0; i < l.size(); i++): T",
            "i++ -> size(): T loop");
    }

    @Test
    public void controlDependences() throws Exception {
        // The PDG's edges hold both control and data dependences; the control ones are labelled T,
        // F or Fall.
        List cds = edges(new PDG(cfg("ifElse")));
        assertEdges(cds, "if (c > 0) -> x = 2;: T", "if (c > 0) -> x = 3;: F",
            "int ifElse(int c) -> int c: T", "int ifElse(int c) -> return x;: T", "int ifElse(int c) -> out: T");
        // x = 2; depends only on the if. return x; runs on both branches, so it depends on the
        // entry and not on the if.
        assertFalse(cds.contains("int ifElse(int c) -> x = 2;: T") || cds.contains("if (c > 0) -> return x;: T"));
        cds = edges(new PDG(cfg("loops")));
        // the rest of the body after "if (n == 2) break;" runs when the test fails
        assertEdges(cds, "while (n > 0) -> n--;: T", "if (n == 2) break; -> s += n;: F", "break; -> s += n;: Fall",
            "for (int i = 0; i < n; i++) -> s += i;: T", "for (int i = 0; i < n; i++) -> for (int i = 0; i < n; i++): T",
            "for (int i = 0; i < n; i++) -> s--;: T", "do -> s--;: T", "int loops(int n) -> return s;: T");
        // s += n; lies after the if that may break, so it hangs on that if's false branch and not
        // directly on the while.
        assertFalse(cds.contains("while (n > 0) -> s += n;: T"));
    }

    @Test
    public void dataDependences() throws Exception {
        List dds = edges(new PDG(cfg("dd")));
        // The returned value reaches the formal-out node through a variable named "$dd", as the
        // expected label shows.
        assertEdges(dds, "int x = 1 -> int y = x: x", "x = 2; -> int y = x: x", "boolean c -> if (c) x = 2;: c",
            "int y = x -> return y;: y", "return y; -> out: $dd");
        // nothing flows on past a return; an array element store also uses the array
        dds = edges(new PDG(cfg("early")));
        assertEdges(dds, "x = 2; -> return x;: x", "int x = 1 -> a[x] = 5;: x", "int[] a -> a[x] = 5;: a",
            "a[x] = 5; -> return a[0];: a", "return x; -> a[x] = 5;: Fall", "if (c) -> a[x] = 5;: F");
        // x = 2; is always followed by return x;, so that definition never reaches a[x] = 5;.
        assertFalse(dds.contains("x = 2; -> a[x] = 5;: x"));
        dds = edges(new PDG(cfg("loops")));
        // Loop-carried edges name their loop; for example, i++ reaches the for condition only in
        // the next iteration of that for.
        assertEdges(dds, "int i = 0 -> for (int i = 0; i < n; i++): i",
            "i++ -> for (int i = 0; i < n; i++): i @for (int i = 0; i < n; i++)",
            "s--; -> s += i;: s @for (int i = 0; i < n; i++)", "n--; -> while (n > 0): n @while (n > 0)",
            "s--; -> s--;: s @do", "s += i; -> s--;: s", "s--; -> return s;: s");
        // the do's "s--;" always runs after "s += i;"
        assertFalse(dds.contains("s += i; -> return s;: s"));
        // a call's result reaches the statement that uses it, one temporary per call
        dds = edges(new PDG(cfg("calls")));
        // Each call gets its own temporary. Both print as "$inc#" after the digit replacement, and
        // both edges must be present.
        assertEdges(dds, "inc(i) -> s += inc(i) + inc(n);: $inc#", "inc(n) -> s += inc(i) + inc(n);: $inc#",
            "size() -> for (i = 0; i < l.size(); i++): $size#", "java.util.List l -> isEmpty(): l");
    }

    /** Runs a graph command on the XML as its user does. */
    static String run(String main) throws Exception {
        // Runs the command with the XML path as its only argument and returns its standard output
        // followed by its error output.
        return Jobs.java(tmp.getRoot(), "org.velravio.platform.xml.graph." + main, xml.getPath());
    }

    @Test
    public void commandsPrintEveryMemberAndSkipATry() throws Exception {
        String cfgText = run("cfg.GetCFG");
        // tr holds a try, so the command reports it and prints no CFG for it.
        assertTrue(cfgText, cfgText.contains("Unsupported: TRY statement"));
        // Splitting on the header gives one more piece than there are headers, so subtracting one
        // counts the CFGs printed: eight for the nine methods, with tr left out.
        assertEquals(8, cfgText.split("----- CFG \\(from here\\)").length - 1);
        // Finds dd's entry and, after it, the if node with an empty DEF set and c in its USE set.
        assertTrue(cfgText, cfgText.matches("(?s).*method entry \\[dd\\].*if  DEF=\\{  \\} USE=\\{ c@boolean \\}.*"));
        String pdgText = run("pdg.GetPDG");
        assertEquals(8, pdgText.split("----- PDG \\(from here\\)").length - 1);
        // A loop-carried dependence prints like "9 -> 7: s (loop 5)", as DD.print writes it.
        assertTrue(pdgText, pdgText.matches("(?s).*method entry \\[loops\\].*\\d+ -> \\d+: s \\(loop \\d+\\)\n.*"));
        for (String main : new String[] {"cfg.WriteCFG", "pdg.WritePDG"}) {
            String out = run(main);
            // The output may start with text before the first '<' and may hold several top-level
            // elements, so it is wrapped in one root before parsing.
            String root = "<r>" + out.substring(out.indexOf('<')) + "</r>";
            org.w3c.dom.Document doc = DOMTreeCreator.create(root);
            assertNotNull(out, doc);
            assertEquals(8, doc.getElementsByTagName(main.endsWith("CFG") ? "CFG" : "PDG").getLength());
            // The CFG output must hold a false control flow, as Flow.write names it, and the PDG
            // output must hold a dependence on s that carries an lc attribute.
            assertTrue(out, out.contains(main.endsWith("CFG") ? "sort=\"FalseCtrlFlow\"" : "name=\"s\" lc=\""));
        }
    }
}
