/*
 * Re-wraps a field's element as a reference target whose fqn is the field's getTypeFqn value.
 */
package org.velravio.platform.xml.xref;

import org.velravio.platform.xml.wrapper.JavaField;

/**
 * 他のクラスからの参照のあるJavaFieldを示すためのクラス.
 */
public class RefJavaField extends JavaField implements RefJavaElement {

    RefJavaField(JavaField field) {
        super(field.getElem());
    }

    public String getFqn() {
        return getTypeFqn();
    }
}
