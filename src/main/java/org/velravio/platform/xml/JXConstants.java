/*
 * Names the element tags, attribute names and attribute values of an XML form of Java source: tags
 * for declarations, statements, expressions and tokens; attributes for ids, positions and
 * modifiers; and the tags, attributes and values of an FQN-ID map. As interface fields they are
 * implicitly public, static and final, so classes that implement the interface can use them
 * unqualified. GetElem reads IdAttr through the interface name instead.
 */
package org.velravio.platform.xml;

/**
 * XMLを構成する要素やその属性の名称を定義したインタフェース．
 */
public interface JXConstants {
    
    // ドキュメントノードに直属するノードの要素名
    public static final String FileElem = "File";               // File
    /**
     * Each trailing comment names the grammar construct a tag stands for, and the tag is often
     * shorter, such as "Intf" for InterfaceDeclaration.
     */
    public static final String PackageElem = "Package";         // Package
    public static final String ImportElem = "Import";           // ImportDeclaration
    public static final String ClassElem = "Class";             // ClassDeclaration
    public static final String InterfaceElem = "Intf";          // InterfaceDeclaration
    /**
     * Tags are abbreviated, so code that matches tag names must use these constants rather than
     * the grammar names: a constructor is "Ctor", not "Constructor".
     */
    public static final String ConstructorElem = "Ctor";        // ConstructorDeclaration
    public static final String MethodElem = "Method";           // MethodDeclaration
    public static final String StaticInitElem = "SInit";        // StaticInitializer
    public static final String FieldElem = "Field";             // FieldDeclaration
    public static final String ParameterElem = "Param";         // ParameterDeclaration
    public static final String LocalElem = "Local";             // LocalVariableDeclaration
    /**
     * The values of ExtendsElem, ImplementsElem and ThrowsElem carry an "Opt" suffix, which a
     * literal comparison must include.
     */
    public static final String ExtendsElem = "ExtdOpt";         // ClassDeclaration
    public static final String ImplementsElem = "ImplOpt";      // ClassDeclaration
    public static final String ThrowsElem = "ThrwOpt";          // MethodDeclaration
    public static final String MembersElem = "Members";         // ClassDeclaration
    
    // 複数の要素に共通する子ノードの要素名
    public static final String QNameElem = "QName";             // QualifiedName
    public static final String NameElem = "Name";               // SimpleName
    public static final String TypeElem = "Type";               // TypeOpt
    
    // 各種のノードの要素名
    public static final String StatementElem = "Stmt";          // Statement
    public static final String LabelElem = "Label";             // LabeledStatement
    public static final String ExpressionElem = "Expr";         // Expression
    
    // トークンの要素名
    public static final String IdentElem = "ident";
    public static final String LiteralElem = "literal";
    public static final String CommentElem = "comment";
    public static final String KeywordElem = "kw";
    /**
     * SeparationElem and OperatorElem hold the same string "op". A token element's name alone
     * therefore cannot tell a separator from an operator, and a test against either constant
     * matches both.
     */
    public static final String SeparationElem = "op";
    public static final String OperatorElem = "op";
    public static final String SpaceElem = "sp";
    public static final String NewLineElem = "nl";
    
    // 属性の名称
    public static final String IdAttr = "id";
    public static final String DefIdAttr = "defid";
    public static final String PathAttr = "path";
    public static final String TypeFirstAttr = "typefirst";
    public static final String TypeNextAttr = "typenext";
    public static final String OmittedAttr = "omitted";
    /**
     * QNameAttr "qname" and the tag QNameElem "QName" differ only in case, and XML names are
     * case-sensitive, so the two do not collide.
     */
    public static final String QNameAttr = "qname";
    public static final String AccessAttr = "access";
    public static final String Public = "Public";
    public static final String Protected = "Protected";
    public static final String Private = "Private";
    public static final String Default = "Default";
    public static final String AbstractAttr = "abstract";
    public static final String FinalAttr = "final";
    public static final String NativeAttr = "native";
    public static final String StaticAttr = "static";
    /**
     * The value is shortened to "synchro", like the statement value "SYNCHRO" below; the two
     * differ in case and compare unequal.
     */
    public static final String SynchronizedAttr = "synchro";
    public static final String TransientAttr = "transient";
    public static final String VolatileAttr = "volatile";
    public static final String StrictfpAttr = "strictfp";
    public static final String SortAttr = "sort";
    
