/*
 * Wraps one field declaration element of the XML form of the analysed source and answers questions
 * about that field. The constructor resolves the enclosing class and builds a JavaVariable from
 * the first "Expr" child, then moves it to the front of the inherited defined-variable list. Name,
 * type, fully qualified type and access are read from the element on first call and cached in
 * fields. Modifier checks read "yes" attributes, but for a field of an interface isPublic, isFinal
 * and isStatic return true whatever the attributes say. Fields that share one declaration are
 * found by comparing each class field node's "typefirst" attribute with the id of this field's
 * type node.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 全対象ソース中のフィールドを表すクラスです．
 */
public class JavaField extends JavaStatement {

	/*
	 * 1つのフィールド宣言に含まれる1つの識別子をfirstとすると，識別子単位（宣言フィールド単位）で考える．
	 * jv - firstの識別子に対するJavaVariableインスタンス
	 */
	protected String name = null;
	/**
	 * Caches for getType, getTypeFqn and getAccess; null means not yet computed, so a null result
	 * is recomputed on the next call.
	 */
	private String type = null;
	private String fqn = null;
	private String access = null;
	
	/**
	 * Set only when the first child found is named "Expr"; otherwise it stays null, yet getName
	 * and getIdentNode dereference it.
	 */
	private JavaVariable jv;         // 宣言されたフィールドのJavaVariableインスタンス．
	/**
	 * Filled by getMethodCallNodes and returned as the same instance each time, so a caller that
	 * modifies the returned list modifies this cache.
	 */
	private ArrayList mcalls = null; // このフィールドが関わるすべてのメソッド呼び出し
	private JavaClass jclass;        
	
	protected JavaField() {
	}
	
	public JavaField(Node node) {
		super(node);

		// The enclosing class is resolved once here and reused by the modifier checks and the
		// sibling lookups.
		jclass = getJavaClass(elem);
		
		Node nd = getFirstChildNode(elem, "Expr");
		// The name is checked before building the variable, so a JavaVariable is made only from an
		// element named "Expr".
		if (nd.getNodeName().equals("Expr")) {
			jv = new JavaVariable(nd, elem);
			// Removing and then adding at the front keeps jv from appearing twice and makes the
			// declared field the first defined variable.
			removeDefVariable(jv);
			addDefVariableFirst(jv);
		}
	}

	/**
	 * フィールドの名前を求めます．
	 * @return フィールドの名前（識別子）．
	 */
	public String getName() {
		if (name == null) {
			name = jv.getName();
		}
		return name;
	}

	/**
	 * フィールドの型の名前を求めます．
	 * <ul>
	 * <li>プリミティブ型では，"int", "double", "boolean", "char"などが該当します．
	 * <li>配列の場合は，配列の要素の型を表す文字列に対して，"[", "]"を続けたものになります．
	 * <li>クラス・インターフェースの場合は，宣言されたときの型の名前を表す文字列です．
	 * <li>配列の要素のクラス・インターフェース型の場合は，それに対して"[", "]"を続けたものとなります．
     * <li>多次元配列の場合は"[", "]"が複数続きます．要素の型に続く"[", "]"が1セットの場合が1次元配列です．
	 * </ul>
	 * @return フィールドの型の名前．
	 */
	public String getType() {
		if (type == null) {
			type = getElemType(elem);
		}
		return type;
	}

	/**
	 * フィールドの型の完全修飾名を求めます．
	 * <ul>
	 * <li>プリミティブ型では，"int", "double", "boolean", "char"などが該当します．
	 * <li>配列に対しては，配列の要素の型を表す文字列に対して，"[", "]"を続けたものになります．
	 * <li>クラス・インターフェースの場合は，それが定義されているファイル中のimport文を用いて完全修飾名に変換されたクラス・インターフェース名です．
     * "java.lang.String"など．java.langはimportしたものとして扱います．それ以外のパッケージ名の場合はimportされたものでないとみなします．
	 * <li>配列の要素のクラス・インターフェース型の場合は，それに対して"[", "]"を続けたものとなります．
     * <li>多次元配列の場合は"[", "]"が複数続きます．要素の型に続く"[", "]"が1セットの場合が1次元配列です．
	 * </ul>
	 * @return フィールドの型の完全修飾名．
	 */
	public String getTypeFqn() {
		if (fqn == null) {
			fqn = getElemTypeFqn(elem);
		}
		return fqn;
	}

	/**
	 * 要素の識別のためのIDを返します．このIDにより,要素を重複無しに識別できます．
	 * @return　IDの文字列．
	 */
	public String getElemId() {
		return getElemId(elem);
	}

