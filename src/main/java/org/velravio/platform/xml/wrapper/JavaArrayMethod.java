/*
 * Describes a method called on an array: only the signature "clone()" is recognised, giving id
 * "c0" and return type java.lang.Object.
 */
package org.velravio.platform.xml.wrapper;

public class JavaArrayMethod extends JavaMethod {
    
    private String sig = null;
    private String fqn = null;
    private String id = null;
    
    public JavaArrayMethod(String signature) {
        this.sig = signature;
        // The match is on the whole signature string, so any other text, even "clone( )", leaves
        // id and type FQN null.
        if (signature.equals("clone()")) {
            id = "c0";
            fqn = "java.lang.Object";
        }
    }
    
    public String getSignature() {
        return sig;
    }
    
    public String getTypeFQN() {
        return fqn;
    }
    
    public String getId() {
        return id;
    }
    
    public JavaClass getJavaClass() {
        // Each call builds a new JavaArrayClass, so two results are distinct objects.
        return new JavaArrayClass();
    }
}
