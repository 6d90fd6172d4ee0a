/*
 * Null-object attribute built on NullNode. Its name and value are both "NullAttr", setValue
 * ignores its input, and getOwnerElement returns a new NullElement on each call.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

/**
 * ヌル属性ノード．
 */
public class NullAttr extends NullNode implements Attr {
    
    /**
     * ノードの名称．
     */
    private static final String name = "NullAttr";
    
    public String getName() {
        return name;
    }
    
    public boolean getSpecified() {
        return false;
    }
    
    public String getValue() {
        return name;
    }
    
    public void setValue(String value) { }
    
    public Element getOwnerElement() {
        return new NullElement();
    }
    
    public TypeInfo getSchemaTypeInfo() {
        return null;
    }
    
    public boolean isId() {
        return false;
    }
}