	/**
	 * フィールドを定義しているクラスのJavaClassインスタンスを求めます．
	 * @return クラスを表すJavaClassインスタンス．
	 */
	public JavaClass getJavaClass() {
		return jclass;
	}

	/**
	 * フィールドのアクセス権を表す文字列．
	 * <ul>
	 * <li>public : "Public"
	 * <li>protected : "Protected"
	 * <li>private : "Private"
	 * <li>プログラム上で明示されていない（アクセス権が指定されていない）場合は"Default"が返されます．
	 * </ul>
	 * @return アクセス権を表す文字列．
	 */
	public String getAccess() {
		if (access == null) {
			// getAttribute yields "" when the attribute is absent, and that is mapped to
			// "Default"; a field written as "int x;" therefore reports "Default" and isDefault
			// returns true.
			access = elem.getAttribute("access");
			if (access.length() == 0) {
				access = "Default";
			}
		}
		return access;
	}

	/**
	 * このフィールドが使用・定義されるすべてのメソッド呼び出し式のノードを求めます．
	 * @return　"MethodCall", "CtorCall", "SpCtorCall"の順に，該当する要素のXMLノードを格納したArrayList．
	 */
	public ArrayList getMethodCallNodes() {
		if (mcalls == null) {
			// Descendants under "Expr" are gathered by kind, so the list holds all MethodCall
			// nodes, then CtorCall, then SpCtorCall, not source order.
			mcalls = getDescendantNodes(elem, "Expr", "MethodCall");
			mcalls.addAll(getDescendantNodes(elem, "Expr", "CtorCall"));
			mcalls.addAll(getDescendantNodes(elem, "Expr", "SpCtorCall"));
		}
		return mcalls;
	}

	/**
	 * このフィールドの定義で使用されているすべての型を表すJavaClassのリストを求めます．
	 * @return クラスやインターフェースを表すJavaClassインスタンスを格納したJavaClassList．
	 */
	public JavaClassList getUsedTypes() {
		JavaClassList classList = new JavaClassList();
		// Each type node is wrapped in a JavaType, and types that resolve to no JavaClass (null)
		// are skipped.
		for (Element te : (ArrayList<Element>)getTypeNodes()) {
			JavaClass jc = (new JavaType(te)).getReferredJavaClass();
			if (jc != null) {
				classList.add(jc);
			}
		}
		return classList;
	}
	
	/**
	 * This is an overload taking JavaField, not an override of Object.equals; it holds only when
	 * both fields are in the same class and have the same name, and JavaFieldList relies on it.
	 */
	public boolean equals(JavaField jf) {
		return (jf != null && isInTheSameClass(jf) && getName().equals(jf.getName()));
	}

	/** フィールドのアクセス権が"public", あるいはそのフィールドを定義しているクラスがインターフェースである場合に，trueを返します． */
	public boolean isPublic() {
		// Interface fields are treated as public before the access attribute is consulted, so an
		// interface field with no "access" attribute still reports public.
		if (getJavaClass() != null && getJavaClass().isInterface()) { 
			return true;
		}
		return getAccess().equals("Public");
	}

	/** フィールドのアクセス権が"protected"である場合に，trueを返します． */
	public boolean isProtected() {
		return getAccess().equals("Protected");
	}

	/** フィールドのアクセス権が"private"である場合に，trueを返します． */
	public boolean isPrivate() {
		return getAccess().equals("Private");
	}

	/** フィールドのアクセス権が"default"である場合に，trueを返します． */
	public boolean isDefault() {
		return getAccess().equals("Default");
	}

	/** フィールドが"final"である，あるいはそのフィールドを定義しているクラスがインターフェースである場合に，trueを返します． */
	public boolean isFinal() {
		if (getJavaClass() != null && getJavaClass().isInterface()) { 
			return true;
		}
		// Only the exact value "yes" counts; a missing attribute gives "" and so false.
		return elem.getAttribute("final").equals("yes");
	}

	/** フィールドが"static"である，あるいはそのフィールドを定義しているクラスがインターフェースである場合に，trueを返します． */
	public boolean isStatic() {
		if (getJavaClass() != null && getJavaClass().isInterface()) { 
			return true;
		}
		return elem.getAttribute("static").equals("yes");
	}

	/** フィールドが"volatile"である場合に，trueを返します． */
	public boolean isVolatile() {
		return elem.getAttribute("volatile").equals("yes");
	}

	/** フィールドが"transient"である場合に，trueを返します． */
	public boolean isTransient() {
		return elem.getAttribute("transient").equals("yes");
	}

