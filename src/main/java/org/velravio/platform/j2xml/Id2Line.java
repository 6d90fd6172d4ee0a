package org.velravio.platform.j2xml;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.util.ReadFile;
import org.velravio.platform.xml.dom.DOMTreeCreator;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * XMLファイルの各ID属性値から、その行番号へのハッシュマップを作成します。
 */
public class Id2Line {
    /**
     * Shared by the recursive calls of one walk; getId2LineMap recreates it, so a map returned
     * earlier is left unchanged by later calls.
     */
    private static HashMap lineMap;
    private static int lineNum;
    
    /**
     * XMLファイル中のすべてのID属性値から、それに対応する行番号へのハッシュマップを取得します。
     */
    public static HashMap getId2LineMap(Document doc) {
        lineMap = new HashMap();
        lineNum = 1;

        traverseNode(doc.getDocumentElement());
        return lineMap;
    }

    private static void traverseNode(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            String id = getAttributeValue(node, "id");
            if (id != null) {
                // An id is recorded before the element's children are visited, so it gets the line
                // in effect where the element starts: an id seen before any nl maps to 1, and one
                // seen after nl line="3" maps to 4. A repeated id keeps the last line seen.
                lineMap.put(id, new Integer(lineNum));
            }
            if (node.getNodeName().equals("nl")) {
                String line = getAttributeValue(node, "line");
                if (line != null) {
                    // nl@line is the line that this terminator ends, so the next line follows it,
                    // as in LineResolver. A non-numeric value throws NumberFormatException.
                    lineNum = Integer.parseInt(line) + 1;
                }
            }
            // Only element nodes recurse, so text and comment nodes neither record ids nor change
            // the counter.
            for (Node child = node.getFirstChild(); child != null;
                 child = child.getNextSibling()) {
                traverseNode(child);
            }
        }
    }

    private static String getAttributeValue(Node node, String attr) {
        NamedNodeMap attrMap = node.getAttributes();

        // A linear scan by attribute name that returns null when no attribute matches.
        for (int j = 0; j < attrMap.getLength(); j++) {
            Node tmp = attrMap.item(j);
            if (tmp.getNodeName().equals(attr)) {
                return tmp.getNodeValue();
            }
        }
        return null;
    }

    public static void main(String[] argv) {
        if (argv.length == 1) {
            try {
                String content = ReadFile.read(argv[0]);
                Document doc = DOMTreeCreator.create(content);

                HashMap id2Line = getId2LineMap(doc);
                // HashMap iteration order is unspecified, so the printed ids are not in document
                // or line order.
                for (Iterator it = id2Line.keySet().iterator(); it.hasNext(); ) {
                    String id = (String)it.next();
                    int line = ((Integer)id2Line.get(id)).intValue();
                    System.out.println(id + " " + line);
                }
            } catch (IOException ex) {
                System.err.println(ex.getMessage());
            }
        } else {
            System.err.println("Usage: java Id2Line xmlfile");
        }
    }
}
