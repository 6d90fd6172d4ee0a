/*
 * Wraps a type element of the parsed XML tree and answers name, fully qualified name, array and
 * kind questions about it. The constructor follows the "typenext" chain through nested Array
 * elements down to the innermost type element, adding one "[]" to arraySymbols per level. Later
 * name queries read that innermost element and append the collected symbols. Names and the
 * referenced class are computed on first request and cached in fields. The static helpers pass
 * their arguments unchanged to TypeConversion.
 */
package org.velravio.platform.xml.wrapper;

import org.velravio.platform.j2xml.Repository;
import org.velravio.platform.j2xml.TypeConversion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A type wrapper for Element objects.
 * 
 * @see JavaElement
 */
public class JavaType extends JavaElement {

    /** 配列記号付きのタイプ名を保持する */
    private String name = null;
    /** 配列記号付きの完全修飾名を保持する */
    private String fqn = null;
    /** タイプノードがArrayの場合，その入れ子以下の"[]"を結合した文字列を保持する */
    private String arraySymbols = null;

    /** <Type>要素 */
    private Element typeElem;
    /** ネストが一番下にある<Type>要素のソート */
    private String sort;
    /** 参照先クラス */
    private JavaClass refClass = null;


    /**
     * Leaves typeElem, sort and arraySymbols unset; isPrimitive and isObjectRef guard against the
     * null sort this produces.
     */
    protected JavaType() {}

    /**
     * 指定された型を表す要素のWrapperを作成する．
     * @param e 型を表す要素
     */
    public JavaType(Node e) {
        super(e);
        // typeElem starts at the wrapped element and setArrays may move it to the innermost nested
        // type, while elem keeps pointing at the outer element.
        typeElem = elem;
        sort = getElemSort(elem);
        // Must run after sort is read, because the loop tests sort before stepping down a level.
        setArrays();
    }

    /**
     * この型のプレフィクスを修飾子なしタイプ名を返す．
     * @return 修飾子なしのタイプ名
     */
    public String getPrefixName() {
        // Both branches read the innermost element, so for an int[][] type this returns "int"
        // without the brackets.
        if (isPrimitive()) {
            return getKeyword(typeElem);
        } else {
            return getIdentName(typeElem);
        }
    }

    /**
     * 配列記号付きのタイプ名を返す．
     * @return 配列記号付きのタイプ名
     */
    public String getName() {
        // Cached on first call; for example a prefix "String" with two array levels gives
        // "String[][]".
        if (name == null) {
            name = getPrefixName() + arraySymbols;
        }
        return name;
    }

    /**
     * このタイプのFQNを返す．
     * @return 完全指定名
     */
    public String getFqn() {
        if (fqn == null) {
            // DOM getAttribute yields an empty string when the attribute is absent; a
            // non-primitive type without fqn keeps that empty string, which is then cached because
            // it is no longer null.
            fqn = typeElem.getAttribute("fqn");
            if (fqn.length() != 0) {
                // For example "java.lang.String" with one array level becomes
                // "java.lang.String[]"; a primitive without fqn falls through to its keyword, such
                // as "int[]".
                fqn = fqn + arraySymbols;
            } else if (isPrimitive()) {
                fqn = getKeyword(typeElem) + arraySymbols;
            }
        }
        return fqn;
    }

    /**
     * このタイプのFQNのプレフィックスを返す．
     * @return タイプのプレフィックスのFQN
     */
    public String getPrefixFqn() {
        // Called for its side effect of filling the fqn field before it is read below.
        getFqn();
        int i = fqn.indexOf("[");
        if (i != -1) {
            // Cuts at the first "[", so "java.lang.String[][]" gives "java.lang.String".
            return fqn.substring(0, i);
        } else {
            return fqn;
        }
    }

    /**
     * 型の配列記号を設定し，配列の入れ子の一番下の<Type>要素まで辿る．
     */
    private void setArrays() {
        // Reset to empty so getName and getFqn append nothing for a type that is not an array.
        arraySymbols = "";
        while(true) {
            // The loop stops at the first element whose sort is not Array.
            if (!sort.equals("Array")) {
                break;
            }
            arraySymbols = arraySymbols + "[]";
            // Each Array element names its element type through the "typenext" attribute.
            typeElem = getTypeNode(typeElem, typeElem.getAttribute("typenext"));
            sort = getElemSort(typeElem);
        }
    }

