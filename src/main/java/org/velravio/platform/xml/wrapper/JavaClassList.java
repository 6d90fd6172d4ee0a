/*
 * Keeps an ordered list of JavaClass wrappers that behaves like a set keyed by fully qualified
 * name: the add methods skip null and any class whose fqn is already present, as tested through
 * JavaClass.equals. Lookups, contains and remove scan the list linearly. Index access returns null
 * instead of throwing when the index is at or past the end.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JavaClassList {

    private ArrayList list;

    public JavaClassList() {
        list = new ArrayList();
    }

    /**
     * Both public copy constructors feed the private iterator constructor, which re-adds each
     * element so that duplicates by fqn are dropped; a List must hold only JavaClass objects, or
     * the cast fails.
     */
    public JavaClassList(List jlist) {
        this(jlist.iterator());
    }

    public JavaClassList(JavaClassList jlist) {
        this(jlist.iterator());
    }

    private JavaClassList(Iterator iter) {
        this();
        while (iter.hasNext()) {
            add((JavaClass)iter.next());
        }
    }

    public void clear() {
        list.clear();
    }

    /**
     * Returns false when jc is null or its fqn is already in the list; the positional add below
     * silently does nothing in those cases.
     */
    public boolean add(JavaClass jc) {
        if (jc != null && !contains(jc)) {
            return list.add(jc);
        }
        return false;
    }

    public void add(int location, JavaClass jc) {
        if (jc != null && !contains(jc)) {
            list.add(location, jc);
        }
    }

    public void addAll(JavaClassList jlist) {
        Iterator iter = jlist.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            add(e);
        }
    }

    /**
     * The stored element with jc's fqn is looked up first and that instance is removed, so a
     * different wrapper with the same fqn still removes the match. When none is found,
     * ArrayList.remove gets null and returns false, since nulls are never added.
     */
    public boolean remove(JavaClass jc) {
        return list.remove(getJavaClass(jc));
    }

    public void removeAll(JavaClassList jlist) {
        Iterator iter = jlist.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            remove(e);
        }
    }

    public void retainAll(JavaClassList jlist) {
        // iterate over a copy so that removing from this list is safe
        Iterator iter = getArrayList().iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            if (!jlist.contains(e)) {
                remove(e);
            }
        }
    }

    public boolean contains(JavaClass jc) {
        return getJavaClass(jc) != null;
    }

    public boolean containsAll(JavaClassList jlist) {
        Iterator iter = jlist.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            if (!contains(e)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the stored element whose fqn equals jc's; jc must not be null, since its equals is
     * called.
     */
    public JavaClass getJavaClass(JavaClass jc) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            if (jc.equals(e)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Matches by fqn string; nm must not be null.
     */
    public JavaClass getJavaClass(String nm) {
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            if (nm.equals(e.getFqn())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Only the upper bound is checked, so an index at or past size gives null.
     */
    public JavaClass get(int idx) {
        if (idx < size()) {
            return(JavaClass)list.get(idx);
        }
        return null;
    }

    public JavaClass remove(int idx) {
        if (idx < size()) {
            return(JavaClass)list.remove(idx);
        }
        return null;
    }

    public JavaClass getFirstClass() {
        if (list.size() != 0) {
            return get(0);
        }
        return null;
    }

    public JavaClass getLast() {
        if (list.size() != 0) {
            return get(list.size() - 1);
        }
        return null;
    }

    public JavaClass removeFirst() {
        if (list.size() != 0) {
            return remove(0);
        }
        return null;
    }

    public JavaClass removeLast() {
        if (list.size() != 0) {
            return remove(list.size() - 1);
        }
        return null;
    }

    public boolean isEmpty() {
        if (size() == 0) {
            return true;
        }
        return false;
    }

    public int size() {
        return list.size();
    }

    public Iterator iterator() {
        return list.iterator();
    }

    /**
     * Returns a new ArrayList holding the same JavaClass objects, so changing it does not change
     * this list; retainAll relies on that.
     */
    public ArrayList getArrayList() {
        ArrayList newList = new ArrayList();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            newList.add(e);
        }
        return newList;
    }

    public void print() {
        System.out.println("CLASSES = " + toString());
    }

    /**
     * Puts a space before each fqn, giving for example "[ a.B c.D ]", or "[ ]" when the list is
     * empty.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            JavaClass e = (JavaClass)iter.next();
            sb.append(" ");
            sb.append(e.getFqn());
        }
        sb.append(" ]");
        return sb.toString();
    }
}
