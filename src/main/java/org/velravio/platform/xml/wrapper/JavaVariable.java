/*
 * Wraps a variable or field reference element and links it, when possible, to its declaration
 * element (Local, Param or Field). The one-argument constructor performs that search: locals and
 * parameters are looked up by the ident id under the outermost enclosing method or constructor, or
 * under the enclosing SInit element outside methods; if nothing matches, a Field with that id is
 * searched in this file when the referenced class is defined here. Type and kind queries read decl
 * when it is set and fall back to attributes of the ident child otherwise. equals compares ident
 * ids, strictlyEquals compares the ids of the elements themselves, both only within one file.
 */
package org.velravio.platform.xml.wrapper;

import org.velravio.platform.j2xml.Repository;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A wrapper class for Element objects of variable and field nodes.
 * 
 * @see JavaExpr
 */
public class JavaVariable extends JavaExpr {

    /** 要素の変数名を保持する部分 */
    private String name = null;

    /** JavaClassオブジェクト */
    private JavaClass jclass;
    /** JavaMethodオブジェクト */
    private JavaMethod jmethod;
    /** 当該変数の宣言ノード */
    protected Element decl = null;
    /** 参照先フィールド */
    private JavaField refField = null;


    protected JavaVariable() {}

    /**
     * 指定された変数を表す要素のWrapperを作成する．
     * @param e 変数を表す要素
     * @param decl 当該変数の宣言ノード
     */
    public JavaVariable(Node e, Element decl) {
        super(e);

        // jmethod is null when the element lies outside any method, which the one-argument
        // constructor uses to choose its search scope.
        jclass = getJavaClass(elem);
        jmethod = getJavaMethod(elem);
        // decl may be null here; the one-argument constructor tries to fill it afterwards.
        this.decl = decl;
    }

    /**
     * 指定された変数を表す要素のWrapperを作成する．
     * 当該変数の宣言ノード（ローカル変数，パラメータ，フィールド）を探して設定する．
     * @param e 変数を表す要素
     */
    public JavaVariable(Node e) {
        this(e, null);

        String id = getId();
        // An empty ident id skips the whole search, leaving decl null so isField reports true.
        if (id.length() != 0) {
            Node declNode = null;

            // メソッド内のローカル変数/パラメータだった場合
            if (jmethod != null) {
                // 最も外側のメソッド/コンストラクタまで辿る
                Node baseNode = jmethod.getElem();
                // Climbs while another method or constructor encloses the current one, so the
                // search covers the outermost one and every body nested inside it.
                while(true) {
                    Node outerNode = getMethodOrConstructorNode(baseNode.getParentNode());
                    if (outerNode == null) {
                        break;
                    }
                    baseNode = outerNode;
                }
                declNode = baseNode;
            } else {
                // 自分を含む"<SInit>"を取得する
                Node baseNode = elem;
                // Walks up the ancestors to the first SInit; when there is none, baseNode ends as
                // null and no Local or Param search is made.
                while (baseNode != null) {
                    if (baseNode.getNodeName().equals("SInit")) {
                        break;
                    }
                    baseNode = baseNode.getParentNode();
                }
                declNode = baseNode;
            }
            if (declNode != null) {
                // getElementsByTagName searches all descendants, so Local elements of nested
                // bodies are included; Local is tried before Param.
                Element foundDecl = getElemFromId(((Element)declNode).getElementsByTagName("Local"), id);
                if (foundDecl != null) {
                    decl = foundDecl;
                }
                // Param elements are searched only when no Local matched the id.
                if (decl == null) {
                    foundDecl = getElemFromId(((Element)declNode).getElementsByTagName("Param"), id);
                    if (foundDecl != null) {
                            decl = foundDecl;
                    }
                }
            }

            // クラスフィールドへの参照だった場合
            if (decl == null) {
                // The "ref" attribute of the ident child names the class that holds the field.
                String refFqn = getRefClass();

                if (refFqn.length() == 0) {
                    getJavaClass().getJavaFile();
                } else {
                    // Text from the first "$" is dropped, so "a.B$C" is looked up as "a.B".
                    int i = refFqn.indexOf("$");
                    if (i != -1) {
                        refFqn = refFqn.substring(0, i);
                    }

                    // 参照先クラスが同一ファイル内にある場合のみ，フィールドIDから<Field>要素を取得する．
                    JavaFile jfile = getJavaFile();
                    JavaClass refClass = Repository.getJavaClass(refFqn, jfile);
                    // The Field search runs only when the referenced class's file has the same
                    // name as this variable's file.
                    if (refClass != null && jfile.getName().equals(refClass.getJavaFile().getName())) {
                        // Searches every Field element of the whole file, not only those of
                        // refClass, matching by the ident id.
                        Element foundDecl = getElemFromId(jfile.getElem().getElementsByTagName("Field"), id);
                        if (foundDecl != null) {
                            decl = foundDecl;
                        }
                    }
                }
            }
        }
    }

