package org.velravio.platform.xml.dom;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.velravio.platform.util.ReadFile;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XMLからDOMを作成してルートノードを返すためのクラス．
 */
public class DOMTreeCreator {
    
    /**
     * XML文書からドキュメントツリーを作成する．
     * @param text      XML文書のテキスト
     * @return          作成されたドキュメントツリー
     */
    public static Document create(String text) {
        try {
            // The text is parsed as the characters it holds, whatever the platform charset.
            InputSource ins = new InputSource(new StringReader(text));
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // 外部実体を展開しない
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder parser = dbFactory.newDocumentBuilder();
            return parser.parse(ins);
        } catch (Exception e) {
            System.out.println("DOM: Parse error occurred: " + e.getMessage() + ".");
            return null;
        }
    }
    
    /**
     * 空のDOMドキュメントを作成する．
     * @return          作成された空のDOMドキュメント
     */
    public static Document create() {
        try {
            // Nothing is parsed here, so a default factory is enough to get an empty document.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = dbFactory.newDocumentBuilder();
            return parser.newDocument();
        } catch (Exception e) {
            System.out.println("DOM: Create error occurred: " + e.getMessage() + ".");
            return null;
        }
    }
    
    /**
     * 指定したXMLファイルを読み込み，DOMを作成する．
     * @param args[0]   XMLのファイル名
     */
    public static void main(String args[]) {
        // Parses only to check the file; create prints a parse error, and a read error is
        // reported on standard error.
        if (args.length == 1) {
            try {
                create(ReadFile.read(args[0]));
            } catch (IOException e) {
                System.err.println(e.getMessage());
            }
        } else {
            System.err.println("Usage: java DOMTreeCreator xmlfile");
        }
    }
}
