/*
 * Holds an ordered list of JavaField entries in which the add methods skip null and any field
 * equal under JavaField.equals, that is same class and same name, rather than the same object.
 * Every lookup is a linear scan through getJavaField, so add, remove and contains cost time in
 * proportion to the size, and the bulk operations multiply that by the other list's size. The
 * public constructors copy references through a private iterator constructor that does no null or
 * duplicate filtering.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * フィールドを表すJavaFieldインスタンスのリストを管理するためのクラスです．
 */
public class JavaFieldList {
	
	/**
	 * A raw list; elements are cast to JavaField whenever they are read.
	 */
	private ArrayList list = new ArrayList();
	
	public JavaFieldList() {
	}

	public JavaFieldList(List l) {
		this(l.iterator());
	}
	
	public JavaFieldList(JavaFieldList l) {
		this(l.iterator());
	}
	
	/**
	 * References are copied as-is, so nulls or equal fields in the source survive here, unlike
	 * with add.
	 */
	private JavaFieldList(Iterator iter) {
		while (iter.hasNext()) {
			list.add(iter.next());
		}
	}
	
	/**
	 * リストを空にします．
	 */
	public void clear() {
		list.clear();
	}

	/**
	 * フィールドをリストに加えます．  
	 * フィールドが存在しない（null）あるいはすでに含まれている場合は、何もしません．
	 * @param jf 加えるフィールド．
	 * @return 成功時はtrue、失敗時にはfalseを返します．
	 */
	public boolean add(JavaField jf) {
		// False for null or when an equal field is already present; otherwise the ArrayList
		// result, which is true.
		if (jf != null && !contains(jf)) {
			return list.add(jf);
		} else {
			return false;
		}
	}

	/**
	 * フィールドをリストに加えます．  
	 * フィールドが存在しない（null）あるいはすでに含まれている場合は、何もしません．
	 * @param index 追加するインデクス．
	 * @param jf 加えるフィールド．
	 */
	public void add(int index, JavaField jf) {
		if (jf != null && !contains(jf)) {
			// The index goes straight to ArrayList.add, so an index outside 0..size throws
			// IndexOutOfBoundsException; a null or duplicate is skipped without notice.
			list.add(index, jf);
		} 
	}
	
	/**
	 * あるリストに含まれるすべてのフィールドをこのリストに加えます．
	 */
	public void addAll(JavaFieldList jfList) {
		Iterator iter = jfList.iterator();
		while (iter.hasNext()) {
			JavaField cf = (JavaField)iter.next();
			add(cf);
		}
	}
	
	/**
	 * このリストから，指定されたフィールドを削除します．
	 * @return 成功時にはtrue，失敗時にはfalseを返します．
	 */
	public boolean remove(JavaField jf) {
		// The stored equal element is looked up first, so another instance with the same class and
		// name removes the stored one; when none matches, remove(null) is called and returns false
		// unless a null was copied in by a constructor.
		return list.remove(getJavaField(jf));
	}
	
	/**
	 * あるリストに含まれるすべて要素に対し，このリストから削除します．
	 */
	public void removeAll(JavaFieldList jl) {
		Iterator iter = jl.iterator();
		while (iter.hasNext()) {
			JavaField cf = (JavaField)iter.next();
			remove(cf);
		}
	}

	/**
	 * あるリストに含まれる要素のみ，このリストから残し，他の要素を削除します．
	 */
	public void retainAll(JavaFieldList jl) {
		// The loop walks a copy from getArrayList, so removing from the live list during iteration
		// does not raise ConcurrentModificationException.
		Iterator iter = getArrayList().iterator();
		while (iter.hasNext()) {
			JavaField cf = (JavaField)iter.next();
			if (! jl.contains(cf)) {
				remove(cf);
			}
		}
	}
	
	/**
	 * 指定されたフィールドが含まれているかどうかを調べます．
	 * @return 含まれている場合にtrue，含まれていない場合にfalseを返します．
	 */
	public boolean contains(JavaField jf) {
		// The argument must not be null, since getJavaField calls equals on it.
		return getJavaField(jf) != null;
	}
	
	/**
	 * あるリストに含まれる要素すべてを含んでいるかどうかを調べます．
	 * @return すべて含まれている場合にtrue，そうでないない場合にfalseを返します．
	 */
	public boolean containsAll(JavaFieldList jl) {		
		Iterator iter = jl.iterator();
		while (iter.hasNext()) {
			JavaField jf = (JavaField)iter.next();
			if (!contains(jf)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * このリストのうち,指定されたフィールドと等しい要素を求めます．
	 * @return 指定したフィールドを表すJavaFieldインスタンス．
	 */
	public JavaField getJavaField(JavaField jFld) {
		for (JavaField jf : (ArrayList<JavaField>)list) {
			// Returns the first stored element that matches, which may be a different instance
			// from the argument.
			if (jFld.equals(jf)) {
				return jf;
			}
		}
		return null;
	}

	/**
	 * このリストのうち,名前で指定されたフィールドを求めます．
	 * @return 指定したフィールドを表すJavaFieldインスタンス．
	 */
	public JavaField getJavaField(String name) {
		for (JavaField jf : (ArrayList<JavaField>)list) {
			// Matching is by name alone, ignoring the class, so with same-named fields from two
			// classes the first in list order wins.
			if (name.equals(jf.getName())) {
				return jf;
			}
		}
		return null;
	}

	/**
	 * このリストのうち，指定されたインデクスの要素を求めます．
	 * @param index インデクス．
	 * @return 指定されたインデクスに対応したフィールド．
	 */
	public JavaField get(int index) {
		// An index at or beyond size gives null, while a negative index reaches list.get and
		// throws.
		if (index < size()) {
			return (JavaField)list.get(index);
		}
		return null;
	}

	/**
	 * リストが空か調べます．
	 * @return 空の時にtrue．
	 */
	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		}
		return false;
	}

	/** 
	 * フィールド数を返します．
	 * @return フィールド数．
	 */
	public int size() {
		return list.size();
	}

	/** 
	 * イテレータを返します．
	 * @return イテレータ．
	 */
	public Iterator iterator() {
		return list.iterator();
	}

	/** 
	 * ArrayListを返します．
	 * @return フィールドを格納したArrayListの複製．
	 */
	public ArrayList getArrayList() {
		// A shallow copy: changing it leaves this list alone, but the JavaField objects are
		// shared.
		ArrayList newList = new ArrayList();
		for (JavaField jf : (ArrayList<JavaField>)list) {
			newList.add(jf);
		}
		return newList;
	}
	
	/**
	 * 出力ユーティリティです．
	 */
	public void print() {
		System.out.println("FIELDS = " + toString());
	}
		
	/**
	 * リスト内のフィールドの名前を連結して返します．
	 * @return フィールドの名前の文字列．
	 */
	public String toString() {
		// Names are joined with a leading space each; two fields a and b give "[ a b ]", and an
		// empty list gives "[ ]".
		StringBuffer b = new StringBuffer();
		b.append("[");
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			b.append(" ");
			b.append(((JavaField)iter.next()).getName());
		}
		b.append(" ]");
		return b.toString();
	}

}