    /**
     * 型の配列記号を返す．
     * @return 配列記号の文字列
     */
    public String getArrays() {
        return arraySymbols;
    }

    /**
     * <ident>子要素のIDを取得する
     * @return IDを表す文字列
     */
    public String getId() {
        // Reads the id of the ident child, whereas getElemId reads the id of the outer type
        // element itself.
        return getElemId((Element)getFirstChildNode(elem, "ident"));
    }

    /**
     * 型宣言の要素のIDを取得する
     * @return 型宣言のIDを表す文字列
     */
    public String getElemId() {
        return getElemId(elem);
    }

    /**
     * オブジェクト型の場合，参照先クラス名（完全修飾名）を返す．
     * @return 参照先クラス名
     */
    public String getRefClass() {
        // Reads the outer element elem, not the innermost typeElem found by setArrays.
        return elem.getAttribute("fqn");
    }

    /**
     * オブジェクト型の場合，参照先クラスのIDを返す．
     */
    public String getRefClassId() {
        return ((Element)getFirstChildNode(elem, "ident")).getAttribute("defid");
    }

    /**
     * 参照先クラスを解析するコードを呼び出して参照先クラスを取得する．
     * @return 参照先クラスを表すWrapperオブジェクト
     */
    public JavaClass getReferredJavaClass() {
        if (refClass == null) {
            // The result is cached only when the repository returns a class; a null result leaves
            // refClass null and the lookup is repeated next time.
            refClass = Repository.getJavaClass(getRefClass(), getJavaFile());
        }
        return refClass;
    }

    /**
     * この型がプリミティブ型か否かを返す．
     * @return プリミティブ型の場合はtrue，そうでない場合はfalse
     */
    public boolean isPrimitive() {
        if (sort != null) {
            return sort.equals("Primitive");
        } else {
            return false;
        }
    }

    /**
     * この型がオブジェクト型か否かを返す．
     * @return オブジェクト型の場合はtrue，そうでない場合はfalse
     */
    public boolean isObjectRef() {
        if (sort != null) {
            return sort.equals("Object");
        } else {
            return false;
        }
    }

    /**
     * この型が"DOT"の右辺の型か否かを調べる．
     * @return この型が"DOT"の右辺の場合はtrue，そうでない場合はfalse
     */
    public boolean isDotChild() {
        // True only when the direct parent is an Expr element whose sort is DOT; an element
        // without a parent gives false.
        Node parent = elem.getParentNode();
        if (parent != null) {
             if (parent.getNodeName().equals("Expr")) {
                 if (getElemSort((Element)parent).equals("DOT")) {
                     return true;
                 }
            }
        }
        return false;
    }

    // TypeConversionクラスのPublicメソッドを定義

    /**
     * リテラルの型を返す．
     * @param literal リテラルノードの要素値（文字列）
     * @return リテラル型の名前
     */
    public static String getLiteralType(String literal) {
        // Passes the literal text through to TypeConversion unchanged.
        return TypeConversion.getLiteralType(literal);
    }

    /**
     * 式のオペランドとして，型類型の広い方の型を返す．
     * @param leftType 左辺の型
     * @param rightType 右辺の型
     * @return 式で使われる結果の型を示す文字列
     */
    public static String wideningTypeInExpr(String leftType, String rightType) {
        return TypeConversion.wideningTypeInExpr(leftType, rightType);
    }

    /**
     * プリミティブ型のうち，型類型の広い方の型を返す．
     * @param leftType 左辺の型
     * @param rightType 右辺の型
     * @return 結果の型を示す文字列
     */
    public static String wideningPrimitiveType(String leftType, String rightType) {
        return TypeConversion.wideningPrimitiveType(leftType, rightType);
    }

    /**
     * 指定されたタイプの型がプリミティブ型か否かを判定する．
     * @param type 型
     * @return プリミティブ型のときはtrue，そうでないときはfalse
     */
    public static boolean isPrimitiveType(String type) {
        return TypeConversion.isPrimitiveType(type);
    }
}
