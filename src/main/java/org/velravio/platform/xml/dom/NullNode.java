/*
 * Null-object DOM node: navigation methods return one shared instance, mutators do nothing, and
 * most queries give empty strings, false or zero. Code can therefore follow parent, child and
 * sibling links without null checks. NullElement and NullAttr extend it, and NullNodeList and
 * NullNamedNodeMap hand out its instance.
 */
package org.velravio.platform.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.UserDataHandler;
import org.w3c.dom.NodeList;

/**
 * ヌルノード．
 */
public class NullNode implements Node {
    
    /**
     * ヌルオブジェクトとしてシングルトンなインスタンス．
     */
    private static final NullNode node = new NullNode();
    
    /**
     * 種別．
     */ 
    public static final short NULL_NODE = 255;
    
    /**
     * ノードの名称．
     */
    private static final String name = "";
    
    /**
     * シングルトンなインスタンスを返す．
     * @return ヌルノードのインスタンス
     */
    public static NullNode getInstance() {
        return node;
    }
    
    /**
     * Protected so subclasses can be built while outside code uses getInstance. NullElement and
     * NullAttr create new instances, so not every null node is the singleton.
     */
    protected NullNode() {}
    
    public String getNodeName() {
        return name;
    }
    
    public String getNodeValue() {
        return name;
    }
    
    public void setNodeValue(String nodeValue){ }
    
    /**
     * Returns 255, a code outside the twelve node types the W3C DOM defines, so checks for
     * TEXT_NODE or ELEMENT_NODE take neither branch.
     */
    public short getNodeType() {
        return NULL_NODE;
    }
    
    /**
     * Returns the shared instance even when called on a NullElement or NullAttr, so climbing from
     * any null node ends on the singleton, which is its own parent.
     */
    public Node getParentNode() {
        return node;
    }
    
    public NodeList getChildNodes() {
        return new NullNodeList();
    }
    
    public Node getFirstChild() {
        return node;
    }
    
    public Node getLastChild() {
        return node;
    }
    
    public Node getPreviousSibling() {
        return node;
    }
    
    public Node getNextSibling() {
        return node;
    }
    
    public NamedNodeMap getAttributes() {
        return new NullNamedNodeMap();
    }
    
    /**
     * The only method here that prints: it writes a warning to standard error and returns null.
     */
    public Document getOwnerDocument() {
        System.err.println("Forbid to call this method!");
        return null;
    }
    
    public Node insertBefore(Node newChild, Node refChild) {
        return node;
    }
    
    public Node replaceChild(Node newChild, Node oldChild) {
        return node;
    }
    
    public Node removeChild(Node oldChild) {
        return node;
    }
    
    public Node appendChild(Node newChild) {
        return node;
    }
    
    public boolean hasChildNodes() {
        return false;
    }
    
    public Node cloneNode(boolean deep) {
        return node;
    }
    
    public void normalize() { }
    
    public boolean isSupported(String feature, String version) {
        return false;
    }
    
    public String getNamespaceURI() {
        return name;
    }
    
    public String getPrefix() {
        return name;
    }
    
    public void setPrefix(String prefix) { }
    
    public String getLocalName() {
        return name;
    }
    
    public boolean hasAttributes() {
        return false;
    }
    
    public String getBaseURI() {
        return name;
    }
    
    public short compareDocumentPosition(Node other) {
        return 0;
    }
    
    public String getTextContent() {
        return name;
    }
    
    public void setTextContent(String textContent) { }
    
    /**
     * Both this and isEqualNode compare identity. They are true for the singleton against itself
     * but false between it and a NullElement.
     */
    public boolean isSameNode(Node other) {
        return other == this;
    }
    
    public String lookupPrefix(String namespaceURI) {
        return name;
    }
    
    public boolean isDefaultNamespace(String namespaceURI) {
        return false;
    }
    
    public String lookupNamespaceURI(String prefix) {
        return name;
    }
    
    public boolean isEqualNode(Node arg) {
        return arg == this;
    }
    
    public Object getFeature(String feature, String version) {
        return null;
    }
    
    public Object setUserData(String key, Object data, UserDataHandler handler) {
        return null;
    }
    
    public Object getUserData(String key) {
        return null;
    }
}
