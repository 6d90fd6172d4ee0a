/*
 * Resolves each variable reference and method call in one Java XML document to its declaration.
 * The result goes onto the ident child of the Expr as three attributes: fqn for the declared type,
 * ref for the declaring class and defid for the declaration id. run() stores the document and text
 * in static fields, refills both caches from the document's own Field and Method elements by id,
 * then walks the tree children first. Expressions without a defid search the prefix type, or the
 * enclosing class and its outer classes, filtered by AccessibleChecker and, for calls, by
 * ApplicableChekcer and overload narrowing. Because all state is static, one run must finish
 * before another starts.
 */
package org.velravio.platform.j2xml;

import java.util.HashMap;
import java.util.Iterator;

import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaElement;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaMethodList;
import org.velravio.platform.xml.wrapper.JavaVariable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 変数やメソッドの参照をたどって、参照を解析します。
 * 解析した結果は、XMLのElementに書き込みます。
 */
public class AccessResolver extends SimpleResolver {

    /**
     * 対象となるXMLのJavaXMLTextオブジェクトです。
     */
    private static JavaXMLText jtext;

    /**
     * 対象となるXMLのDocumentオブジェクトです。
     */
    private static Document document;

    /**
     * フィールドをキャッシュするためのHashMapオブジェクトです。
     * 現在解析している.class内のフィールドに対して、AccessibleCheckerによるチェックをした後に、このキャッシュに保存します。
     * 今後のフィールドの参照をこのキャッシュを参照して解析をします。
     */
    private static HashMap fieldCache;

    /**
     * メソッドをキャッシュするためのHashMapオブジェクトです。
     * 現在解析している.class内のメソッドに対して、ApplicableCheckerによるチェックをした後に
     * このキャッシュに保存します。
     * 今後のメソッドの参照をこのキャッシュを参照して解析をします。
     */
    private static HashMap methodCache;


    static {
        // Both caches mix two kinds of keys: declaration ids added by run(), and context keys such
        // as p.A#count!p.B added by the getReference methods.
        fieldCache = new HashMap();
        methodCache = new HashMap();
    }

   /**
    * 変数やメソッドの参照を解析します。
    * @param jtext JavaXMLTextオブジェクト
    * @return 解析を反映したXMLのDocumentオブジェクト
    */
    public static Document run(JavaXMLText jtext) {
        // Kept in static fields, so the recursive helpers and entryFqn reach them without
        // parameters.
        AccessResolver.document = jtext.getDocument();
        AccessResolver.jtext = jtext;

        Element docRoot = document.getDocumentElement();
        // Marks the document root's sort attribute as level3 before any resolution is written.
        docRoot.setAttribute("sort", "level3");

        // Cleared so that entries from a previously processed document cannot match here.
        fieldCache.clear();
        methodCache.clear();

        // getElementsByTagName finds Field elements at any depth, so every field declared in the
        // document is indexed by its id attribute; if an id repeats, the last entry wins.
        NodeList fieldNodes = docRoot.getElementsByTagName("Field");
        for (int i = 0; i < fieldNodes.getLength(); i++) {
            Element fieldElem = (Element)fieldNodes.item(i);
            String id = fieldElem.getAttribute("id");
            fieldCache.put(id, new JavaField(fieldElem));
        }

        // Same indexing for Method elements, by their id attribute.
        NodeList methodNodes = docRoot.getElementsByTagName("Method");
        for (int i = 0; i < methodNodes.getLength(); i++) {
            Element methodElem = (Element)methodNodes.item(i);
            String id = methodElem.getAttribute("id");
            methodCache.put(id, new JavaMethod(methodElem));
        }

        // Returns the same Document that was passed in, now modified in place.
        writeRefExpr(docRoot);
        return document;
    }

    /**
     * 変数あるいはメソッドの参照に対して，ノードに属性値を書き込みます。
     * @param node Nodeオブジェクト
     */
    private static void writeRefExpr(Node node) {
        // Children are handled before the node itself, so by the time an Expr is processed, every
        // Expr nested inside it, such as a call used as a receiver, already carries its
        // attributes.
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            writeRefExpr(child);
        }

