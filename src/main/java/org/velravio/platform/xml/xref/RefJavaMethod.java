/*
 * Re-wraps a method's element as a reference target that reports getTypeFqn as its fully qualified
 * name.
 */
package org.velravio.platform.xml.xref;

import org.velravio.platform.xml.wrapper.JavaMethod;

/**
 * 他のクラスからの参照のあるJavaMethod (コンストラクタを除く) を示すためのクラス.
 */
public class RefJavaMethod extends JavaMethod implements RefJavaElement {

    RefJavaMethod(JavaMethod method) {
        super(method.getElem());
    }

    public String getFqn() {
        return getTypeFqn();
    }
}
