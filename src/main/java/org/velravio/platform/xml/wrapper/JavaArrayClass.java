/*
 * Models every array type as a single class whose name and FQN are both "array" and whose id is
 * fixed at "c0".
 */
package org.velravio.platform.xml.wrapper;

public class JavaArrayClass extends JavaClass {
    
    private final String name = "array";
    
    public JavaArrayClass() {}
    
    public String getId() {
        return "c0";
    }
    
    public String getName() {
        return name;
    }
    
    public String getFQN() {
        return name;
    }
}