	/** フィールドが省略変数である場合に，trueを返します． */
	public boolean isOmitted() {
		return elem.getAttribute("omitted").equals("yes");
	}

	/** フィールドが定義された (initializeされた) 場合に，trueを返します． */
	public boolean hasDefined() {
		return elem.getAttribute("write").equals("yes");
	}

	/**
	 * フィールドの修飾を表す文字列を返します．
	 * 以下の順に連結した文字列が返されます．
	 * <ul>
	 * <li>public | protected | private [final] [static] [volatile] [transient]
	 * </ul>
	 * @return 修飾子を表す文字列．
	 */
	public String getModifier() {
		// Access comes first, then final, static, volatile, transient, each with a leading space;
		// for a public static final field the result is "public final static", and for an
		// interface field the same.
		StringBuffer buf = new StringBuffer();
		if (isPublic()) {
			buf.append(" public");
		} else if (isProtected()) {
			buf.append(" protected");
		} else if (isPrivate()) {
			buf.append(" private");
		}
		if (isFinal()) {
			buf.append(" final");
		}
		if (isStatic()) {
			buf.append(" static");
		}
		if (isVolatile()) {
			buf.append(" volatile");
		}
		if (isTransient()) {
			buf.append(" transient");
		}
		if (buf.length() != 0) {
			// With no modifiers at all the buffer is empty and "" is returned instead.
			return buf.substring(1);    // 先頭の空白を取り除く
		} else {
			return "";
		}
	}	

	/**
	 * このフィールドに対応したJavaVariableを求めます．
	 * @return JavaVariableインスタンス．
	 */
	public JavaVariable getJavaVariable() {
		return jv;
	}

	/**
	 * このフィールド名の識別子のXMLノードを求めます．
	 * @return Identのノード．
	 */
	public Node getIdentNode() {
		// The identifier is taken from the variable element built in the constructor, not from the
		// field element itself.
		return getFirstChildNode(jv.getElem(), "ident");
	}

	/**
	 * このフィールドを含む宣言が持つフィールド数を求めます．
	 * <pre>
	 *     int a, b = 10;
	 * </pre>
	 * 上記の例では"int a"と"int b"が型を共有しているので2が返されます．
	 * @return 同じ宣言文に含まれるフィールドの記述の個数．
	 */
	public int getNumFieldInDeclaration() {
		// For "int a, b = 10;" both field nodes carry the same type node id in "typefirst", so the
		// count is 2; the field itself is counted, and the class must be non-null.
		String typeId = getTypeNode(elem).getAttribute("id");
		int count = 0;
		for (Element fe : (ArrayList<Element>)getJavaClass().getFieldNodes()) {
			if (fe.getAttribute("typefirst").equals(typeId)) {
				count += 1;
			}
		}
		return count;
	}

	/**
	 * 同じクラスに定義され，型を共有するフィールドがあれば，その宣言に用いられたフィールドのクラスを求めます．
	 * <pre>
	 *    例： class A {
	 *              int a, 
     *                  b;  // JavaFieldとして"b"が与えられた場合，"int a" を含むJavaFieldを返す
	 *         }
	 * </pre>
	 * @return 宣言に使用されるフィールドのJavaFieldインスタンス．
	 */
	public JavaField getFieldWithDeclaration() {
		String typeId = getTypeNode(elem).getAttribute("id");
		for (Element fe : (ArrayList<Element>)getJavaClass().getFieldNodes()) {
			// Omitted fields are passed over, and the first matching node in the class's field
			// order is wrapped in a new JavaField, which may describe a different identifier than
			// this one.
			if (fe.getAttribute("typefirst").equals(typeId) && !fe.getAttribute("omitted").equals("yes")) {
				return new JavaField(fe);
			}
		}
		// Reached when no non-omitted field of the class shares this field's type node.
		return null;
	}
	
	/**
	 * 出力ユーティリティです．
	 * @param buf 文字列内容を出力するためのバッファ．
	 */
	public void print(StringBuffer buf) {
		print("", buf); 
	}
	
	/**
	 * 出力ユーティリティです．
	 * @param indent    インデント
	 * @param buf 文字列内容を出力するためのバッファ．
	 */
	public void print(String indent, StringBuffer buf) {
		// Output looks like "FIELD: Public x@int[int] = " followed by the inherited uses value and
		// a newline.
		buf.append(indent + "FIELD: " + getAccess() + " " + getName());
		buf.append("@" +  getType() + "[" + getTypeFqn() + "]");
		buf.append(" = " + uses.toString() + "\n");
	}

}
