package org.velravio.platform.xml.wrapper;

import java.io.IOException;

import org.velravio.platform.j2xml.DeclarationResolver;
import org.velravio.platform.j2xml.FileResolver;
import org.velravio.platform.j2xml.Java2XML;
import org.velravio.platform.j2xml.Parser;
import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.w3c.dom.Document;

/**
 * XMLドキュメントを表示するためのツールです．
 *
 */
public class Viewer {
    
    /**
     * 表示の名前です．
     */
    protected String name;
    
    /**
     * ドキュメントです．
     */
    protected Document document;
    
    /**
     * 名前とドキュメントを指定して，ビューアを構築します．
     * @param name 名前
     * @param document ドキュメント
     */
    public Viewer(String name, Document document) {
        this.name = name;
        this.document = document;
    }
    
    /**
     * ドキュメント内の情報を表示します．
     */
    public void view() {
        JavaFile jfile = new JavaFile(document.getDocumentElement());
        
        StringBuffer buf = new StringBuffer();
        jfile.print(buf);
        System.out.print(buf);
    }
    
    /**
     * コマンドからビューアを実行します．
     * @param args コマンドライン引数
     */
    public static void main(String[] args) {
        if (args.length == 1) {
            String text = null;
            Document document = null;

            // A .java argument is converted to XML text with the repository rooted at the working
            // directory, whose .properties file names the Sapid directory. The repository is shut
            // down as soon as the text exists. Any other name is read as XML.
            if (args[0].endsWith(".java")) { //Javaソースファイルの場合
                SystemProperties.setDefaultSettings();
                Java2XML.getInstance().init();
                String fpath = SystemProperties.getCanonicalPath(args[0]);
                text = Java2XML.getInstance().createXMLTextOnTest(fpath);
                Java2XML.getInstance().terminated();
            } else { // XMLファイルの場合
                try {
                    text = ReadFile.read(args[0]);
                } catch (IOException e) {
                    // An unreadable file ends the run with its message on standard error.
                    System.err.println(e.getMessage());
                    return;
                }
            }
                
            // Null text produces no output, nor does text that does not parse (create reports it).
            if (text != null) {
                document = DOMTreeCreator.create(text);
                if (document == null) {
                    return;
                }
                // The parser's raw XML gets the names that the wrappers read (qname, the VarRef of
                // each declarator, class fqn); XML that already has them is left as it is.
                Parser.fix(document);
                DeclarationResolver.run(document);
                FileResolver.run(args[0], document);
                new Viewer(args[0], document).view();
            }
            
        } else {
            System.err.println("Usage: java ModelViewer xmlfile");
        }
    }
}
