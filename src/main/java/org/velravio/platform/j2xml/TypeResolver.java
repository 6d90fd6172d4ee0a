/*
 * Resolves type names in a Java source's XML document to fully qualified names, in two passes.
 * run1 covers only superclasses and superinterfaces; run2 marks the document level2, then resolves
 * field, method, parameter and local types and any other unresolved object Types, and rewrites
 * qualified names as Type or Expr nodes. Both passes keep the document and its text in static
 * fields that every helper uses, so a pass must finish before another starts, and each calls
 * GetFqn.init on the file before any lookup. Each name it resolves is mapped to its defining file,
 * and source-file dependencies are linked both ways; writeResolvedFqn later writes that map into
 * the documents as FqnMap elements.
 */
package org.velravio.platform.j2xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaFile;
import org.velravio.platform.xml.wrapper.JavaLocal;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaParameter;
import org.velravio.platform.xml.wrapper.JavaType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class TypeResolver extends SimpleResolver {

    /**
     * Document and text of the pass now running; set at the start of run1 and run2 and read by the
     * helpers.
     */
    private static Document document;
    private static JavaXMLText jtext;

    /**
     * Before resolving, records the current class path and resets the used- and using-file
     * records, so the dependencies found in this pass replace the earlier ones.
     */
    public static Document run1(JavaXMLText text) {
        document = text.getDocument();
        jtext = text;
        Element element = document.getDocumentElement();
        jtext.setClassPath(SystemProperties.getClassPath());
        jtext.clearUsedFile();
        jtext.clearUsingFile();

        JavaFile jf = new JavaFile(element);

        // Must come before writeClass1, since each lookup runs through GetFqn.getFqn.
        GetFqn.init(jf);
        writeClass1(jf, jf.getClassNodes());
        writeClass1(jf, jf.getInterfaceNodes());

        return document;
    }

    private static void writeClass1(JavaFile jf, ArrayList nodes) {
        Node node;
        JavaClass jc;
        for (int i = 0; i < nodes.size(); i++) {
            node = (Node) nodes.get(i);
            jc = new JavaClass(node);
            writeExtends(jc);
            writeImplements(jc);
        }
    }

    /**
     * Stores the class path and the level2 sort as root attributes instead of using the text's own
     * setters.
     */
    public static Document run2(JavaXMLText text) {
        document = text.getDocument();
        jtext = text;
        Element element = document.getDocumentElement();
        element.setAttribute("classpath", SystemProperties.getClassPath());
        element.setAttribute("sort", "level2");

        JavaFile jf = new JavaFile(element);

        GetFqn.init(jf);
        writeClass2(jf, jf.getClassNodes());
        writeClass2(jf, jf.getInterfaceNodes());

        return document;
    }

    /**
     * Declared types come first, then the remaining object Types, then qualified names. writeQName
     * has to run before writeQNameWithExpr, which wraps every outermost QName still left as a
     * VarRef Expr, including one that names a type.
     */
    private static void writeClass2(JavaFile jf, ArrayList nodes) {
        Node node;
        JavaClass jc;
        for (int i = 0; i < nodes.size(); i++) {
            node = (Node) nodes.get(i);
            jc = new JavaClass(node);
            // Maps the class's own name to this file.
            jtext.setResolvedFqn(jc.getFqn(), jf.getName());

            writeField(jc);
            writeMethod(jc);
            writeConstructor(jc);
            writeType(jc);
            writeQName(jc);
            writeQNameWithExpr(jc);
        }
    }

    /**
     * Only an element node is resolved; any other node type is skipped.
     */
    private static void writeExtends(JavaClass jclass) {
        Node extendsNode = jclass.getSuperClassNode();
        if (extendsNode.getNodeType() == Node.ELEMENT_NODE) {
            writeTypeFqn(jclass, (Element) extendsNode);
        }
    }

    private static void writeImplements(JavaClass jclass) {
        Node implementsNode;
        ArrayList nodes = jclass.getSuperInterfaceNodes();
        for (int i = 0; i < nodes.size(); i++) {
            implementsNode = (Node) nodes.get(i);
            // Each entry is cast to Element, so it must be an element node.
            writeTypeFqn(jclass, (Element) implementsNode);
        }
    }

    private static void writeField(JavaClass jc) {
        Node fieldNode;
        ArrayList nodes = jc.getFieldNodes();
        for (int i = 0; i < nodes.size(); i++) {
            fieldNode = (Node) nodes.get(i);
            writeTypeFqn(new JavaField(fieldNode), (Element) fieldNode);
        }
    }

    private static void writeMethod(JavaClass jc) {
        Node methodNode;
        JavaMethod jm;
        ArrayList nodes = jc.getMethodNodes();
        for (int i = 0; i < nodes.size(); i++) {
            methodNode = (Node) nodes.get(i);
            jm = new JavaMethod(methodNode);

            writeTypeFqn(jm, (Element) methodNode);
            writeParameter(jm);
            writeLocal(jm);
        }
    }

    /**
     * A constructor's fqn attribute is set to its class's name without any lookup; only its
     * parameters and locals are resolved.
     */
    private static void writeConstructor(JavaClass jc) {
        Node constructorNode;
        JavaMethod jm;
        ArrayList nodes = jc.getConstructorNodes();
        for (int i = 0; i < nodes.size(); i++) {
            constructorNode = (Node) nodes.get(i);
            ((Element) constructorNode).setAttribute("fqn", jc.getFqn());
            jm = new JavaMethod(constructorNode);

            writeParameter(jm);
            writeLocal(jm);
        }
    }

    private static void writeParameter(JavaMethod jm) {
        Node parameterNode;
        ArrayList nodes = jm.getParameterNodes();
        for (int i = 0; i < nodes.size(); i++) {
            parameterNode = (Node) nodes.get(i);
            writeTypeFqn(new JavaParameter(parameterNode), (Element) parameterNode);
        }
    }

    private static void writeLocal(JavaMethod jm) {
        Node localNode;
        ArrayList nodes = jm.getLocalNodes();
        for (int i = 0; i < nodes.size(); i++) {
            localNode = (Node) nodes.get(i);
            writeTypeFqn(new JavaLocal(localNode), (Element) localNode);
        }
    }

    private static void writeType(JavaClass jc) {
        Element typeNode;
        JavaType jtype;

        // Only object references whose fqn is still empty are handled, so Types already filled by
        // the steps above are not looked up again.
        ArrayList nodes = jc.getDescendantNodes(jc.getElem(), "Type");
        for (int i = 0; i < nodes.size(); i++) {
            typeNode = (Element) nodes.get(i);
            jtype = new JavaType(typeNode);

            if (jtype.getFqn().length() == 0 && jtype.isObjectRef()) {
                writeTypeFqn(jc, typeNode, jtype);
            }
        }
    }

    private static void writeTypeFqn(JavaElement je, Element typeElement) {
        Element typeNode = je.getTypeNode(typeElement);
        JavaType jt = new JavaType(typeNode);
        writeTypeFqn(je, typeNode, jt);
    }

    /**
     * Resolves the prefix name in the context of the enclosing class. A null result leaves the
     * node untouched; otherwise fqn is the resolved name plus whatever jt.getArrays returns.
     */
    private static void writeTypeFqn(JavaElement je, Element typeNode, JavaType jt) {
        String typeName = jt.getPrefixName();
        String fqn = GetFqn.getFqn(je.getJavaClass(typeNode), typeName);
        if (fqn == null) {
            return;
        }
        typeNode.setAttribute("fqn", fqn + jt.getArrays());

        // ref and defid go on the ident child only when entryFqn returns a class; the fqn
        // attribute is written either way.
        JavaClass jc = entryFqn(typeName, fqn);
        if (jc != null) {
            Element identNode = (Element) je.getFirstChildNode(typeNode, "ident");
            identNode.setAttribute("ref", fqn);
            identNode.setAttribute("defid", jc.getId());
        }
        return;
    }

    // Registers the class behind a resolved name and records the file dependency between sources
    private static JavaClass entryFqn(String typeName, String fqn) {
        String fileName;
        JavaClass jc = null;

        // Primitive names have no defining file, so nothing is recorded.
        if (TypeConversion.isPrimitiveType(typeName)) {
            return jc;
        }

        // A dotted name is looked up through ClassPathFile and a simple name through GetFqn, keyed
        // on the resolved fqn; a null file name means nothing is recorded.
        if (typeName.indexOf(".") != -1) {
            fileName = ClassPathFile.getClassFileName(typeName);
        } else {
            fileName = GetFqn.getClassFileName(fqn);
        }

        if (fileName == null) {
            return jc;
        }

        // The name-to-file mapping is recorded even when Repository.entryClass returns null.
        jtext.setResolvedFqn(fqn, fileName);
        jc = Repository.entryClass(fqn, fileName);

        // Dependencies are linked only for .java sources: this text lists fileName as used, and
        // that file's text lists this one as a user.
        if (jc != null && fileName.endsWith(".java")) {
            jtext.addUsedFile(fileName);

            Repository.getJavaXMLText(fileName).addUsingFile(jtext.getName());
        }
        return jc;
    }

    private static void writeQName(JavaClass jc) {
        Node parent;
        Element qnameNode;
        ArrayList nodes = new ArrayList();
        // Only outermost QName nodes, whose parent is not a QName, are collected, and the tree is
        // changed only after the walk ends.
        ArrayList resultNodes = jc.getDescendantNodes(jc.getElem(), "QName");

        for (int i = 0; i < resultNodes.size(); i++) {
            qnameNode = (Element) resultNodes.get(i);
            parent = qnameNode.getParentNode();

            if (!parent.getNodeName().equals("QName")) {
                nodes.add(qnameNode);
            }
        }

        for (int i = 0; i < nodes.size(); i++) {
            qnameNode = (Element) nodes.get(i);
            writeQName(jc, qnameNode);
        }
    }

    // Replaces the first qualified name that resolves to a type with a Type node
    private static void writeQName(JavaClass jc, Element qnameNode) {
        // The outer node is tried first, then its nested QNames in the order getDescendantNodes
        // gives. A name that does not resolve may become a DOT Expr, and the loop stops after the
        // first name that resolves.
        Element typeNode, identNode;
        ArrayList nodes = new ArrayList();
        ArrayList resultNodes;
        String typeName, fqn;

        nodes.add(qnameNode);
        resultNodes = jc.getDescendantNodes(qnameNode, "QName");
        for (int i = 0; i < resultNodes.size(); i++) {
            nodes.add(resultNodes.get(i));
        }

        for (int i = 0; i < nodes.size(); i++) {
            qnameNode = (Element) nodes.get(i);
            typeName = FileResolver.collectQName(qnameNode);

            fqn = GetFqn.getFqn(jc, typeName);
            if (fqn == null) {
                rewriteQNameWithDot(qnameNode);
                continue;
            }

            // The new Type node takes over the id and line of the QName, gets sort Object, and an
            // ident child that holds the collected name text.
            typeNode = createNewNode(qnameNode, "Type", "Object");
            replaceChild(typeNode, qnameNode);
            typeNode.setAttribute("fqn", fqn);

            identNode = (Element) appendElemChildNode(document, typeNode, "ident");
            appendTextChildNode(document, identNode, typeName);
            JavaClass javaClass = entryFqn(typeName, fqn);
            if (javaClass != null) {
                identNode.setAttribute("ref", fqn);
                identNode.setAttribute("defid", javaClass.getId());
            }
            break;
        }
    }

    /**
     * Copies id and line only when present; DOM getAttribute returns "" for a missing attribute,
     * so a missing one is never written as an empty value.
     */
    private static Element createNewNode(Element oldNode, String name, String sort) {
        Element newNode = document.createElement(name);

        String id = oldNode.getAttribute("id");
        if (id.length() != 0) {
            newNode.setAttribute("id", id);
        }

        String line = oldNode.getAttribute("line");
        if (line.length() != 0) {
            newNode.setAttribute("line", line);
        }

        newNode.setAttribute("sort", sort);
        return newNode;
    }

    /**
     * Rewritten only when the first child is itself a QName and the node has an id; the Expr gets
     * that id and sort DOT but no line.
     */
    private static void rewriteQNameWithDot(Element qnameNode) {
        Node childNode;
        Element exprNode;
        childNode = qnameNode.getFirstChild();
        if (!childNode.getNodeName().equals("QName")) {
            return;
        }

        String nodeId = qnameNode.getAttribute("id");
        if (nodeId.length() == 0) {
            return;
        }

        exprNode = document.createElement("Expr");
        exprNode.setAttribute("id", nodeId);
        exprNode.setAttribute("sort", "DOT");
        replaceChildNodes(exprNode, qnameNode);
    }

    /**
     * Each outermost QName still left is wrapped in an Expr of sort VarRef that keeps its id and
     * line.
     */
    private static void writeQNameWithExpr(JavaClass jc) {
        Node parent;
        Element exprNode, qnameNode;
        ArrayList nodes = new ArrayList();
        ArrayList resultNodes = jc.getDescendantNodes(jc.getElem(), "QName");

        for (int i = 0; i < resultNodes.size(); i++) {
            qnameNode = (Element) resultNodes.get(i);
            parent = qnameNode.getParentNode();

            if (!parent.getNodeName().equals("QName")) {
                nodes.add(qnameNode);
            }
        }

        for (int i = 0; i < nodes.size(); i++) {
            qnameNode = (Element) nodes.get(i);

            exprNode = createNewNode(qnameNode, "Expr", "VarRef");
            replaceChildNodes(exprNode, qnameNode);

        }
    }

    public static void writeResolvedFqn(ArrayList textList) {
        XMLText jtext;
        for (int i = 0; i < textList.size(); i++) {
            // Each entry must be an XMLText, or the cast fails.
            jtext = (XMLText) textList.get(i);
            writeResolvedFqn(jtext);
        }
    }

    public static void writeResolvedFqn(XMLText jtext) {
        String fqn, fileName, jarFileName;
        Document document = jtext.getDocument();
        Element projectNode = document.getDocumentElement();
        Element fqnNode;
        HashMap fqnMap = jtext.getResolvedFqn();

        // Old FqnMap children are removed first, so repeated calls do not duplicate entries.
        removeChildNodes(projectNode, "FqnMap");

        // HashMap order is unspecified, so the order of the FqnMap elements can differ between
        // runs.
        Iterator iter = fqnMap.keySet().iterator();
        while (iter.hasNext()) {
            fqn = (String) iter.next();
            fileName = (String) fqnMap.get(fqn);
            jarFileName = ClassPathFile.getJarFileName(fileName);

            fqnNode = (Element) appendElemChildNode(document, projectNode, "FqnMap");
            fqnNode.setAttribute("fqn", fqn);
            fqnNode.setAttribute("path", fileName);
            // The jar attribute is added only when ClassPathFile gives a jar name for the path.
            if (jarFileName != null) {
                fqnNode.setAttribute("jar", jarFileName);
            }
        }
    }
}
