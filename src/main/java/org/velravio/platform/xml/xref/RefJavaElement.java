package org.velravio.platform.xml.xref;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaFile;

/**
 * 他のクラスからの参照のあるJavaElementを示すためのインタフェース.
 */
public interface RefJavaElement {

    /**
     * このJavaElementが識別されるIDを返す.
     * @return        ID
     */
    public String getId();
    
    /**
     * このJavaElementの名前を返す.
     * @return        名前
     */
    public String getName();
    
    /**
     * このJavaElementの完全限定名を返す.
     * @return        完全限定名
     */
    public String getFqn();
    
    /**
     * このJavaElementの行番号を返す.
     * @return        行番号
     */
    public int getLine();
    
    /**
     * このJavaElementが定義されるファイルに対応するJavaFileを返す.
     * @return        ファイルを表すJavaFile
     */
    public JavaFile getJavaFile();
    
    /**
     * このJavaElementが定義されるクラスに対応するJavaClassを返す.
     * @return        クラスを表すJavaClass
     */
    public JavaClass getJavaClass();
}
