/*
 * Precomputes, for every method of the project's classes and interfaces, which methods it
 * overrides, overloads and implements, and the reverse of each relation. collectRelations clears
 * six static maps and asks GenClassXML for the related methods of each method. It records a
 * forward list under the method's key and appends the method to the reverse list of each related
 * method. Keys join the declaring class's fully qualified name, "#" and the signature. The six
 * getters read these maps, so they reflect only the last collectRelations call.
 */
package org.velravio.platform.xml.xref;

import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaMethodList;

/**
 * ソースコード中の要素の関係を取得する.
 */
public class RelationUtil {

    /**
     * Each relation uses a pair of maps: the "-ing" map holds, for each method key, what
     * GenClassXML returned for that method, and the "-ed" map holds the inverse built from those
     * same results.
     */
    private static HashMap overridingMap = new HashMap();     /* メソッドのオーバーライド */
    private static HashMap overriddenMap = new HashMap();     /* メソッドのオーバーライド */
    private static HashMap overloadingMap = new HashMap();    /* メソッドのオーバーロード */
    private static HashMap overloadedMap = new HashMap();     /* メソッドのオーバーロード */
    private static HashMap implementingMap = new HashMap();   /* メソッドのインターフェースの実装 */
    private static HashMap implementedMap = new HashMap();    /* メソッドのインターフェースの実装 */

    /**
     * 静的解析の結果をもとに、オーバーライディングやオーバーロードの情報を収集する.
     */
    public static void collectRelations() {
        // All six maps are cleared before any collection starts, so a rerun keeps no relations of
        // methods that are gone.
        overridingMap.clear();
        overriddenMap.clear();
        overloadingMap.clear();
        overloadedMap.clear();
        implementingMap.clear();
        implementedMap.clear();
        // Classes are walked before interfaces, so in every reverse list the methods of classes
        // come ahead of the methods of interfaces.
        for (Iterator iter = Project.getAllClasses().iterator(); iter.hasNext();) {
            JavaClass jc = (JavaClass)iter.next();
            collectRelations(jc);
        }
        for (Iterator iter = Project.getAllInterfaces().iterator(); iter.hasNext();) {
            JavaClass jc = (JavaClass)iter.next();
            collectRelations(jc);
        }
    }

    private static void collectRelations(JavaClass jc) {
        for (Iterator iter = jc.getAllMethods().iterator(); iter.hasNext();) {
            JavaMethod jm = (JavaMethod)iter.next();
            collectRelations(jm);
        }
    }

    private static void collectRelations(JavaMethod jm) {
        // Each relation is recorded on its own into its own forward and reverse map, under the
        // same method key.
        collectRelations(jm, GenClassXML.getOverridingMethods(jm), overridingMap, overriddenMap);
        collectRelations(jm, GenClassXML.getOverloadingMethods(jm), overloadingMap, overloadedMap);
        collectRelations(jm, GenClassXML.getImplementingMethods(jm), implementingMap, implementedMap);
    }

    /**
     * forwardMap always gets a fresh list for jm, even an empty one, so visiting the same method
     * again replaces its forward list. reverseMap lists are created on first use and only appended to, so
     * recording the same pair twice stores jm twice.
     */
    private static void collectRelations(JavaMethod jm, JavaMethodList relatedMethods, HashMap forwardMap, HashMap reverseMap) {
        JavaMethodList list = new JavaMethodList();
        forwardMap.put(jm.getJavaClass().getFqn() + "#" + jm.getSignature(), list);
        for (Iterator iter = relatedMethods.iterator(); iter.hasNext();) {
            JavaMethod relatedMethod = (JavaMethod)iter.next();
            list.add(relatedMethod);
            // The reverse key comes from the related method's class, not from jm's; if GenClassXML
            // returns method m of class "p.A" with signature S for jm, jm's forward list holds m
            // and the reverse list under "p.A#S" gains jm.
            String key = relatedMethod.getJavaClass().getFqn() + "#" + relatedMethod.getSignature();
            JavaMethodList reverseList = (JavaMethodList)reverseMap.get(key);
            if (reverseList == null) {
                reverseList = new JavaMethodList();
                reverseMap.put(key, reverseList);
            }
            reverseList.add(jm);
        }
    }

    /**
     * メソッドにオーバーライドしているメソッドのリストを返す.
     * @param jm メソッド
     * @return オーバーライドしているメソッドのリスト
     */
    public static JavaMethodList getOverridingMethods(JavaMethod jm) {
        // The key must be built exactly as in collectRelations; a method that was never visited,
        // or has no entry in this map, gets a new empty list, never null.
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        // The stored list itself is returned, so changes a caller makes show up in later lookups
        // until the next collectRelations.
        JavaMethodList list = (JavaMethodList)overridingMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }

    /**
     * メソッドにオーバーライドされているメソッドのリストを返す.
     * @param jm メソッド
     * @return オーバーライドされているメソッドのリスト
     */
    public static JavaMethodList getOverriddenMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        // Reverse lookup: the methods whose overriding results from GenClassXML included jm, in
        // visit order, with repeats kept.
        JavaMethodList list = (JavaMethodList)overriddenMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }

    /**
     * メソッドにオーバーロードしているメソッドのリストを返す.
     * @param jm メソッド
     * @return オーバーロードしているメソッドのリスト
     */
    public static JavaMethodList getOverloadingMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        JavaMethodList list = (JavaMethodList)overloadingMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }

    /**
     * メソッドにオーバーロードされているメソッドのリストを返す.
     * @param jm メソッド
     * @return オーバーロードされているメソッドのリスト
     */
    public static JavaMethodList getOverloadedMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        // Reverse lookup: the methods whose overloading results included jm, in the order they
        // were visited.
        JavaMethodList list = (JavaMethodList)overloadedMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }

    /**
     * メソッドが実装しているインターフェースのメソッドのリストを返す.
     * @param jm メソッド
     * @return インターフェースのメソッドのリスト
     */
    public static JavaMethodList getImplementingMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        JavaMethodList list = (JavaMethodList)implementingMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }

    /**
     * インターフェースのメソッドを実装しているメソッドのリストを返す.
     * @param jm インターフェースのメソッド
     * @return メソッドのリスト
     */
    public static JavaMethodList getImplementedMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFqn() + "#" + jm.getSignature();
        // Reverse lookup built from the implementing results of every visited method; jm is
        // normally an interface method here.
        JavaMethodList list = (JavaMethodList)implementedMap.get(key);
        if (list != null) {
            return list;
        }
        return new JavaMethodList();
    }
}
