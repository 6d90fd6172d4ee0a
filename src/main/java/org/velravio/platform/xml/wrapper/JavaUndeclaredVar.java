/*
 * Wraps an XML element for a variable that is used without a declaration, and always classifies it
 * as a field. getName keeps the name passed to the constructor, or else derives it from the
 * element once and caches it. getTypeFQN returns a non-null cast type if there is one, and
 * otherwise the fqn attribute of the first ident child.
 */
package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Java言語の定義されていない変数を表現するクラスです．
 *
 */
public class JavaUndeclaredVar extends JavaVariable {

    /**
     * 変数名です．
     */
    private String name = null;
    
    /**
     * 空の変数を構築します．
     */
    private JavaUndeclaredVar() {
    }
    
    /**
     * 変数を表す要素のノードを指定して，変数を構築します．
     * @param node 変数の要素のノード
     */
    public JavaUndeclaredVar(Node node) {
        super(node);
    }
    
    /**
     * 変数を表す要素のノードと変数名を指定して，変数を構築します．
     * @param node 変数の要素のノード
     * @param name 変数名
     */
    public JavaUndeclaredVar(Node node, String name) {
        this(node);
        this.name = name;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getName() {
       // The name is resolved only on the first call, and a name given to the constructor is never
       // replaced.
       if (name == null) {
            name =  getIdentName(elem);
       }
       return name;
    }
    
    /**
     * {@inheritDoc}
     */
    public String getType() {
        return getTypeFQN();
    }
    
    /**
     *{@inheritDoc} 
     */
    public String getTypeFQN() {
        // A cast type takes precedence over the ident's declared type.
        String castType = getCastType();
        if (castType != null) {
            return castType;
        }
        
        Element e = (Element)getFirstChildNode(elem, "ident");
        return e.getAttribute("fqn");
    }
    
    /**
     * 他の変数と等しいかを調べます．
     * @param var 変数オブジェクト
     * @return 等しい場合<code>true</code>，そうでない場合<code>false</code>
     */
    public boolean equals(JavaUndeclaredVar var) {
      if (this == var) {
        return true;
      }
      // This overloads rather than overrides Object.equals, so it is chosen only when the
      // argument's static type is JavaUndeclaredVar.
      return getName().equals(var.getName()) &&
             getTypeFQN().equals(var.getTypeFQN()) &&
             getRefClass().equals(var.getRefClass()) &&
             getElemId(elem).equals(getElemId(var.getElem()));
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isField() {
        // Undeclared variables count as fields, never as locals or parameters.
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isLocal() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isParameter() {
        return false;
    }
}
