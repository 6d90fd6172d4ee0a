/*
 * Describes a field read on an array: only "length" is recognised, getting id "c0" and type "int",
 * and the owner is always an array class.
 */
package org.velravio.platform.xml.wrapper;

public class JavaArrayField extends JavaField {
    
    private String name = null;
    private String fqn = null;
    private String id = null;
    
    public JavaArrayField(String name) {
        this.name = name;
        // Any other name leaves id and type FQN null; a null name throws NullPointerException
        // here.
        if (name.equals("length")) {
            id = "c0";
            fqn = "int";
        }
    }
    
    public String getName() {
        return name;
    }
    
    public String getTypeFQN() {
        return fqn;
    }
    
    public String getId() {
        return id;
    }
    
    public JavaClass getJavaClass() {
        return new JavaArrayClass();
    }
}