    /**
     * <ident>子要素の"id"を取得する
     * @return IDを表す文字列
     */
    public String getId() {
        // The ident id is shared by uses of the same variable, which is what equals compares.
        return getElemId((Element)getFirstChildNode(elem, "ident"));
    }

    /**
     * 変数の要素のIDを取得する
     * @return 変数の要素のIDを表す文字列
     */
    public String getElemId() {
        // The id of this occurrence's own element, which strictlyEquals compares.
        return getElemId(elem);
    }

    /**
     * この変数名を返す．
     * @return 変数名
     */
    public String getName() {
        if (name == null) {
            // Computed once and cached.
            name = getIdentName(elem);
        }
        return name;
    }

    /**
     * 変数が属するJavaClassオブジェクトを取得する．
     * @return JavaClassオブジェクト
     */
    public JavaClass getJavaClass() {
        return jclass;
    }

    /**
     * 変数が属するJavaMethodオブジェクトを取得する．
     * @return JavaMethodオブジェクト
     */
    public JavaMethod getJavaMethod() {
        return jmethod;
    }

    /**
     * この変数を含むStatementノードを取得する．
     * @return この変数を含むStatementノードを表すNodeオブジェクト
     */
    public Node getStatementNode() {
        // Starts with this element itself and returns the first statement, field, local or
        // parameter node met going up, or null if none exists.
        Node node = getElem();
        while (node != null) {
            if (isStatementNode(node) || isFieldNode(node) || isLocalNode(node) || isParameterNode(node)) {
                break;
            }
            node = node.getParentNode();
        }
        return node;
    }

    /**
     * この変数の"Cast"型を返す．"Cast"を持たない場合はnullを返す．
     * @return 文字列表現のタイプ情報
     */
    public String getCastType() {
        // 親の"Cast"ノードの第一子"Expr"の，さらに"TypeRef"の"Type"を取得する
        Element parent = (Element)elem.getParentNode();
        // Only a direct Cast parent counts, and its first Expr child must have sort TypeRef.
        if (getElemSort(parent).equals("Cast")) {
            Element typeRef = (Element)getFirstChildNode(parent, "Expr");
            if (getElemSort(typeRef).equals("TypeRef")) {
                Element typeNode = (Element)getFirstChildNode(typeRef, "Type");
                JavaType type = new JavaType(typeNode);
                String fqn = type.getFqn();
                // Falls back to the plain type name when the cast type has no fqn, for example a
                // simple name plus its "[]" symbols.
                if (fqn.length() == 0) {
                    fqn = type.getName();
                }
                return fqn;
            }
        }
        return null;
    }

    /**
     * このJavaVariableオブジェクトの変数（配列であるかを問わず）の型を返す．
     * @return 型情報の文字列表現
     */
    public String getType() {
        // With a declaration the declared type is used directly; getTypeFqn, and thus any cast, is
        // consulted only when decl is null.
        if (decl != null) {
            return getElemType(decl);
        } else {
            return getTypeFqn();
        }
    }

