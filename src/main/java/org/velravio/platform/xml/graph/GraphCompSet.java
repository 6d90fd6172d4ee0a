package org.velravio.platform.xml.graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A set of the elements of graph node or edge.
 */
public class GraphCompSet {

    /**
     * A set of the elements.
     */
    private List set;
	
    /**
     * Constructs an empty element set.
     *
     */
    public GraphCompSet() {
        // Backed by a list. Membership uses GraphComp.equals(GraphComp), so each lookup is a
        // linear scan.
        set = new ArrayList();    
    }
    
    /**
     * Constructs an element set containing the elements of the specified set.
     *
     * @param set a set whose elements are copied into this element set
     */
    public GraphCompSet(GraphCompSet set) {
        // Copies the element references, not the elements. No duplicate check is needed when the
        // source was filled only through add.
        this(set.iterator());
    }

    /**
     * Constructs an element set with the elements specified by 
     * an iterator.
     * 
     *  @param iterator an iterator iterating the elements added to this set
     */
    public GraphCompSet(Iterator iterator) {
        set = new ArrayList();
        // Elements are appended without a duplicate check, so an iterator that yields equal
        // elements leaves duplicates in the set.
        setGraphComp(iterator);
    }

    /**
     * Removes all elements of this set.
     * The set will be empty after this call returns.
     */
    public void clear() {
        set.clear();
    }

    /**
     * Adds a specified element to this set.
     * 
     * @param comp the element to be added
     * @return <code>true</code> if the specified element is added to this set
     */
    public boolean add(GraphComp comp) {
        // An element equal to one already present is rejected and the stored one is kept. For
        // example, adding b when a.equals(b) returns false and a stays.
        if (getGraphComp(comp) == null) {
            return set.add(comp);
        }
        return false;
    }
    
    /**
     * Removes the specified element from this set.
     * 
     * @param comp the element to remove
     * @return <code>true</code> if the specified element is found and removed from this set
     */
    public boolean remove(GraphComp comp) {
        // Removes the stored element that equals comp, which may be a different object from comp
        // itself.
        GraphComp comp1 = getGraphComp(comp);
        if (comp1 != null) {
            return set.remove(comp1);
        }
        return false;
    }
    
    /**
     * Copies the elements of the set specified by <code>set</code>
     * into this set. All the previous elements of this set are removed from this set.
     * 
     * @param set the set whose elements are copied into this set
     */
    public void copy(GraphCompSet set) {
        this.set.clear();
        setGraphComp(set.iterator());
    }
    
    /**
     * Indicates whether a specified element is found in this set.
     * 
     * @param comp the element to search
     * @return <code>true</code> if the specified element is found in this set;
     * <code>false</code> if otherwise
     */
    public boolean contains(GraphComp comp) {
        return getGraphComp(comp) != null;
    }

    /**
     * Indicates whether this set is empty.
     * 
     * @return <code>true</code> if this set is empty; <code>false</code> if otherwise
     */
    public boolean isEmpty() {
        return set.isEmpty();
    }
    
    /**
     * Returns the number of elements of this set.
     * 
     * @return the number of elements
     */
    public int size() {
        return set.size();
    }

    /**
     * Returns an iterator iterating this set.
     * 
     * @return an iterator of the elements of this set
     */
    public Iterator iterator() {
        return set.iterator();
    }

    /**
     * Returns the first element of this set.
     * 
     * @return the first element
     */
    public GraphComp getFirst() {
        // Throws IndexOutOfBoundsException when the set is empty.
        return (GraphComp)set.get(0);
    }

    /**
     * Adds the specified elements to this set.
     * 
     *  @param iterator an iterator iterating the elements added to this set
     */
    private void setGraphComp(Iterator iterator) {
        while (iterator.hasNext()) {
            GraphComp comp = (GraphComp)iterator.next();
            set.add(comp);
        }
    }
    
