package org.velravio.platform.xml.wrapper;

import org.w3c.dom.Node;

/**
 * This class represents the parameter of a method.
 *
 */
public class JavaParameter extends JavaLocal {
   
    protected JavaParameter() {
        super();
    }
    
    public JavaParameter(Node elem) {
        super(elem);
    }
    
    public String getName() {
        // The name comes from the ident child and is cached in the name field inherited from
        // JavaLocal.
        if (name == null) {
            name = getIdentName(this.elem);
        }
        return name;
    }
    
    public Node getIdentNode() {
        return getFirstChildNode(this.elem, "ident");
    }
    
    /**
     * Parameters are equal when they belong to the same method and share a name; the type is
     * ignored.
     */
    public boolean equals(JavaParameter otherParameter) {
        if (otherParameter == null) return false;
        return this.isInTheSameMethod(otherParameter) && getName().equals(otherParameter.getName());
    }

    /**
     * These two overrides let callers tell a parameter from a plain local, even though it extends
     * JavaLocal.
     */
    public boolean isParameter() {
    	return true;
    }
    
    /**
     * Returns whether this parameter is a final instance.
     * @return true if this parameter is a final instance, otherwise false
     */
    public boolean isFinal() {
        return this.elem.getAttribute("final").equals("yes");
    }
    
    public boolean isLocal() {
    	return false;
    }
    
    public void print(StringBuffer buf) {
        print("", buf);
    }
    
    public void print(String prefix, StringBuffer buf) {
        // Example output is "PARAM: x@int[int]".
        buf.append(prefix + "PARAM: " + getName());
        buf.append("@" + getType() + "[" + getTypeFqn() + "]" + "\n");
    }
}
