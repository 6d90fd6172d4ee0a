/*
 * Wraps an argument expression node and computes its type. It collects the valid nodes in the
 * expression and folds each nonempty type name into the running result through widening
 * conversion, so the result is the widest type among the parts. It returns an empty string when no
 * collected element has a type.
 */
package org.velravio.platform.xml.wrapper;

import java.util.ArrayList;

import org.velravio.platform.j2xml.TypeConversion;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An argument.
 */
public class JavaArgument extends JavaExpr {
    
    protected JavaArgument() {
        super();
    }
    
    public JavaArgument(Node elem) {
        super(elem);
    }
    
    public String getTypeFqn(){
        ArrayList<Element> list = new ArrayList<Element>();
        collectValidNodesInExpr(elem, list);
        String type= "";
        for(Element elem : list) {  
            String t = getTypeFqn(elem);
            // Elements whose type lookup gives null or an empty string are skipped.
            if(t != null && t.length() != 0){
                type = TypeConversion.wideningTypeInExpr(type, t);
	    }
        }
        return type;
    }
}