    /**
     * このJavaVariableオブジェクトの変数（配列であるかを問わす）の完全指定型を返す．
     * ただし，当該変数にキャストがついている場合はキャスト型を優先的に返す．
     * @return 完全指定型の文字列表現
     */
    public String getTypeFqn() {
        // 変数にキャスト付の場合，そのキャストのタイプ名を返す．
        String castType = getCastType();
        // A cast type takes precedence over the declared type.
        if (castType != null) {
            return castType;
        }

        if (decl != null) {
            return getElemTypeFqn(decl);
        } else {
            // Without a declaration, the "fqn" attribute of the ident child is used, which is an
            // empty string when absent.
            return ((Element)getFirstChildNode(elem, "ident")).getAttribute("fqn");
        }
    }

    /**
     * JavaVariableオブジェクトの変数の宣言ノードを取得する．
     * @return 変数の宣言Nodeオブジェクト
     */
    public Node getDeclaration() {
        return decl;
    }

    /**
     * 当該JavaVariableオブジェクトの変数が，変数の宣言箇所の変数と同一であるか否かを判定する．
     * @return JavaVariableオブジェクトの変数が，宣言箇所の変数と同一の場合true，そうでない場合false
     */
    public boolean isDeclarationVariable() {
        if (decl != null) {
            JavaVariable declVariable = null;

            // The declaration is wrapped by the matching class to get its variable, then compared
            // by element id, so this is true only for the occurrence at the declaration itself.
            if (decl.getNodeName().equals("Field")) {
                JavaField field = new JavaField(decl);
                declVariable = field.getJavaVariable();
            } else if (decl.getNodeName().equals("Local")) {
                JavaLocal local = new JavaLocal(decl);
                declVariable = local.getJavaVariable();
            } else if (decl.getNodeName().equals("Param")) {
                JavaParameter param = new JavaParameter(decl);
                declVariable = param.getJavaVariable();
            }
            // A decl with any other node name leaves declVariable null and gives false.
            if (declVariable != null && strictlyEquals(declVariable)) {
                return true;
            }
        }
        return false;
    }

    /** 変数の参照先クラス名を返す．クラス名は"ref"に定義されている．
     * @return 参照先クラスの名前
     */
    public String getRefClass() {
        return ((Element)getFirstChildNode(elem, "ident")).getAttribute("ref");
    }

    /**
     * 変数が参照フィールドの場合，参照フィールドのIDを返す．
     * @return 参照フィールドのID
     */
    public String getRefFieldId() {
        return ((Element)getFirstChildNode(elem, "ident")).getAttribute("defid");
    }

    /**
     * クラスフィールドを表すJavaVariableオブジェクトの場合，参照先のクラスフィールドオブジェクトJavaFieldを取得する．
     * クラスフィールドでない，あるいは参照先が見つからない場合nullを返す．
     * @return 参照先クラスフィールドJavaField，ヌル値
     */
    public JavaField getUsedJavaField() {
        // isField is also true when decl is null; a found field is cached, while a failed lookup
        // is retried on later calls.
        if (refField == null && isField()) {
            // 参照先クラスを得て，そのフィールドIDから当該フィールドの<Field>要素を取得する．
            JavaClass refClass = Repository.getJavaClass(getRefClass(), getJavaFile());
            String refFieldId = getRefFieldId();
            // An unknown referenced class or an empty "defid" leaves refField null.
            if (refClass != null && refFieldId.length() != 0) {
                Element field = refClass.getFieldNode(refFieldId);
                refField = new JavaField(field);
            }
        }
        return refField;
    }