    /**
     * Returns the specified element if it is found in this set.
     * 
     * @param comp the element to find in this set
     * @return the element if found in this set; <code>null</code> if not
     */
    private GraphComp getGraphComp(GraphComp comp) {
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            GraphComp comp1 = (GraphComp)iter.next();
            // The argument's equals is called with a GraphComp, so the GraphComp overload is used.
            // A null comp throws NullPointerException.
            if (comp.equals(comp1)) {
                return comp1;
            }
        }
        return null;
    }
    
    /**
     * Indicates whether this set is equal to the set specified by <code>set</code>.
     * 
     * @param set the set to compare with this one
     * @return the <code>true</code> if both sets are equal
     */
    public boolean equals(GraphCompSet set) {
        // Equal means neither side has an element missing from the other. For example, {a, b}
        // equals {b, a}, but {a} does not equal {a, b}.
        GraphCompSet onlyHere = difference(set);
        GraphCompSet onlyThere = set.difference(this);
        return onlyHere.isEmpty() && onlyThere.isEmpty();
    }

    /**
     * Returns the union of this set and the set specified by <code>set</code>.
     * 
     * @param set the set to calculate the union together with this set
     * @return the union of the sets
     */
    public GraphCompSet union(GraphCompSet set) {
        GraphCompSet set1 = new GraphCompSet(this);
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            GraphComp comp = (GraphComp)iter.next();
            set1.add(comp);
        }
        return set1;
    }

    /**
     * Returns the intersection of this set and the set specified by <code>set</code>.
     * 
     * @param set the set to calculate the intersection together with this set
     * @return the intersection of the sets
     */
    public GraphCompSet intersection(GraphCompSet set) {
        GraphCompSet set1 = new GraphCompSet();
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            GraphComp comp = (GraphComp)iter.next();
            // This uses List.contains, which relies on Object.equals rather than GraphComp.equals.
            // Elements in the result come from the argument set.
            if (this.set.contains(comp)) {
                set1.add(comp);
            }
        }
        return set1;
    }

    /**
     * Returns the difference of this set and the set specified by <code>set</code>.
     * 
     * @param set the set to calculate the difference together with this set
     * @return the difference of the sets
     */
    public GraphCompSet difference(GraphCompSet set) {
        // Starts from a copy of this set, so neither operand is modified.
        GraphCompSet set1 = new GraphCompSet(this);
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            GraphComp comp = (GraphComp)iter.next();
            set1.remove(comp);
        }
        return set1;
    }
    
    /**
     * Indicates whether this set is a subset of the set specified by <code>set</code> or equal to it.
     * 
     * @param set the set to compare with this set
     * @return <code>true</code> if this set is a subset of the other set or equal to it;
     * <code>false</code> if otherwise
     */
    public boolean subsetEqual(GraphCompSet set) {
        return difference(set).isEmpty();
    }

    /**
     * Indicates whether this set is a subset of the set specified by <code>set</code>.
     * 
     * @param set the set to compare with this set
     * @return <code>true</code> if this set is a subset of the other set; 
     * <code>false</code> if otherwise or if it is equal to the other set
     */
    public boolean subset(GraphCompSet set) {
        // Strict subset: a set equal to the argument gives false.
        return subsetEqual(set) && !equals(set);
    }
    
    /**
     * Returns an array containing all of the elements of this set.
     * 
     * @return an array containing all of the elements of this set
     */
    public GraphComp[] toArray() {
        GraphComp[] comp = new GraphComp[set.size()];
        int pos = 0;
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            GraphComp comp1 = (GraphComp)iter.next();
            comp[pos] = comp1;
            pos++;
        }
        return comp;
    }
    
    /**
     * Prints out the elements of this set to the standard output.
     */
    public void print() {
        for (Iterator iter = set.iterator(); iter.hasNext();) {
            // Every element is cast to GraphNode, so this works only for node sets. A set holding
            // edges throws ClassCastException.
            GraphNode node = (GraphNode)iter.next();
            node.print();
        }
    }
}