    // 文の属性値
    public static final String Empty = "EMPTY";                 // 空文
    public static final String Expression = "EXPR";             // 式文
    public static final String Block = "BLOCK";                 // ブロック文
    public static final String Do = "DOWHILE";                  // do文
    public static final String While = "WHILE";                 // while文
    public static final String For = "FOR";                     // for文
    public static final String If = "IFELSE";                   // if文
    public static final String Switch = "SWITCH";               // switch文
    public static final String Break = "BREAK";                 // break文
    public static final String Continue = "CONT";               // continue文
    public static final String Return = "RETURN";               // return文
    public static final String Synchronized = "SYNCHRO";        // synchronized文
    public static final String Throw = "THROW";                 // throw文
    public static final String Try = "TRY";                     // try文
    public static final String Assert = "ASSERT";               // assert文
    
    // 式の属性値
    public static final String Assignment = "Assign";           // 代入を表す式
    public static final String PreInc = "PreINC";               // 前置インクリメントを表す式
    public static final String PreDec = "PreDEC";               // 前置デクリメントを表す式
    public static final String PostInc = "PostINC";             // 後置インクリメントを表す式
    public static final String PostDec = "PostDED";             // 後置デクリメントを表す式
    public static final String DotOp = "DOT";                   // documentation用のXMLに対して
    public static final String QNameDotOp = "QNameDOT";         // EXPRESSIONに対して
    public static final String ParenOp = "Paren";               // EXPRESSIONに対して
    public static final String ConstructorCall = "CtorCall";    // コンストラクタ呼び出しを表す式
    public static final String SuperConstructorCall = "SpCtorCall"; // Super.<>の形のコンストラクタ呼び出しを表す式
    public static final String MethodCall = "MethodCall";       // メソッド呼び出しを表す式
    public static final String InstanceCreation = "InstanceCreation";   // インスタンス生成を表す式
    public static final String ArrayCreation = "ArrayCreation";  // 配列生成を表す式
    public static final String InstanceOf = "InstanceOf";       // EXPRESSIONに対して
    public static final String SelectionCond = "Selection";     // EXPRESSIONに対して
    public static final String Cast = "Cast";                   // キャストを表す式
    public static final String VarRef = "VarRef";               // 変数参照を表す式 (IDENTIFIER)
    public static final String TypeRef = "TypeRef";             // 型への参照を表す式
    public static final String ArrayAccess = "ArrayAccess";     // 配列要素の参照を表す式
    public static final String Literal = "Literal";             // リテラルを表す式
    public static final String ThisRef = "This";                // thisを表す式
    public static final String Array = "Array";                 // 配列・リストを表す式(複数のEXPRESSIONを含む)
    public static final String Primitive = "Primitive";         // 基本型のノードにつけられる属性値
    
