package org.velravio.platform.xml.xref;

import org.velravio.platform.xml.wrapper.JavaElement;

/**
 * IDをキー、JavaElementを値とするマップを実現するためのラッパー.
 */
class Id2JavaElement {

    /** XML文書の属性値としてXML要素に対応付けられているID */
    private String id;
    
    /** 対応付けられたIDで識別されるJavaElement */
    private JavaElement je;
    
    /**
     * XML要素がもつIDと、そのIDで識別されるJavaElementを関連づける.
     * @param id        ID
     * @param je        JavaElement
     */
    Id2JavaElement(String id, JavaElement je) {
        // Both values are set only here, and the class has no setters.
        this.id = id;
        this.je = je;
    }

    /**
     * ID情報を得る.
     * @return        ID
     */
    String getId() {
        return id;
    }
    
    /**
     * このIDで識別されるJavaElementを得る.
     * @return        IDの属性値をもつXML要素
     */
    JavaElement getJavaElement() {
        return je;
    }
}