        if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Expr")) {
            writeRefAttribute((Element)node);
        }
    }

    /**
     * 変数あるいはメソッドの参照に対して、XMLノードに参照先の情報を属性値として書き込みます。
     * 参照先が既に書き込まれている場合は何もしません。
     * @param exprElem 対象となるExpr要素
     */
    private static void writeRefAttribute(Element exprElem) {
        // Only VarRef and MethodCall expressions are handled; every other sort is left untouched.
        String sort = exprElem.getAttribute("sort");

        if (sort.equals("VarRef")) {
            JavaElement jelem = new JavaElement(exprElem);
            Element identElem = (Element)jelem.getFirstChildNode(exprElem, "ident");
            if (identElem.getAttribute("ref").length() != 0) {
                return;
            }

            // A defid already present points at a declaration in this document, which is looked up
            // among the id-keyed entries; if none matches, the Expr stays unresolved. Without a
            // defid, the field is searched for by name, and a null result writes nothing.
            String fieldId = identElem.getAttribute("defid");
            if (fieldId.length() != 0) {
                JavaField field = (JavaField)fieldCache.get(fieldId);
                if (field != null) {
                    writeRefAttribute(new JavaVariable(exprElem, field.getElem()), field);
                }
            } else {
                JavaVariable use = new JavaVariable(exprElem, null);
                JavaField field = getReference(use);
                writeRefAttribute(use, field);
            }

        } else if (sort.equals("MethodCall")) {
            JavaElement jelem = new JavaElement(exprElem);
            Element identElem = (Element)jelem.getFirstChildNode(exprElem, "ident");
            if (identElem.getAttribute("ref").length() != 0) {
                return;
            }

            // Same split for calls: a known defid is looked up among the id-keyed methods,
            // otherwise the method is resolved by name and arguments.
            String methodId = identElem.getAttribute("defid");
            if (methodId.length() != 0) {
                JavaMethod method = (JavaMethod)methodCache.get(methodId);
                if (method != null) {
                    writeRefAttribute(new JavaCall(exprElem, method.getElem()), method);
                }
            } else {
                JavaCall use = new JavaCall(exprElem);
                JavaMethod method = getReference(use);
                writeRefAttribute(use, method);
            }
        }
    }

    /**
     * XMLノードに解析結果を属性値として書き込みます。
     * @param use JavaElementオブジェクト
     * @param fqn 型のFQN
     * @param ref 参照先のFQN
     * @param def 参照先のNode ID
     */
    private static void writeRefAttribute(JavaElement use, String fqn, String ref, String def) {
        // Overwrites any existing values of the three attributes on the ident child, then
        // registers the type.
        Element identElem = (Element)use.getFirstChildNode(use.getElem(), "ident");
        identElem.setAttribute("fqn", fqn);
        identElem.setAttribute("ref", ref);
        identElem.setAttribute("defid", def);
        entryFqn(fqn);
    }

    /**
     * Records the class file name for a resolved type. Dotted names are looked up through
     * ClassPathFile and simple names through GetFqn; primitives are skipped, and a null file name
     * leaves the text unchanged.
     */
    private static void entryFqn(String fqn) {
        if (TypeConversion.isPrimitiveType(fqn)) {
            return;
        }

        String fileName;
        if (fqn.indexOf(".") != -1) {
            fileName = ClassPathFile.getClassFileName(fqn);
        } else {
            fileName = GetFqn.getClassFileName(fqn);
        }

        if (fileName != null) {
            jtext.setResolvedFqn(fqn, fileName);
        }
    }

    /**
     * 指定したドットの前の変数がクラス参照か否かを調べます。
     * @param prefix 対象のExpr要素
     */
    private static boolean isClassReference(Element prefix) {
        // A prefix of sort Class is a type name, as in Math.PI, so the lookup stays in that one
        // class instead of walking its ancestors.
        if (prefix != null && prefix.getAttribute("sort").equals("Class")) {
            return true;
        }
        return false;
    }

    /**
     * 変数が参照するフィールドを調べます。
     * フィールドを参照する型を求め、参照可能なフィールドの中からマッチする型を探します。
     * @param var 変数
     * @return フィールド
     */
    private static JavaField getReference(JavaVariable var) {
        Element prefix = (Element)var.getDotPrefix();
        String prefixType = var.getDotPrefixType(prefix);

        // The key joins the using class, the name and the prefix type. For example, b.count used
        // in class p.A, with b of type p.B, gives p.A#count!p.B; a bare count gives p.A#count!.
        String key = var.getJavaClass().getFqn() + "#" + var.getName() + "!";
        if (prefixType != null) {
            key += prefixType;
        }

        JavaField ref = (JavaField)fieldCache.get(key);
        if (ref == null) {
            if (prefixType != null) {
                // An array prefix resolves to a JavaArrayField built from the name, as for
                // a.length.
                if (prefixType.endsWith("[]")) {
                    ref = new JavaArrayField(var.getName());
                } else if (isClassReference(prefix)) {
                    ref = getAccessFieldInClass(prefixType, var);
                } else {
                    ref = getAccessFieldInAncestors(prefixType, var);
                }
            } else {
                // With no prefix, the enclosing class and its ancestors are searched first. An
                // anonymous class uses getFqnOfAnonymous as its search type.
                JavaClass cls = var.getJavaClass();
                if (cls.isAnonymous()) {
                    ref = getAccessFieldInAncestors(cls.getFqnOfAnonymous(), var);
                } else {
                    ref = getAccessFieldInAncestors(cls.getFqn(), var);
                }

                // Then each outer class in turn, innermost first, until a field is found or a
                // class that is not inner is reached.
                while (ref == null && cls.isInnerClass()) {
                    cls = new JavaClass(cls.getOuterClassNode());
                    if (cls.isAnonymous()) {
                        ref = getAccessFieldInAncestors(cls.getFqnOfAnonymous(), var);

                    } else {
                        ref = getAccessFieldInAncestors(cls.getFqn(), var);
                    }
                }
            }
        }

        // Only a found field is cached, so a failed lookup is tried again at the next use with the
        // same key.
        if (ref != null && fieldCache.get(key) == null) {
            fieldCache.put(key, ref);
        }
        return ref;
    }

    /**
     * 変数にドットの前の型なるフィールドの参照先を設定します。
     * @param var 変数
     * @param ref フィールド
     */
    private static void writeRefAttribute(JavaVariable var, JavaField ref) {
        if (ref != null) {
            // A cast type on the use, when present, is written in place of the field's declared
            // type.
            String castType = var.getCastType();
            if (castType == null) {
                castType = ref.getTypeFqn();
            }

            writeRefAttribute(var, castType, ref.getJavaClass().getFqn(), ref.getId());
            // Then setAncestorsOfClass loads the class of the use's type and resolves that class's
            // ancestors.
            setAncestorsOfClass(var.getTypeFqn());
        }
    }

    /**
     * 指定したクラス，あるいはそのクラスの親クラスの中から、フィールドを参照します。
     * @param fqn クラスの型
     * @param var 参照するフィールドの変数
     * @return マッチしたフィールド
     */
    private static JavaField getAccessFieldInAncestors(String fqn, JavaVariable var) {
        // A null or empty type name gives null without a Repository lookup.
        if (fqn == null || fqn.length() == 0) {
            return null;
        }
        // The class is looked up relative to the using file. Its fields are then searched in the
        // order getTraverseClasses returns.
        JavaClass cls = Repository.getJavaClass(fqn, var.getJavaFile());
        if (cls != null) {
            return getAccessField(getTraverseClasses(cls), var);
        }
        return null;
    }

    /**
     * 指定したクラスの中から、フィールドを参照します。
     * @param fqn クラスの型
     * @param var 参照するフィールドの変数
     * @return マッチしたフィールド
     */
    private static JavaField getAccessFieldInClass(String fqn, JavaVariable var) {
        // Only the named class is a candidate. If Repository returns null, the list holds just
        // null, which getAccessField skips, so the result is null.
        if (fqn != null) {
            JavaClass cls = Repository.getJavaClass(fqn, var.getJavaFile());
            JavaClassList cand = new JavaClassList();
            cand.add(cls);
            return getAccessField(cand, var);
        }
        return null;
    }

    /**
     * 参照可能なフィールドの中から変数が参照するフィールドを見つけます。
     * @param classes クラスのリスト
     * @param var 変数
     * @return マッチしたフィールド
     */
    private static JavaField getAccessField(JavaClassList classes, JavaVariable var) {
        // Classes are tried in list order, and the first accessible field with the name is
        // returned, so an earlier class hides a same-named field in a later one.
        for (Iterator i = classes.iterator(); i.hasNext();) {
            JavaClass cls = (JavaClass)i.next();
            if (cls != null) {
                JavaField field = cls.getJavaField(var.getName());
                if (field != null && AccessibleChecker.isAccessible(cls, field)) {
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * メソッドが参照するメソッドを調べます。
     * メソッドを参照する型を求め、参照可能なメソッドの中からマッチする型を探します。
     * @param call メソッド
     * @return メソッド，見つからない場合はnull
     */
    private static JavaMethod getReference(JavaCall call) {
        Element prefix = (Element)call.getDotPrefix();
        String prefixType = call.getDotPrefixType(prefix);

        // Mirrors the field lookup, but the key uses the call's signature, so calls with different
        // signatures get separate cache entries.
        String key = call.getJavaClass().getFqn() + "#" + call.getSignature() + "!";
        if (prefixType != null) {
            key += prefixType;
        }

        JavaMethod ref = (JavaMethod)methodCache.get(key);
        if (ref == null) {
            if (prefixType != null) {
                if (prefixType.endsWith("[]")) {
                    // For an array prefix, a JavaArrayMethod is built from the signature first,
                    // and the fallback below runs only when it has no id.
                    ref = new JavaArrayMethod(call.getSignature());
                    // An array's methods other than clone() are those of java.lang.Object.
                    if (ref.getId() == null) {
                        ref = getAccessMethodInAncestors("java.lang.Object", call);
                    }
                } else if (isClassReference(prefix)) {
                    ref = getAccessMethodInClass(prefixType, call);
                } else {
                    ref = getAccessMethodInAncestors(prefixType, call);
                }
            } else {
                JavaClass cls = call.getJavaClass();
                if (cls.isAnonymous()) {
                    ref = getAccessMethodInAncestors(cls.getFqnOfAnonymous(), call);
                } else {
                    ref = getAccessMethodInAncestors(cls.getFqn(), call);
                }

                // As for fields, outer classes are searched innermost first until a method is
                // found.
                while (ref == null && cls.isInnerClass()) {
                    cls = new JavaClass(cls.getOuterClassNode());
                    if (cls.isAnonymous()) {
                        ref = getAccessMethodInAncestors(cls.getFqnOfAnonymous(), call);

                    } else {
                        ref = getAccessMethodInAncestors(cls.getFqn(), call);
                    }
                }
            }
        }

        // Only a found method is cached; a failed lookup is retried at the next use with the same
        // key.
        if (ref != null && methodCache.get(key) == null) {
            methodCache.put(key, ref);
        }
        return ref;
    }

    /**
     * メソッド呼び出しにメソッドの参照先を設定します。
     * @param call メソッド
     * @param ref メソッド
     */
    private static void writeRefAttribute(JavaCall call, JavaMethod ref) {
        if (ref != null) {
            // A cast type on the call, when present, is written in place of the method's declared
            // type.
            String typeFqn = call.getCastType();
            if (typeFqn == null) {
                typeFqn = ref.getTypeFqn();
            }

            writeRefAttribute(call, typeFqn, ref.getJavaClass().getFqn(), ref.getId());
            setAncestorsOfClass(call.getTypeFqn());
        }
    }

    /**
     * 指定したクラス，あるいはそのクラスの親クラスの中から、メソッドを参照します。
     * @param fqn クラスの型
     * @param call メソッド
     * @return マッチしたメソッド
     */
    private static JavaMethod getAccessMethodInAncestors(String fqn, JavaCall call) {
        if (fqn == null || fqn.length() == 0) {
            return null;
        }
        // Unlike the field lookup, the class is found by its FQN alone, without the using file.
        JavaClass cls = Repository.getJavaClass(fqn);
        if (cls != null) {
            return getAccessMethod(getTraverseClasses(cls), call);
        }
        return null;
    }

    /**
     * 指定したクラスの中から、メソッドを参照します。
     * @param fqn クラスの型
     * @param call メソッド
     * @return マッチしたメソッド
     */
    private static JavaMethod getAccessMethodInClass(String fqn, JavaCall call) {
        if (fqn != null) {
            JavaClass cls = Repository.getJavaClass(fqn);
            JavaClassList cand = new JavaClassList();
            cand.add(cls);
            return getAccessMethod(cand, call);
        }
        return null;
    }

    /**
     * 参照可能なメソッドの中からメソッドが参照するメソッドを見つけます。
     * @param classes クラスのリスト
     * @param call メソッド
     * @return マッチしたメソッド
     */
    private static JavaMethod getAccessMethod(JavaClassList classes, JavaCall call) {
        // Candidates from all the classes are pooled. When there is more than one, entries with
        // duplicate signatures are removed first, then any method that a more specific one beats.
        // Only a single survivor resolves the call; zero or several left gives null, so the call
        // stays unresolved.
        JavaMethodList cand = new JavaMethodList();

        for (Iterator i = classes.iterator(); i.hasNext();)  {
            JavaClass cls = (JavaClass)i.next();
            if (cls != null) {
                cand.addAll(collectCandidateMethods(cls, call));
            }
        }

        if (cand.size() > 1) {
            cand = removeMethodsWithSameName(cand);
            cand = removeLessSpecificMethods(cand);
        }

        if (cand.size() == 1) {
            return cand.get(0);
        }
        return null;
    }

    private static void printClasses(JavaClassList classes) {
        for (Iterator i = classes.iterator(); i.hasNext();)  {
            JavaClass cls = (JavaClass)i.next();
            System.out.println("  CHECK CLASS = " + cls.getFqn());
        }
    }

    private static void printMethods(JavaMethodList methods) {
        for (Iterator i = methods.iterator(); i.hasNext();)  {
            JavaMethod m = (JavaMethod)i.next();
            System.out.println("   CANDIDATE = " + m.getSignature() );
        }
    }

    /**
     * 参照可能なメソッドを調べます。
     * @param cls クラス
     * @param call メソッド
     * @return メソッドのリスト
     */
    private static JavaMethodList collectCandidateMethods(JavaClass cls, JavaCall call) {
        // Methods must match the call's name, be accessible from cls and be applicable to the
        // call. Constructors are checked only for access and applicability, with no name test.
        JavaMethodList cand = new JavaMethodList();

        if (cls != null) {
            for (Iterator j = cls.getMethodNodes().iterator(); j.hasNext();) {
                JavaMethod method = new JavaMethod((Node)j.next());
                if (call.getName().equals(method.getName())
                        && AccessibleChecker.isAccessible(cls, method)
                        && ApplicableChekcer.isApplicable(call, method)) {
                    cand.add(method);
                }
            }

            for (Iterator j = cls.getConstructorNodes().iterator(); j.hasNext();) {
                JavaMethod method = new JavaMethod((Node)j.next());
                if (AccessibleChecker.isAccessible(cls, method)
                        && ApplicableChekcer.isApplicable(call, method)) {
                    cand.add(method);
                }
            }
        }
        return cand;
    }

    /**
     * 複数のメソッドから，より具体的なメソッドが存在するメソッドを省きます。
     * @param methods メソッドのリスト
     * @return より具体的なメソッドのリスト
     */
    private static JavaMethodList removeLessSpecificMethods(JavaMethodList methods) {
        // The loops read a copy and remove entries from the passed list, which is also what is
        // returned, so removals do not shift the indexes being walked. For example, with f(String)
        // in class B and f(Object) in its ancestor A, f(Object) is removed if isConvertible
        // accepts the pair (f(String), f(Object)).
        JavaMethodList cand = new JavaMethodList(methods);

        for (int i = 0; i < cand.size(); i++) {
            JavaMethod method1 = cand.get(i);

            for (int j = 0; j < cand.size(); j++) {
                JavaMethod method2 = cand.get(j);

                if (i != j) {
                    if (isMoreSpecific(method1, method2)) {
                        methods.remove(method2);
                    }
                }
            }
        }
        return methods;
    }

    /**
     * 1つ目のメソッドが2つ目のメソッドより具体的かを調べます。
     * @param method1 1つ目のメソッド
     * @param method2 2つ目のメソッド
     * @return 1つ目のメソッドが2つ目のメソッドより具体的な場合はtrue，それ以外の場合はfalse
     */
    private static boolean isMoreSpecific(JavaMethod method1, JavaMethod method2) {
        // method1 can only be more specific when method2's class equals method1's class or is one
        // of its ancestors; otherwise the parameter test is never reached.
        JavaClass cls1 = method1.getJavaClass();
        JavaClass cls2 = method2.getJavaClass();

        JavaClassList cs = AncestorResolver.getAncestors(cls1);
        if (!cls1.equals(cls2) && !cs.contains(cls2)) {
            return false;
        }

        return ApplicableChekcer.isConvertible(method1, method2);
    }

    /**
     * 同じシグニチャのメソッドを省きます。
     * @param methods メソッドのリスト
     * @return シグニチャの違うメソッドのリスト
     */
    private static JavaMethodList removeMethodsWithSameName(JavaMethodList methods) {
        // Each entry is compared only with later ones, and a later entry with the same signature
        // is removed from the passed list, which is returned; the indexes follow the unmodified
        // copy.
        JavaMethodList cand = new JavaMethodList(methods);

        for (int i = 0; i < cand.size(); i++) {
            JavaMethod method1 = cand.get(i);

            for (int j = i + 1; j < cand.size(); j++) {
                JavaMethod method2 = cand.get(j);

                if (method1.getSignature().equals(method2.getSignature())) {
                    methods.remove(method2);
                }
            }
        }
        return methods;
    }

    // TODO ここだけきちんと確認

    /**
     * クラス自身，及びすべての親を含むクラスのリストを求めます。
     * @param cls クラス
     * @return クラス自身，及びすべての親を含むクラスのリスト
     */
    private static JavaClassList getTraverseClasses(JavaClass cls) {
        // The list starts with cls and, for an inner class, adds its outer classes. The result is
        // assembled from AncestorResolver.getAncestors lists, and the lookups walk it in order.
        JavaClassList classes = new JavaClassList();

        classes.add(cls);
        if (cls.isInnerClass()) {
            for (Iterator i = cls.getOuterClassNodes().iterator(); i.hasNext();) {
                classes.add(new JavaClass((Node)i.next()));
            }
        }

        JavaClassList result = new JavaClassList();
        for (Iterator i = classes.iterator(); i.hasNext();) {
            JavaClass c = (JavaClass)i.next();
            result.addAll(AncestorResolver.getAncestors(cls));
        }
        return result;
    }


    /**
     * クラスや親クラスの外部参照を解析・設定します。
     * @param typeFqn 型のFQN
     */
    private static void setAncestorsOfClass(String typeFqn) {
        if (typeFqn == null) {
            return;
        }

        // Array suffixes are cut before the primitive check: java.lang.String[][] becomes
        // java.lang.String, and int[] becomes int, which is then skipped.
        String str = typeFqn;
        int index = str.indexOf("[");
        if (index != -1) {
            str = str.substring(0, index);
        }

        if (TypeConversion.isPrimitiveType(str)) {
            return;
        }

        // The class is registered through Repository. When its file has a ClassXMLText, ancestors
        // are set on that text before its type names are resolved.
        JavaClass cls = Repository.entryClass(str);
        if (cls != null) {
            ClassXMLText cjtext = Repository.getClassXMLText(cls.getJavaFile().getName());
            if (cjtext != null) {
                AncestorResolver.setAncestors(cjtext);
                TypeResolver.writeResolvedFqn(cjtext);
            }
        }
    }
}
