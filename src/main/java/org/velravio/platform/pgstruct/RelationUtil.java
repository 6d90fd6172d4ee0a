/*
 * Precomputes overriding, overloading and implementing relations between methods and stores each
 * one both ways, so either side can be looked up without recomputing. collectRelations must run
 * first. It clears all six maps, then asks GenClassXML for the related methods of every method of
 * each class and interface Project returns, filling a forward map and its reverse. The getters
 * read those maps by a key of class FQN, a hash sign and the method signature.
 */
package org.velravio.platform.pgstruct;

import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaMethodList;

public class RelationUtil {
    
    /**
     * Each pair maps a method key to a JavaMethodList; the forward map holds what GenClassXML
     * returned for that method, and the reverse map holds the methods that listed it.
     */
    private static HashMap overridingMap = new HashMap();
    private static HashMap overriddenMap = new HashMap();
    
    private static HashMap overloadingMap = new HashMap();
    private static HashMap overloadedMap = new HashMap();
    
    private static HashMap implementingMap = new HashMap();
    private static HashMap implementedMap = new HashMap();
    
    /**
     * Clearing first keeps repeated runs from mixing stale lists with new ones.
     */
    public static void collectRelations() {
        overridingMap.clear();
        overriddenMap.clear();
        
        overloadingMap.clear();
        overloadedMap.clear();
        
        implementingMap.clear();
        implementedMap.clear();
        
        for (Iterator iters = Project.getAllClasses().iterator(); iters.hasNext(); ) {
            JavaClass jc = (JavaClass)iters.next();
            collectRelations(jc);
        }
        for (Iterator iters = Project.getAllInterfaces().iterator(); iters.hasNext(); ) {
            JavaClass jc = (JavaClass)iters.next();
            collectRelations(jc);
        }
    }
    
    private static void collectRelations(JavaClass jc) {
        for (Iterator iterm = jc.getAllMethods().iterator(); iterm.hasNext(); ) {
            JavaMethod jm = (JavaMethod)iterm.next();
            collectRelations(jm);
        }
    }
    
    private static void collectRelations(JavaMethod jm) {
        collectRelations(jm, GenClassXML.getOverridingMethods(jm), overridingMap, overriddenMap);
        collectRelations(jm, GenClassXML.getOverloadingMethods(jm), overloadingMap, overloadedMap);
        collectRelations(jm, GenClassXML.getImplementingMethods(jm), implementingMap, implementedMap);
    }
    
    /**
     * Every visited method gets a forward entry, even an empty one, while reverse entries exist
     * only for methods that appear as a target. If GenClassXML returns p.B#s for method p.A#s,
     * forward maps p.A#s to [B.s] and reverse key p.B#s gains A.s. A second method with the same
     * key replaces the forward list but appends to the reverse lists.
     */
    private static void collectRelations(JavaMethod jm, JavaMethodList relatedMethods, HashMap forwardMap, HashMap reverseMap) {
        JavaMethodList list = new JavaMethodList();
        // The list is stored before it is filled, so the map sees every add made below.
        forwardMap.put(jm.getJavaClass().getFQN() + "#" + jm.getSignature(), list);
        for (Iterator iterm = relatedMethods.iterator(); iterm.hasNext(); ) {
            JavaMethod relatedMethod = (JavaMethod)iterm.next();
            list.add(relatedMethod);
            
            String key = relatedMethod.getJavaClass().getFQN() + "#" + relatedMethod.getSignature();
            JavaMethodList reverseList = (JavaMethodList)reverseMap.get(key);
            if (reverseList == null) {
                reverseList = new JavaMethodList();
                reverseMap.put(key, reverseList);
            }
            reverseList.add(jm);
        }
    }
    
    /**
     * Returns the stored list itself, so changes a caller makes show up in later lookups; an
     * unknown key, including any lookup before collectRelations, gets a new empty list.
     */
    public static JavaMethodList getOverridingMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)overridingMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
    
    /**
     * Reverse lookup: only methods named as a target have an entry, so other methods fall through
     * to a new empty list.
     */
    public static JavaMethodList getOverriddenMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)overriddenMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
    
    public static JavaMethodList getOverloadingMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)overloadingMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
    
    public static JavaMethodList getOverloadedMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)overloadedMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
    
    public static JavaMethodList getImplementingMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)implementingMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
    
    public static JavaMethodList getImplementedMethods(JavaMethod jm) {
        String key = jm.getJavaClass().getFQN() + "#" + jm.getSignature();
        JavaMethodList jml = (JavaMethodList)implementedMap.get(key);
        if (jml != null) {
            return jml;
        } else {
            return new JavaMethodList();
        }
    }
}
