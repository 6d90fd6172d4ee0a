/*
 * Holds an id string together with the RefJavaElement it identifies; both are set once in the
 * constructor and only read afterwards.
 */
package org.velravio.platform.pgstruct;

class Id2JavaElement {
    
    private String id;
    private RefJavaElement rje;
    
    Id2JavaElement(String id, RefJavaElement rje) {
        this.id = id;
        this.rje = rje;
    }
    
    String getId() {
        return id;
    }
    
    RefJavaElement getRefJavaElement() {
        return rje;
    }
}
