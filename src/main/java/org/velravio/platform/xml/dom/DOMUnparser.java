package org.velravio.platform.xml.dom;

import java.io.IOException;

import org.velravio.platform.util.ReadFile;
import org.w3c.dom.Document;

/**
 * 構文情報を表すDOM（またはその木）から元のプログラムを復元するクラス．
 * 指定されたXML文書に基づいてDOMを構築し，復元したプログラムを出力する．
 * コメントや言語表現・プログラムの構造の詳細など，情報の性質によっては
 *  ソースコードから復元されないことがある．
 */
public class DOMUnparser {
    
    /**
     * Prints the concatenated text of the XML file given as the only argument; a read error is
     * reported on standard error.
     */
    public static void main(String args[]) {
        if (args.length == 1) {
            try {
                Document document = DOMTreeCreator.create(ReadFile.read(args[0]));
                if (document != null) {
                    String javacode = DOM2Code.getCode(document);
                    System.out.print(javacode);
                }
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        } else {
            System.err.println("Usage: java DOMUnparser xmlfile");
        }
    }
}
