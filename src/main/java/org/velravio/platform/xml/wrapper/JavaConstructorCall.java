/*
 * Wraps a constructor-call element and reads the called type from its first Type child: the name
 * is that type's identifier, cached in the inherited name field, and getTypeFqn returns its fqn
 * attribute, or an empty string when it is empty.
 */
package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class JavaConstructorCall extends JavaCall {

    protected JavaConstructorCall() {}

    public JavaConstructorCall(Node node) {
        super(node);
    }
    
    public String getName() {
        if (name == null) {
            name = getIdentName((Element)getFirstChildNode(elem, "Type"));
        }
        return name;
    }

    public String getTypeFqn() {
        String ret = ((Element)getFirstChildNode(elem, "Type")).getAttribute("fqn");
        if (ret.length() != 0) {
            return ret;
        }
        return "";
    }
}
