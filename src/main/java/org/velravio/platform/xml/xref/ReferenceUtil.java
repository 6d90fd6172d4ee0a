/*
 * Builds a project-wide, in-memory index from referenced Java elements back to the source nodes
 * that refer to them. makeId2JavaElement walks every file from Project. It resolves type nodes to
 * classes, and expression nodes to fields and to called methods. entryReference stores each
 * resolved pair in the shared static list id2je, under a key of file name, path separator and
 * element id. getReferringNodes then scans that list, so it sees only the references recorded by
 * the latest makeId2JavaElement call.
 */
package org.velravio.platform.xml.xref;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaExpr;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaType;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Element;

/**
 * ソースコード中の要素の参照を取得する.
 */
public class ReferenceUtil {

    /**
     * Holds Id2JavaElement entries in insertion order and keeps duplicates, so getReferringNodes
     * returns one result for each recorded reference.
     */
    private static ArrayList id2je = new ArrayList();       /* 要素の参照の一覧 */

    /**
     * 静的解析の結果をもとに、参照をコレクションする.
     */
    public static void makeId2JavaElement() {
        // Clearing first makes a rebuild replace the entries from an earlier analysis instead of
        // adding to them.
        id2je.clear();
        for (JavaFile jf : (ArrayList<JavaFile>) Project.getAllFiles()) {
            collectClassReference(jf);
            collectFieldReference(jf);
            collectMethodReference(jf);
        }
    }
    
    private static void collectClassReference(JavaFile jf) {
    	ArrayList types = jf.getTypeNodes();
        for (Iterator iter = types.iterator(); iter.hasNext();) {
        	Element elem = (Element)iter.next();
            JavaClass jc = getRefJavaClass(elem);
            entryReference(new JavaType(elem), jc);
        }
    }

    private static void collectFieldReference(JavaFile jf) {
    	// This is the same expression list collectMethodReference walks; each expression is tried
    	// as a variable reference here and as a call there, and the lookup that does not match
    	// returns null, which entryReference drops.
    	ArrayList exprs = jf.getExpressionNodes();
        for (Iterator iter = exprs.iterator(); iter.hasNext();) {
        	Element elem = (Element)iter.next();
            JavaField field = getRefJavaField(elem);
            entryReference(new JavaVariable(elem), field);
        }
    }

    private static void collectMethodReference(JavaFile jf) {
    	ArrayList exprs = jf.getExpressionNodes();
        for (Iterator iter = exprs.iterator(); iter.hasNext();) {
        	Element elem = (Element)iter.next();
            JavaMethod jm = getRefJavaMethod(elem);
            entryReference(new JavaCall(elem), jm);
        }
    }

    /**
     * 型参照のクラスを返す.
     * @param elem 要素
     * @return クラスの要素、見つからなかった場合はnull
     */
    public static JavaClass getRefJavaClass(Element elem) {
        JavaType jtype = new JavaType(elem);
        // Types that isObjectRef rejects produce null and are never indexed.
        if (jtype.isObjectRef()) {
            return jtype.getReferredJavaClass();
        }
        return null;
    }

    /**
     * フィールド参照のフィールドを返す.
     * @param elem 要素
     * @return フィールドの要素、見つからなかった場合はnull
     */
    public static JavaField getRefJavaField(Element elem) {
        JavaExpr jexpr = new JavaExpr(elem);
        if (jexpr.isVarRef()) {
            JavaVariable jv = new JavaVariable(jexpr.getElem());
            return jv.getUsedJavaField();
        }
        return null;
    }

    /**
     * メソッド参照のメソッドを返す.
     * @param elem 要素
     * @return メソッドの要素、見つからなかった場合はnull
     */
    public static JavaMethod getRefJavaMethod(Element elem) {
        JavaExpr je = new JavaExpr(elem);
        // Plain method calls, constructor calls and super-constructor calls all resolve through
        // JavaCall to the called method.
        if (je.isMethodCall() || je.isConstructorCall() || je.isSuperConstructorCall()) {
            JavaCall jc = new JavaCall(je.getElem());
            return jc.getCalledJavaMethod();
        }
        return null;
    }

    /**
     * 要素とそれが参照している要素の情報を一覧に登録する.
     * @param refElem 要素
     * @param elem 要素が参照している要素
     */
    private static void entryReference(JavaElement refElem, JavaElement elem) {
        if (elem != null) {
            String sourceFilename = elem.getJavaFile().getName();
            // For a file named "A.java", element id "m3" and the Unix path separator ':', the key
            // is "A.java:m3"; callers of getReferringNodes must build ids the same way.
            String id = sourceFilename + File.pathSeparator + elem.getId();
            // Targets in files that GetXref.isInProject rejects are not indexed, even when they
            // resolve.
            if (GetXref.isInProject(sourceFilename)) {
                id2je.add(new Id2JavaElement(id, refElem));
            }
        }
    }

    /**
     * 対象の要素を参照している要素の一覧を取得する.
     * @param id 要素のID
     * @return 要素
     */
    public static ArrayList getReferringNodes(String id) {
        ArrayList entries = new ArrayList();
        // Scans every entry and matches the full key string exactly; an unknown id gives an empty
        // list, never null.
        for (Iterator iter = id2je.iterator(); iter.hasNext();) {
            Id2JavaElement ije = (Id2JavaElement)iter.next();
            if (ije.getId().equals(id)) {
                entries.add(ije.getJavaElement());
            }
        }
        return entries;
    }
}
