/*
 * Holds an ordered list of JavaVariable objects in which the adding methods skip null and any
 * variable already present under strictlyEquals, meaning the same file and the same element id.
 * Removal and lookup first find the stored entry by strictlyEquals, so a different wrapper object
 * for the same element still matches it. contains instead uses the looser equals, which compares
 * ident ids. Index-based accessors return null rather than throwing for an index at or past the
 * size.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A wrapper class for a list of JavaVariable objects.
 * 
 * @see JavaExpr
 * @see JavaVariableList
 */
public class JavaVariableList {

    /** ArrayListオブジェクト */
    private ArrayList list = new ArrayList();

    /**
     * 空のJavaVariableListを作成する．
     */
    public JavaVariableList() {
    }

    /**
     * 指定されたJavaVariableListから，JavaVariableListを作成する．
     * @param variables JavaVariableオブジェクト
     */
    public JavaVariableList(JavaVariableList variables) {
        // Copies entries straight into the backing list in the same order, without the duplicate
        // check; the JavaVariable objects are shared with the source, not cloned.
        Iterator iterator = variables.iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            list.add(variable);
        }
    }

    /**
     * 空にする．
     */
    public void clear() {
        list.clear();
    }

    /**
     * 指定された変数をオブジェクトを追加する．
     * ただし，重複する場合は追加しない．
     * @param variable 変数を表すオブジェクト
     * @return JavaVariableListに追加された場合はtrue，そうでない場合はfalse
     */
    public boolean add(JavaVariable variable) {
        // Returns false for null or an already present variable; otherwise ArrayList.add returns
        // true.
        if (variable != null && !strictlyContains(variable)) {
            return list.add(variable);
        } else {
            return false;
        }
    }

    /**
     * 指定した要素をJavaVariableListに追加する．
     * ただし，重複する場合は追加しない．
     * @param index 追加する位置
     * @param variable 変数を表すオブジェクト
     */
    public void add(int index, JavaVariable variable) {
        // index must lie between 0 and size(), otherwise ArrayList throws IndexOutOfBoundsException.
        if (variable != null && !strictlyContains(variable)) {
            // A null or already present variable is ignored, and no return value signals that.
            list.add(index, variable);
        }
    }

    /**
     * 指定された変数をJavaVariableListに追加する．
     * ただし，重複する場合は追加しない．
     * @param variables JavaVariableオブジェクトのリスト
     */
    public void addAll(JavaVariableList variables) {
        Iterator iterator = variables.iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            // Goes through add, so nulls and duplicates are skipped, including duplicates inside
            // the given list; for example adding [a, b] to [b] gives [b, a].
            add(variable);
        }
    }

    /**
     * JavaVariableオブジェクトを除外する．
     * @param variable 変数を表すオブジェクト
     * @return JavaVarialbelistから要素を削除できた場合はtrue，そうでない場合はfalse
     */
    public boolean remove(JavaVariable variable) {
        // The stored entry is found by strictlyEquals first because ArrayList.remove matches with
        // Object.equals; when nothing matches, null is passed and nothing is removed, since add
        // never stores null.
        return list.remove(getJavaVariable(variable));
    }

    /**
     * JavaVariableListの変数を除外する．
     * @param variables JavaVariableListオブジェクト
     */
    public void removeAll(JavaVariableList variables) {
        // A copy is walked, so the list may be given itself.
        Iterator iterator = new JavaVariableList(variables).iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            remove(variable);
        }
    }

    /**
     * 指定された変数リストに含まれる変数だけを保持し，それ以外の変数をJavaVariableListから除外する．
     * @param variables 変数オブジェクトのリスト
     */
    public void retainAll(JavaVariableList variables) {
        // Iterates over a snapshot so that removing entries does not disturb the iteration; for
        // example keeping [b] in [a, b, c] leaves [b].
        Iterator iterator = new ArrayList(list).iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            if (!variables.strictlyContains(variable)) {
                remove(variable);
            }
        }
    }

    /**
     * JavaVariableListに，変数が含まれるか否かを返す．
     * 変数は，その変数が在る場所の"id"が等しい場合同じものとみなす．
     * @param variable 変数を表すオブジェクト
     * @return JavaVariableListに指定された変数が含まれる場合はtrue，そうでない場合はfalse
     */
    public boolean strictlyContains(JavaVariable variable) {
        // Matches by strictlyEquals through the private lookup below.
        return getJavaVariable(variable) != null;
    }

    /**
     * JavaVariableListに，変数が含まれるか否かを返す．
     * 変数は，変数IDが等しいか否かで判断する．
     * @param variable 変数を表すオブジェクト
     * @return JavaVariableListに指定された変数が含まれる場合はtrue，そうでない場合はfalse
     */
    public boolean contains(JavaVariable variable) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JavaVariable stored = (JavaVariable)iterator.next();
            // Uses equals on ident ids, so another occurrence of the same variable counts; the
            // argument must not be null, since equals is called on it.
            if (variable.equals(stored)) {
                return true;
            }
        }
        return false;
    }

    /**
     * JavaVariableListに，指定された変数リストのすべての変数が含まれるか否かを返す．
     * 変数は，その変数が在る場所の"id"が等しいか否かで判断する．
     * @param variables 変数オブジェクトのリスト
     * @return JavaVariableListに指定された変数リストのすべての変数が含まれる場合はtrue，そうでない場合はfalse
     */
    public boolean strictlyContainsAll(JavaVariableList variables) {
        // An empty argument list gives true.
        Iterator iterator = variables.iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            if (!strictlyContains(variable)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 指定された変数と等しい変数を表すオブジェクトをJavaVariableListから取得する．
     * 変数は，その変数が在る場所の"id"が等しいか否かで判断する．
     * @param variable 変数を表すオブジェクト
     * @return 指定された変数と等しい変数を表すオブジェクト
     */
    private JavaVariable getJavaVariable(JavaVariable variable) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JavaVariable stored = (JavaVariable)iterator.next();
            // Returns the first match in list order.
            if (variable.strictlyEquals(stored)) {
                return stored;
            }
        }
        return null;
    }

    /**
     * 指定された変数名の変数が含まれている場合，それに対応するJavaVariableオブジェクトを返す．
     * @param varName 変数名
     * @return JavaVariableオブジェクト
     */
    public JavaVariable getJavaVariable(String varName) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            // Returns only the first entry with that name, even if several different variables
            // share it.
            if (varName.equals(variable.getName())) {
                return variable;
            }
        }
        return null;
    }

    /**
     * 指定した場所の変数オブジェクトを取得する．
     * @param index 変数の位置
     * @return JavaVariableオブジェクト
     */
    public JavaVariable get(int index) {
        // An index at or past the size gives null; a negative index reaches ArrayList and throws
        // IndexOutOfBoundsException.
        if (index < size()) {
            return (JavaVariable)list.get(index);
        } else {
            return null;
        }
    }

    /**
     * 指定した場所の変数オブジェクトを削除する．
     * @param index 変数の入っている場所
     * @return 直前にremoveされたJavaVariableオブジェクト
     */
    public JavaVariable remove(int index) {
        if (index < size()) {
            // Removes by position, without any equality check.
            return (JavaVariable)list.remove(index);
        } else {
            return null;
        }
    }

    /**
     * 最初のJavaVariableオブジェクトを取得する．
     * @return JavaVariableオブジェクト
     */
    public JavaVariable getFirst() {
        if (size() != 0) {
            return get(0);
        } else {
            return null;
        }
    }

    /**
     * 最後のJavaVariableオブジェクトを取得する．
     * @return JavaVariableオブジェクト
     */
    public JavaVariable getLast() {
        if (size() != 0) {
            // Reads the last position, size minus one, after the emptiness check.
            return get(list.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * 最初のJavaVariableオブジェクトを削除し，そのオブジェクトを返す．
     * @return 直前にremoveされたJavaVariableオブジェクト
     */
    public JavaVariable removeFirst() {
        if (size() != 0) {
            // Delegates to remove(int) once the list is known not to be empty.
            return remove(0);
        } else {
            return null;
        }
    }

    /**
     * 最後のJavaVariableオブジェクトを削除し，そのオブジェクトを返す．
     * @return 直前にremoveされたJavaVariableオブジェクト
     */
    public JavaVariable removeLast() {
        if (size() != 0) {
            return remove(list.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * このリストが空であるか否かを判定する．
     * @return このリストが空ならtrue，そうでない場合はfalse
     */
    public boolean isEmpty() {
        if (size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * このリストの変数数を返す．
     * @return JavaVariableListに含まれる変数の数
     */
    public int size() {
        return list.size();
    }

    /**
     * このJavaVariableListのIteratorオブジェクトを取得する．
     * @return Iteratorオブジェクト
     */
    public Iterator iterator() {
        // Returns the backing list's iterator, so its remove changes this list directly.
        return list.iterator();
    }

    /**
     * このJavaVariableListをコンソールに出力する．
     */
    public void print() {
        System.out.println("VARS = " + toString());
    }

    /**
     * このJavaVariableListの内容を返す．
     * @return 変数の内容を含む文字列
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JavaVariable variable = (JavaVariable)iterator.next();
            buffer.append(" ");
            buffer.append(variable.getName());
            buffer.append("@");
            buffer.append(variable.getTypeFqn());
        }
        // An empty list returns "" because there is no leading space to cut.
        if (buffer.length() != 0) {
            return buffer.substring(1);
        } else {
            return "";
        }
    }
}
