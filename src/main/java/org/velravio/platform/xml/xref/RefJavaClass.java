/*
 * Re-wraps a JavaClass's element as a reference target whose declaring class, per getJavaClass, is
 * itself.
 */
package org.velravio.platform.xml.xref;

import org.velravio.platform.xml.wrapper.JavaClass;

/**
 * 他のクラスからの参照のあるJavaClassを示すためのクラス.
 */
public class RefJavaClass extends JavaClass implements RefJavaElement {

    RefJavaClass(JavaClass jc) {
        super(jc.getElem());
    }

    public JavaClass getJavaClass() {
        return this;
    }
}
