/*
 * Wraps a node that uses a variable, together with the element where that variable is declared,
 * and answers name, type and kind queries from that declaration. A non-null cast type overrides
 * the declared type in both type queries.
 */
package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 変数の宣言を表現するNodeのwrapperクラスです。
 */
public class JavaDeclaredVar extends JavaVariable {

    /**
     * オブジェクトを生成します。
     */
    private JavaDeclaredVar() {
    }

    /**
     * オブジェクトを生成します。
     * @param node 変数を表現するNode
     * @param decl 変数が宣言されているノード
     */
    JavaDeclaredVar(Node node, Element decl) {
	super(node);
	// Name, type and kind lookups all read this declaration element rather than the use node.
	this.decl = decl;
    }

    /** 変数名を返します。 */
    public String getName(){
	return getIdentName(decl);
    }

    /** 変数の型を返します。 */
    public String getType(){
	String castType = getCastType();
	// A cast use reports the cast target, not the declared type.
	if(castType != null){
	    return castType;
	}
	return getElemType(decl);
    }

    /** 変数のFQNを返します。 */
    public String getTypeFQN(){
	String castType = getCastType();
	// The cast type takes the same precedence here as in getType.
	if(castType != null){
	    return castType;
	}	
	return getElemTypeFqn(decl);
    }

    /** 変数の宣言のノードを返します。 */
    public Node getUsedFieldNode(){
	return getDeclaration();
    }

    /** 変数がフィールド変数かを返します。 */
    public boolean isField(){
	return isFieldNode(decl);
    }

    /** 変数がローカル変数かを返します。 */
    public boolean isLocal(){
	return isLocalNode(decl);
    }

    /** 変数が引数かを返します。 */
    public boolean isParameter(){
	return isParameterNode(decl);
    }
}
