package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 全対象ソースパケージ内に定義されるローカル変数（Localノード）のインスタンスです．
 */
public class JavaLocal extends JavaStatement {
	
	protected String name = null;
	private String type = null;
	private String fqn = null;
	
	/* 
	 * 1つのLocal宣言に含まれる１つの識別子をfirstとみなし，識別子単位で扱う．
	 * jv - firstの識別子に対するJavaVariableインスタンス．
	 */
	private JavaVariable jv;            // 宣言された変数のJavaVariableインスタンス．
	
	protected JavaLocal() {
	}

	public JavaLocal(Node node) {
		super(node);
		
		// jmethod must be set here, because getNumLocalInDeclaration and getTypeSharedLocalNodes
		// dereference it.
		jclass = getJavaClass(elem);    // JavaStatementのフィールド
		jmethod = getJavaMethod(elem);   // JavaStatementのフィールド
		
		Node nd = getFirstChildNode(elem, "Expr");
		if (nd.getNodeName().equals("Expr")) {
			jv = new JavaVariable(nd, elem);
			// The variable is removed before it is added first, so the declared variable appears
			// once and at the head.
			removeDefVariable(jv);
			addDefVariableFirst(jv);      // 宣言では，jvが最初に定義された変数となる			
		}
	}
	
	/**
	 * ローカル変数の名前を求めます．
	 * @return ローカル変数の名前（識別子）．
	 */
	public String getName() {
		if (name == null) {
			name = jv.getName();
		}
		return name;
	}

	/**
	 * ローカル変数の型の名前を求めます．
	 * <ul>
	 * <li>プリミティブ型では，"int", "double", "boolean", "char"などが該当します．
	 * <li>配列の場合は，配列の要素の型を表す文字列に対して，"[", "]"を続けたものになります．
	 * <li>クラス・インターフェースの場合は，宣言されたときの型の名前を表す文字列です．
	 * <li>配列の要素のクラス・インターフェース型の場合は，それに対して"[", "]"を続けたものとなります．
     * <li>多次元配列の場合は"[", "]"が複数続きます．要素の型に続く"[", "]"が1セットの場合が1次元配列です．
	 * </ul>
	 * @return ローカル変数の型の名前．
	 */
	public String getType() {
		if (type == null) {
			type = getElemType(elem);
		}
		return type;
	}

	/**
	 * ローカル変数の型の完全修飾名を求めます．
	 * <ul>
	 * <li>プリミティブ型では，"int", "double", "boolean", "char"などが該当します．
	 * <li>配列に対しては，配列の要素の型を表す文字列に対して，"[", "]"を続けたものになります．
	 * <li>クラス・インターフェースの場合は，それが定義されているファイル中のimport文を用いて完全修飾名に変換されたクラス・インターフェース名です．
     * "java.lang.String"など．java.langはimportしたものとして扱います．それ以外のパッケージ名の場合はimportされたものでないとみなします．
	 * <li>配列の要素のクラス・インターフェース型の場合は，それに対して"[", "]"を続けたものとなります．
     * <li>多次元配列の場合は"[", "]"が複数続きます．要素の型に続く"[", "]"が1セットの場合が1次元配列です．
	 * </ul>
	 * @return ローカル変数の型の完全修飾名．
	 */
	public String getTypeFqn() {
		if (fqn == null) {
			fqn = getElemTypeFqn(elem);
		}
		return fqn;
	}

	public boolean equals(JavaLocal local) {
		// This overloads equals rather than overriding Object.equals. Two locals are equal when
		// they are in the same method and have the same name.
		return (local != null && isInTheSameMethod(local) && getName().equals(local.getName()));
	}
	
	/** ローカル変数が"final"である場合に，trueを返します． */
	public boolean isFinal() {
		return elem.getAttribute("final").equals("yes");
	}
	
	/** ローカル変数が"volatile"である場合に，trueを返します． */
	public boolean isVolatile() {
		return elem.getAttribute("volatile").equals("yes");
	}

	/** ローカル変数が省略変数である場合に，trueを返します． */
	public boolean isOmitted() {
		return elem.getAttribute("omitted").equals("yes");
	}

	/** ローカル変数が定義された (initializeされた) 場合に，trueを返します． */
	public boolean hasDefined() {
		return elem.getAttribute("write").equals("yes");
	}

	/**
	 * ローカル変数が定義された場所のクラスのJavaClassインスタンスを求めます．
	 * @return JavaClassインスタンス．
	 */
	public JavaClass getJavaClass() {
		return jclass;
	}

	/**
	 * ローカル変数が定義された場所のメソッドのJavaMethodインスタンスを求めます．
	 * @return JavaMethodインスタンス．
	 */
	public JavaMethod getJavaMethod() {
		return jmethod;
	}

	/**
	 * このJavaLocalに対応したJavaVariableを求めます．
	 * @return JavaVariableインスタンス．
	 */
	public JavaVariable getJavaVariable() {
		return jv;
	}

	/**
	 * A local is never a parameter, so both answers are fixed for this type.
	 */
	public boolean isParameter() {
		return false;
	}
		
	public boolean isLocal() {
		return true;
	}

	/**
	 * このローカル変数名の識別子のIdentノードを求めます．
	 * @return Identノード．
	 */
	public Node getIdentNode() {
		return getFirstChildNode(jv.getElem(), "ident");
	}

	/**
	 * このローカル変数を含む宣言が持つローカル変数数を求めます．
	 * <pre>
	 *     int a, b = 10;
	 * </pre>
	 * 上記の例では"int a"と"int b"が型を共有しているので2が返されます．
	 * @return 同じ宣言文に含まれるローカル変数の記述の個数．
	 */
	public int getNumLocalInDeclaration() {
		// Counts Local nodes in the enclosing method whose typefirst equals this declaration's
		// type node id. "int a, b = 10;" gives 2.
		String typeId = getTypeNode(elem).getAttribute("id");
		int count = 0;
		for (Element fe : (ArrayList<Element>)jmethod.getLocalNodes()) {
			if (fe.getAttribute("typefirst").equals(typeId)) {
				count += 1;
			}
		}
		return count;
	}
	
	/**
	 * 1つのLocal宣言に含まれ，自身とローカル変数の型を共有するローカル変数Localのノードを求めます．
	 * @return 型を共有しているローカル変数Localのノードを格納したArrayList．
	 */
	public ArrayList getTypeSharedLocalNodes() {
		String typeId = getTypeNode(elem).getAttribute("id");
		ArrayList localList = new ArrayList();
		// The result includes this local itself, and omitted entries are not filtered out.
		for (Element fe : (ArrayList<Element>)jmethod.getLocalNodes()) {
			if (fe.getAttribute("typefirst").equals(typeId)) {
				localList.add(fe);
			}
		}
		return localList;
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
		buf.append(indent + "LOCAL: " + getName());
		buf.append("@" +  getType() + "[" + getTypeFqn() + "]");
		// Unlike the field output, no newline is appended.
		buf.append(" = " + uses.toString());
	}

}
