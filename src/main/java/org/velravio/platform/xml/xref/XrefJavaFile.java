package org.velravio.platform.xml.xref;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XMLに記述されたファイルの要素.
 */
public class XrefJavaFile extends XrefJavaElement {

	/**
	 * 使わない.
	 */
	private XrefJavaFile() {
	}

	/**
	 * XrefJavaFileオブジェクトを構築する.
	 * @param elem 生成もととなる要素
	 */
	public XrefJavaFile(Element elem) {
		super(elem);
	}

    /**
     * 親の型では完全限定名に対応しているが，ここでは対応しない.
     * @return 常にnull
     */
    public String getFqn() {
        // Callers that handle generic elements must expect null here.
        return null;
    }

    /**
     * Javaファイルのパッケージの要素を返す.
     * @return パッケージの要素
     */
    public Node getPackageNode() {
        // Only the first Package child is returned. It is null when the file has none.
        return getFirstChildNode("Package");
    }

    /**
     * Javaファイル中の，import表の要素を返す.
     * @return 要素
     */
    public ArrayList getImportNodes() {
        return getChildNodes("Import");
    }

    /**
     * Javaファイル中の，クラスの表の要素を返す.
     * @return 要素
     */
    public ArrayList getClassNodes() {
        // Direct children only, so classes nested inside classes are not included.
        return getChildNodes("Class");
    }

    /**
     * Javaファイル中の，インターフェースの表の要素を返す.
     * @return 要素
     */
    public ArrayList getInterfaceNodes() {
        return getChildNodes("Intf");
    }

    /**
     * Javaファイル中のクラス参照の要素を返す.
     * @return 要素
     */
    public ArrayList getClassReferenceNodes() {
        // Unlike the class lists, the reference lists search the whole file subtree.
        return getDescendantNodes("ClassRef");
    }

    /**
     * Javaファイル中のフィールド参照の要素を返す.
     * @return 要素
     */
    public ArrayList getFieldReferenceNodes() {
        return getDescendantNodes("FieldRef");
    }
        
    /**
     * Javaファイル中のメソッド参照の要素を返す.
     * @return 要素
     */
    public ArrayList getMethodReferenceNodes() {
        return getDescendantNodes("MethodRef");
    }
}