    public static final String ObjectRef = "Object";            // 標準ライブラリのクラスに宣言される変数・引数・戻り値を表す
    /**
     * ClassRef is "Class", the same text as ClassElem. Which one a string means therefore depends
     * on whether it was read as a tag name or as an attribute value.
     */
    public static final String ClassRef = "Class";              // 標準ライブラリのクラスを表す
    public static final String Listed = "Listed";               // 列挙された要素を伴う内容を表す式
    public static final String ConditionOp = "Cond";            // PLUSまたはMINUSを内容に伴う条件式
    /**
     * Literal kinds are uppercase short forms (INT, FLOAT, STR, CHAR, BOOL, NULL), distinct from
     * the expression value "Literal" and the token tag "literal".
     */
    public static final String IntegerLiteral = "INT";          // 整数リテラルを表す式
    public static final String FloatingPointLiteral = "FLOAT";  // 実数リテラルを表す式
    public static final String StringLiteral = "STR";           // 文字列リテラルを表す式
    public static final String CharacterLiteral = "CHAR";       // 文字リテラルを表す式
    public static final String BooleanLiteral = "BOOL";         // 論理リテラルを表す式
    public static final String NullLiteral = "NULL";            // nullリテラルを表す式
    /**
     * Here each constant name equals its value in uppercase; the logical, sign and comparison
     * forms that follow use mixed case, such as "LogicalAND" and "Plus".
     */
    public static final String ADD = "ADD";                     // +
    public static final String SUB = "SUB";                     // -
    public static final String MUL = "MUL";                     // *
    public static final String DIV = "DIV";                     // /
    public static final String MOD = "MOD";                     // %
    public static final String NOT = "NOT";                     // !
    public static final String AND = "AND";                     // &
    public static final String XOR = "XOR";                     // ^
    public static final String OR = "OR";                       // |
    public static final String LogicalNOT = "LogicalNOT";       // ~
    public static final String LogicalAND = "LogicalAND";       // &&
    public static final String LogicalXOR = "LogicalXOR";       // ^^
    public static final String LogicalOR = "LogicalOR";         // ||
    public static final String SHL = "SHL";                     // <<
    public static final String SHR = "SHR";                     // >>
    public static final String SHRZ = "SHRZ";                   // >>>
    /**
     * PLUS and MINUS have uppercase names but mixed-case values, "Plus" and "Minus".
     */
    public static final String PLUS = "Plus";                   // 前置+
    public static final String MINUS = "Minus";                 // 前置-
    /**
     * All six comparison values start with "Cond", the same text as ConditionOp's value, so a
     * prefix test on "Cond" matches all seven.
     */
    public static final String CondLT = "CondLT";
    public static final String CondGT = "CondGT";
    public static final String CondLE = "CondLE";
    public static final String CondGE = "CondGE";
    public static final String CondEQ = "CondEQ";
    public static final String CondNE = "CondNE";
    
    // IDENTIFERの属性名
    public static final String ReadAttr = "read";
    public static final String WriteAttr = "write";
    
    // 位置
    public static final String LineAttr = "line";
    public static final String OffsetAttr = "offset";
    
    // 一般的FQN-IDマップファイルの要素名
    public static final String FqnMapElem = "FqnMap";
    public static final String AncestorElem = "Ances";
    public static final String DescendantElem = "Desce";
    
    // FQN-IDマップファイルの属性名
    public static final String ClassPathAttr = "classpath";
    public static final String NameAttr = "name";
    public static final String FqnAttr = "fqn";
    public static final String JarAttr = "jar";
    public static final String RefAttr = "ref";
    public static final String DistanceAttr = "distance";
    
    // FQN-IDマップファイルの属性値
    public static final String ClassValue = "CLASS";
    public static final String InterfaceValue = "INTERFACE";
    /**
     * YES, NO and POSSIBLE form three values rather than a boolean, so code that tests only for
     * YES treats POSSIBLE the same as NO.
     */
    public static final String YES = "yes";
    public static final String NO = "no";
    public static final String POSSIBLE = "possible";
    
    // FQN-IDマップファイルの属性値(推移的継承関係)
    public static final String LEVEL1 = "level1";
    public static final String LEVEL2 = "level2";
    public static final String LEVEL3 = "level3";
    /**
     * LEVELC is "class" in lowercase; it differs from ClassElem's "Class" and ClassValue's "CLASS"
     * only in case.
     */
    public static final String LEVELC = "class";
}