    /**
     * 変数が同一であるか否かを判定する．二つの変数は同一ファイルに存在し，かつ変数IDが等しい場合は同じ変数であるとみなす．
     * @param v 変数
     * @return 同一の場合はtrue，そうでない場合はfalse
     */
    public boolean equals(JavaVariable v) {
        if (this == v) {
            return true;
        } else {
            // This overloads rather than overrides Object.equals, so ArrayList methods taking an
            // Object do not use it.
            return v != null && isInTheSameFile(v) && getId().equals(v.getId());
        }
    }

    /**
     * 変数が同一であるか否かを判定する．
     * 二つの変数は同一ファイルに存在し，かつ変数の要素のIDが等しい場合は同じ変数であるとみなす．
     * @param v 比較対象の変数
     * @return 同一の場合はtrue，そうでない場合はfalse
     */
    public boolean strictlyEquals(JavaVariable v) {
        if (this == v) {
            return true;
        } else {
            // Two uses of the same variable at different places compare unequal here but equal
            // under equals.
            return v != null && isInTheSameFile(v) && getElemId().equals(v.getElemId());
        }
    }

    /**
     * この変数が基本型か否かを判定する．
     * @return 基本型の場合はtrue，そうでない場合はfalse
     */
    public boolean isPrimitive() {
        Element type = getTypeNode(elem);
        if (getElemSort(type).equals("Primitive")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * この変数が左辺に在る定義変数か否かを判定する．
     * @return 定義変数の場合はtrue，そうでない場合はfalse
     */
    public boolean isDefVariable() {
        // Only the exact value "yes" counts; a missing attribute gives an empty string and
        // therefore false.
        return elem.getAttribute("write").equals("yes");
    }

    /**
     * この変数が右辺に在る使用変数か否かを判定する．
     * @return 使用変数の場合はtrue，そうでない場合はfalse
     */
    public boolean isUseVariable() {
        return elem.getAttribute("read").equals("yes");
    }

    /**
     * この変数が，定義変数でも使用変数でもないか否かを判定する．
     * @return 定義変数でも使用変数でもない場合はtrue，そうでない場合はfalse
     */
    public boolean isNonDefUseVariable() {
        return !isDefVariable() && !isUseVariable();
    }

    /**
     * この変数がクラスフィールドか否かを調べる．宣言ノードが無い場合はフィールドとみなす．
     * @return この変数がクラスフィールドならtrue，そうでない場合はfalse
     */
    public boolean isField() {
        if (decl != null) {
            return isFieldNode(decl);
        } else {
            // With no declaration found, the variable is treated as a field.
            return true;
        }
    }

    /**
     * この変数がメソッドやコンストラクタ内のローカル変数か否かを調べる．
     * @return この変数がローカル変数ならtrue，そうでない場合はfalse
     */
    public boolean isLocal() {
        if (decl != null) {
            return isLocalNode(decl);
        } else {
            return false;
        }
    }

    /**
     * この変数がメソッドやコンストラクタのパラメータか否かを調べる．
     * @return この変数がパラメータならtrue，そうでない場合はfalse
     */
    public boolean isParameter() {
        if (decl != null) {
            return isParameterNode(decl);
        } else {
            return false;
        }
    }

    /**
     * この変数が，メソッドの戻り値を表すダミー名（"$"で始まる名前）か否かを調べる．
     * @return メソッドの戻り値を表す変数の場合はtrue，そうでない場合はfalse
     */
    public boolean isMethodReturn() {
        if (getName().startsWith("$")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * IdentノードをNodeオブジェクトとして返す．
     * @return Identの要素を表すNodeオブジェクト
     */
    public Node getIdentNode() {
        return getFirstChildNode(elem, "ident");
    }

    /**
     * この変数の情報を出力する．
     * @param buf 出力用バッファ
     */
    public void print(StringBuffer buf) {
        // For example name "count", type "int" and id "v3" give the line "count@int v3".
        buf.append(getName() + "@" + getTypeFqn() + " " + getId() + "\n");
    }
}
