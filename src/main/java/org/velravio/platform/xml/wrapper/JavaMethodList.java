package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of methods.
 *
 */
public class JavaMethodList {
    
    /** A java method list. */
    private ArrayList list = new ArrayList();
    
    /**
     * Creates an empty java method list.
     */
    public JavaMethodList() {
        super();
    }
    
    /**
     * Creates a java method list with a list specified.
     * @param list a list to this instance
     */
    public JavaMethodList(List list) {
        this(list.iterator());
    }
    
    /**
     * Creates a java method list with a java method list specified.
     * @param list a java method list to this instance
     */
    public JavaMethodList(JavaMethodList list) {
        this(list.iterator());
    }
    
    private JavaMethodList(Iterator iter) {
        super();
        while (iter.hasNext()) {
            add((JavaMethod)iter.next());
        }
    }
    
    public void clear() {
        list.clear();
    }
    
    /**
     * Adds a java method specified to this list.
     * @param method the java method to be added to this list
     */
    public boolean add(JavaMethod method) {
        // Null and duplicates are rejected, so the list behaves as a set keyed on class plus
        // signature. A rejected add returns false.
        if (method == null || contains(method)) return false;
        return list.add(method);
    }
    
    public void add(int index, JavaMethod method) {
        // Null or an already-contained method is silently ignored, and nothing is inserted.
        if (method == null || contains(method)) return;
        list.add(index, method);
    }
    
    /**
     * Adds java methods in a list specified to this list.
     * @param list a list of java methods 
     */
    public void addAll(JavaMethodList list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            add(method);
        }
    }
    
    /**
     * Removes a java method specified from this list.
     * @param method the java method to be removed from this list
     */
    public boolean remove(JavaMethod method) {
        // Looks up the stored equal instance first, so a distinct but equal JavaMethod still
        // removes the stored entry.
        return list.remove(getJavaMethod(method));
    }
    
    /**
     * Removes java methods only in this list.
     * @param list a list of java methods contained in this list
     */
    public void removeAll(JavaMethodList list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            remove(method);
        }
    }
    
    /**
     * Removes java methods that are not in both this list and a list specified.
     * @param list a list of java methods
     */
    public void retainAll(JavaMethodList list) {
        // Iterates over a copy, so removing from the backing list during the loop does not disturb
        // the iteration.
        for (Iterator i = getArrayList().iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            if (!list.contains(method)) remove(method);
        }
    }

    /**
     * Check if this list contains a java method specified. 
     * If a java method which has same signature with the specified method is found in this list,
     * this method returns true.
     * @param method an java method to be checked if it is contained in this list
     * @return true if this list contains a specified method, otherwise false
     */
    public boolean contains(JavaMethod method) {
        return getJavaMethod(method) != null;
    }
    
    /**
     * Check if this list contains java methods in a list specified. 
     * This method checks all specified methods using a method {@code contains()}.
     * @param list a list of java methods to be checked if it is contained in this list
     * @return true if this list contains a specified method, otherwise false
     */
    public boolean containsAll(JavaMethodList list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            if (!contains(method)) return false;
        }
        return true;
    }
    
    /**
     * Returns a java method with a java method specified if it exists in this list.
     * @param method a java method in question
     * @return a java method specified if it exists in this list, otherwise null
     */
    public JavaMethod getJavaMethod(JavaMethod method) {
        // The argument must not be null. Comparison uses JavaMethod.equals, i.e. same class and
        // same signature.
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod m = (JavaMethod)i.next();
            if (method.equals(m)) {
                return m;
            }
        }
        return null;
    }
    
    /**
     * Returns a java method which has a signature specified.
     * @param signature a specified signature
     * @return a java method if it exists in this list, otherwise null
     */
    public JavaMethod getJavaMethod(String signature) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            // Exact string match against the getSignature format, for example "foo( int
            // java.lang.String )".
            if (signature.equals(method.getSignature())) {
                return method;
            }
        }
        return null;
    }
    
    /**
     * Returns a java method in an index specified in this list.
     * @param index a specified index
     * @return a java method in a specified index
     */
    public JavaMethod get(int index) {
        // Indices at or beyond the size yield null rather than an exception.
        if (index < size()) {
            return (JavaMethod)list.get(index);
        }
        return null;
    }
    
    /**
     * Returns whether this list is empty.
     * @return true if this list is empty, otherwise false
     */
    public boolean isEmpty() {
        if (size() == 0) return true;
        return false;
    }    

    /**
     * Returns the number of elements in this list.
     * @return a number of elements in this list
     */
    public int size() {
        return list.size();
    }
    
    /**
     * Returns an iterator over the elements in this list in proper sequence.
     * @return an iterator for this list
     */
    public Iterator iterator() {
        return list.iterator();
    }
    
    /**
     * Returns array objects of this list.
     * @return an ArrayList object
     */
    public ArrayList getArrayList() {
        // A shallow copy: changing it leaves this list unchanged, but the elements are shared.
        ArrayList methods = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod method = (JavaMethod)i.next();
            methods.add(method);
        }
        return methods;
    }
    
    /**
     * Prints this instance on console.
     */
    public void print() {
        System.out.println("METHODS = " + toString());
    }
    
    /**
     * Returns a string represents this instance.
     * @return a string representation of this instance
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        // Example output is "[ foo( ) bar( int ) ]"; an empty list gives "[ ]".
        for (Iterator i = list.iterator(); i.hasNext();) {
            JavaMethod m = (JavaMethod)i.next();
            buf.append(" ");
            buf.append(m.getSignature());
        }
        buf.append(" ]");
        return buf.toString();
    }
}
