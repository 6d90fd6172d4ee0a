package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Node;

/**
 * Java言語の変数の宣言を表現するインタフェースです．
 *
 */
public interface JavaVarDecl {

    /**
     * 変数名を取得します．
     * @return 変数名
     */
    public String getName();

    /**
     * 変数の型を取得します．
     * @return 変数の型
     */
    public String getType();
    
    /**
     * （完全修飾名の）変数の型を取得します．
     * @return 変数の型の完全修飾名
     */
    public String getTypeFQN();
    
    /**
     * 変数が宣言されているクラスを返します．
     * @return クラス
     */
    public JavaClass getJavaClass();
    
    /**
     * この変数が宣言されているメソッドを返します．
     * @return メソッド
     */
    public JavaMethod getJavaMethod();
    
    /**
     * 変数が宣言されているファイルを返します．
     * @return ファイル
     */
    public JavaFile getJavaFile();
    
    /**
     * 定義された変数のidentノードを取得します．
     * @return identノード
     */
    public Node getIdentNode();

    /**
     * この変数が引数宣言かを調べます．
     * @return 引数宣言の場合<code>true</code>，そうでない場合<code>false</code>
     */
    public boolean isParameter();
    
    /**
     * この変数がローカル変数かを調べます．
     * @return ローカル変数宣言場合<code>true</code>，そうでない場合<code>false</code>
     */
    public boolean isLocal();
}
