/*
 * Copies a document by writing it out as XML text and parsing that text again, so a parse failure
 * returns null.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Document;

/**
 * DOMオブジェクトのコピーを作成するためのクラス．
 */
public class DOMTreeCopier {
    
    /**
     * 指定したDOMオブジェクトのコピーを作成する．
     * @param document  コピーを作成する対象となるDOMオブジェクト
     * @return          作成したコピーのDOMオブジェクト
     */
    public static Document copy(Document document) {
        return DOMTreeCreator.create(DOMTreeWriter.getXMLText(document));
    }
}
