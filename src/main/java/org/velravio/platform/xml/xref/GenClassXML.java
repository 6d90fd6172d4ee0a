package org.velravio.platform.xml.xref;

import static org.velravio.platform.xml.xref.Constants.*;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.velravio.platform.j2xml.SystemProperties;
import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaMethodList;
import org.velravio.platform.xml.wrapper.JavaType;
import org.velravio.platform.xml.wrapper.JavaVariable;

/**
 * Generates a XML file that displays the reference information for a class.
 */
public class GenClassXML {

    /* Stores Java class information to output as XML fragment */
    private static StringBuffer buf;

    /* Stores relative path name of the source file of the class */
    private static String thisFileName;

    /* Stores indentation for the next tag */
    private static String indent;

    /**
     * Generates attribution XML information for type.
     * @param jc specifies class or inferface
     */
    public static void write(JavaClass jc) {
        // The buffer, indent and file name are static and shared by every writer method, so one
        // generation must finish before another starts. Resetting them here keeps a previous
        // class's output out of this file.
        buf = new StringBuffer();
        indent = "";
        thisFileName = getPath(jc.getJavaFile().getName());

        writeClass(jc);

        // An IOException from either call is reported on standard error, and the WRITE line is
        // printed only after WriteFile.write has returned.
        try {
            String xrefFileName = GetXref.getXrefFileName(jc.getFqn());
            // The directory is everything before the last File.separator. A name without a
            // separator makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            SystemProperties.makeDir(xrefFileName.substring(0, xrefFileName.lastIndexOf(File.separator)));
            WriteFile.write(xrefFileName, buf.toString());
            System.out.println("WRITE: " + xrefFileName);
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

	/**
	 * Writes XML information of the program element with indentation.
	 * @param jc program element
	 * @param buf content
	 * @param indent blanks for indentation
	 */
	public static void writeClass(JavaClass jc, StringBuffer buf, String indent) {
        // This points the shared buffer at the caller's buffer, so output is appended to it rather
        // than written to a file. It stays the target until write() replaces it.
        GenClassXML.buf = buf;
        GenClassXML.indent = indent;
        thisFileName = getPath(jc.getJavaFile().getName());

	    writeClass(jc);
	}

    /**
     * Writes XML information of the program element with indentation.
     * @param jc program element
     */
    public static void writeClass(JavaClass jc) {
        // Opening and closing tags both come from this variable, so an interface is opened and
        // closed as Intf and anything else as Class.
        String tag = ClassElem;
        if (jc.isInterface()) {
            tag = InterfaceElem;
        }

        buf.append(indent + "<" + tag);
        buf.append(" " + IdAttr + "=" + "\"" + jc.getId() + "\"");
        buf.append(" " + FqnAttr + "=" + "\"" + jc.getFqn() + "\"");

        buf.append(" " + AccessAttr + "=" + "\"" + jc.getAccess() + "\"");
        // The mdf attribute is omitted when the modifier string is empty, while access is always
        // written.
        if (jc.getModifier().length() != 0) {
            buf.append(" " + ModifierAttr + "=" + "\"" + jc.getModifier() + "\"");
        }
        buf.append(">\n");

        buf.append(indent + "  " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + thisFileName + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + jc.getLine() + "\"");
        buf.append(">");
        buf.append(jc.getName());
        buf.append("</" + AnchorElem + ">\n");

        // The call order fixes the order of child elements: references, ancestors, descendants,
        // inner types, fields, constructors, then methods.
        writeRefClass(jc);
        // The hierarchy writers take the child indent as a parameter because they recurse and
        // deepen it by two spaces per level. The other writers add fixed offsets to the static
        // indent.
        writeAncestor(jc, indent + "  ");
        writeDescendant(jc, indent + "  ");
        writeInnerClass(jc);
        writeField(jc);
        writeConstructor(jc);
        writeMethod(jc);

        buf.append(indent + "</" + tag + ">\n");
    }

    /**
     * Writes inheritance tree (ancestors) of program element in XML format.
     * @param jc program element
     * @param prefix for indentation
     */
    private static void writeAncestor(JavaClass jc, String prefix) {
        // Each supertype element stays open while its own supertypes are written inside it, so the
        // nesting mirrors the hierarchy. For example, C extends B extends A yields SuperClass B
        // containing SuperClass A. The recursion stops only when getSuperClasses returns an empty
        // collection.
        for (Iterator<JavaClass> iter = jc.getSuperClasses().iterator(); iter.hasNext();) {
            JavaClass superClass = iter.next();
            String tag = SuperClassElem;
            if (superClass.isInterface()) {
                tag = SuperInterfaceElem;
            }

            writeAncesOrDesceInfo(superClass, tag, prefix);
            writeAncestor(superClass, prefix + "  ");

            // This closes the element that writeAncesOrDesceInfo left open, using the same tag and
            // prefix.
            buf.append(prefix + "</" + tag + ">\n");
        }
    }

    /**
     * Writes inheritance tree (descendants) of program element in XML format.
     * @param jc program element
     * @param prefix for indentation
     */
    private static void writeDescendant(JavaClass jc, String prefix) {
        // This mirrors writeAncestor: each subtype element encloses the elements of its own
        // subtypes.
        for (Iterator<JavaClass> iter = jc.getSubClasses().iterator(); iter.hasNext();) {
            JavaClass subClass = iter.next();
            String tag = SubClassElem;
            if (subClass.isInterface()) {
                tag = SubInterfaceElem;
            }

            writeAncesOrDesceInfo(subClass, tag, prefix);
            writeDescendant(subClass, prefix + "  ");

            buf.append(prefix + "</" + tag + ">\n");
        }
    }

    /**
     * Writes the information of ancestors or descendants of a Java class
     * of interface in XML format.
     * @param jc program element
     * @param tag to distinguish ancestor and descendants
     * @param prefix for indentation
     */
    private static void writeAncesOrDesceInfo(JavaClass jc, String tag, String prefix) {
        // The element is left open. The caller appends the closing tag after writing any nested
        // elements.
        buf.append(prefix + "<" + tag);
        buf.append(" " + IdAttr + "=" + "\"" + jc.getId() + "\"");
        buf.append(" " + FqnAttr + "=" + "\"" + jc.getFqn() + "\"");
        buf.append(">\n");

        buf.append(prefix + "  " + "<" + AnchorElem);
        // Related types may live in other files, so the href comes from the type's own source file
        // rather than thisFileName.
        buf.append(" " + HrefAttr + "=" + "\"" + getPath(jc.getJavaFile().getName()) + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + jc.getLine() + "\"");
        buf.append(">");
        buf.append(jc.getFqn());
        buf.append("</" + AnchorElem + ">\n");
    }

    /**
     * Writes XML information of fields of the program element.
     * @param jc program element
     */
    private static void writeField(JavaClass jc) {
        for (Iterator<JavaField> iter = jc.getAllFields().iterator(); iter.hasNext();) {
            JavaField field = iter.next();
            writeFieldInfo(field);
        }
    }

    /**
     * Writes information of a field in XML format.
     * @param field field information
     */
    private static void writeFieldInfo(JavaField field) {
        buf.append(indent + "  " + "<" + FieldElem);
        buf.append(" " + IdAttr + "=" + "\"" + field.getId() + "\"");
        buf.append(" " + FqnAttr + "=" + "\"" + field.getTypeFqn() + "\"");

        buf.append(" " + AccessAttr + "=" + "\"" + field.getAccess() + "\"");
        if (field.getModifier().length() != 0) {
            buf.append(" " + ModifierAttr + "=" + "\"" + field.getModifier() + "\"");
        }
        buf.append(">\n");

        buf.append(indent + "    " + "<" + AnchorElem);
        // Fields, constructors, methods and inner types are anchored in thisFileName, the file of
        // the class being written.
        buf.append(" " + HrefAttr + "=" + "\"" + thisFileName + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + field.getLine() + "\"");
        buf.append(">");
        buf.append(field.getName());
        buf.append("</" + AnchorElem + ">\n");

        // Referrers are nested inside the Field element, before its closing tag.
        writeRefField(field);
        buf.append(indent + "  " + "</" + FieldElem + ">\n");
    }

    /**
     * Writes XML information of constructors of the program element.
     * @param jc program element
     */
    private static void writeConstructor(JavaClass jc) {
        for (Iterator<JavaMethod> iter = jc.getAllConstructors().iterator(); iter.hasNext();) {
            JavaMethod method = iter.next();
            writeMethodInfo(method, ConstructorElem);
        }
    }

    /**
     * Writes XML information of methods of the program element.
     * @param jc program element
     */
    private static void writeMethod(JavaClass jc) {
        for (Iterator<JavaMethod> iter = jc.getAllMethods().iterator(); iter.hasNext();) {
            JavaMethod method = iter.next();
            writeMethodInfo(method, MethodElem);
        }
    }

    /**
     * Writes information of a method in XML format.
     * @param method method information
     * @param tag constructor or method
     */
    private static void writeMethodInfo(JavaMethod method, String tag) {
        // Constructors and methods share this layout, and the caller's tag is used for both the
        // opening and the closing tag.
        buf.append(indent + "  " + "<" + tag);
        buf.append(" " + IdAttr + "=" + "\"" + method.getId() + "\"");
        buf.append(" " + FqnAttr + "=" + "\"" + method.getTypeFqn() + "\"");

        buf.append(" " + AccessAttr + "=" + "\"" + method.getAccess() + "\"");
        if (method.getModifier().length() != 0) {
            buf.append(" " + ModifierAttr + "=" + "\"" + method.getModifier() + "\"");
        }
        buf.append(">\n");

        buf.append(indent + "    " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + thisFileName + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + method.getLine() + "\"");
        buf.append(">");
        buf.append(method.getSignature());
        buf.append("</" + AnchorElem + ">\n");

        // Referrers come first, then throws, then the three outgoing relations, then the three
        // incoming ones.
        writeRefMethod(method);
        writeThrows(method);
        writeOverriding(method);
        writeOverloading(method);
        writeImplementing(method);
        writeOverridden(method);
        writeOverloaded(method);
        writeImplemented(method);

        buf.append(indent + "  " + "</" + tag + ">\n");
    }

    /**
     * Writes names of exception occurs a method of the program element.
     * @param method method information
     */
    private static void writeThrows(JavaMethod method) {
        for (Iterator<JavaClass> iter = method.getAllThrows().iterator(); iter.hasNext();) {
            JavaClass jc = iter.next();

            buf.append(indent + "    " + "<" + ThrowsElem);
            buf.append(" " + IdAttr + "=" + "\"" + jc.getId() + "\"");
            buf.append(" " + FqnAttr + "=" + "\"" + jc.getFqn() + "\"");
            buf.append(">\n");

            buf.append(indent + "      " + "<" + AnchorElem);
            buf.append(" " + HrefAttr + "=" + "\"" + getPath(jc.getJavaFile().getName()) + "\"");
            buf.append(" " + LineAttr + "=" + "\"" + jc.getLine() + "\"");
            buf.append(">");
            buf.append(jc.getFqn());
            buf.append("</" + AnchorElem + ">\n");

            buf.append(indent + "    " + "</" + ThrowsElem + ">\n");
        }
    }

    /**
     * Writes XML information of inner classes and interface of the
     * program element.
     * @param jc program element
     */
    private static void writeInnerClass(JavaClass jc) {
        for (Iterator<JavaClass> iter = jc.getAllInnerClassesAndInterfaces().iterator(); iter.hasNext();) {
            JavaClass inner = iter.next();
            writeInnerClassInfo(inner);
        }
    }

    /**
     * Writes information of a inner class in XML format.
     * @param jc program element
     */
    private static void writeInnerClassInfo(JavaClass jc) {
        buf.append(indent + "  " + "<" + InnerClassElem);
        buf.append(" " + IdAttr + "=" + "\"" + jc.getId() + "\"");
        buf.append(" " + FqnAttr + "=" + "\"" + jc.getFqn() + "\"");
        buf.append(">\n");

        buf.append(indent + "    " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + thisFileName + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + jc.getLine() + "\"");
        buf.append(">");
        buf.append(jc.getFqn());
        buf.append("</" + AnchorElem + ">\n");

        buf.append(indent + "  " + "</" + InnerClassElem + ">\n");
    }

    /**
     * Writes XML information of references of the program element.
     * @param jc program element
     */
    private static void writeRefClass(JavaClass jc) {
        // The lookup key is the declaring file's name, File.pathSeparator and the element id. The
        // separator is ':' on Unix-like systems and ';' on Windows, so the key differs by
        // platform.
        ArrayList<JavaType> typeList = ReferenceUtil.getReferringNodes(
                                                     jc.getJavaFile().getName() + File.pathSeparator + jc.getId());
        for (JavaType type : typeList) {
            writeClassReference(type);
        }
    }

    /**
     * Writes XML information of references of fields of the program element.
     * @param field field information
     */
    private static void writeRefField(JavaField field) {
        ArrayList<JavaVariable> vars = ReferenceUtil.getReferringNodes(
                                                     field.getJavaFile().getName() + File.pathSeparator + field.getId());
        for (JavaVariable variable : vars) {
            writeFieldReference(variable);
        }
    }

    /**
     * Writes XML information of references of methods of the program element.
     * @param method method information
     */
    private static void writeRefMethod(JavaMethod method) {
        ArrayList<JavaCall> calls = ReferenceUtil.getReferringNodes(
                                                  method.getJavaFile().getName() + File.pathSeparator + method.getId());
        for (JavaCall call : calls) {
            writeMethodReference(call);
        }
    }

    /**
     * Writes information of a class that refers a program element to XML format.
     * @param type referrer
     */
    private static void writeClassReference(JavaType type) {
        buf.append(indent + "  " + "<" + RefSourceElem);
        buf.append(" " + IdAttr + "=" + "\"" + type.getElemId() + "\"");
        buf.append(">\n");

        buf.append(indent + "    " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + getPath(type.getJavaFile().getName()) + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + type.getLine() + "\"");
        buf.append(">");
        buf.append(type.getName());
        buf.append("</" + AnchorElem + ">\n");

        buf.append(indent + "  " + "</" + RefSourceElem + ">\n");
    }

    /**
     * Writes information of a field that refers a program element to XML format.
     * @param variable referrer
     */
    private static void writeFieldReference(JavaVariable variable) {
        // Field and method referrers sit inside a Field or Method element, so they are indented
        // two levels deeper than class referrers.
        buf.append(indent + "    " + "<" + RefSourceElem);
        buf.append(" " + IdAttr + "=" + "\"" + variable.getElemId() + "\"");

        // Each flag independently adds its attribute with value yes. Both, one or neither may
        // appear.
        if (variable.isUseVariable()) {
            buf.append(" " + ReadAttr + "=" + "\"" + YES + "\"");
        }

        if (variable.isDefVariable()) {
            buf.append(" " + WriteAttr + "=" + "\"" + YES + "\"");
        }
        buf.append(">\n");

        buf.append(indent + "      " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + getPath(variable.getJavaFile().getName()) + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + variable.getLine() + "\"");
        buf.append(">");
        buf.append(variable.getName());
        buf.append("</" + AnchorElem + ">\n");

        buf.append(indent + "    " + "</" + RefSourceElem + ">\n");
    }

    /**
     * Writes information of a method that refers a program element to XML format.
     * @param call method call as referrer
     */
    private static void writeMethodReference(JavaCall call) {
        buf.append(indent + "    " + "<" + RefSourceElem);
        buf.append(" " + IdAttr + "=" + "\"" + call.getElemId() + "\"");
        buf.append(">\n");

        buf.append(indent + "      " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + getPath(call.getJavaFile().getName()) + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + call.getLine() + "\"");
        buf.append(">");
        buf.append(call.getSignature());
        buf.append("</" + AnchorElem + ">\n");

        buf.append(indent + "    " + "</" + RefSourceElem + ">\n");
    }

    /**
     * Writes information of a method that overrides the program element.
     * @param method method information
     */
    private static void writeOverriding(JavaMethod method) {
        for (Iterator<JavaMethod> iter = getOverridingMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, OverridingElem);
        }
    }

    /**
     * Writes information of a method that overloads the program element.
     * @param method method information
     */
    private static void writeOverloading(JavaMethod method) {
        for (Iterator<JavaMethod> iter = getOverloadingMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, OverloadingElem);
        }
    }

    /**
     * Writes information of a method that implements the program element.
     * @param method method information
     */
    private static void writeImplementing(JavaMethod method) {
        for (Iterator<JavaMethod> iter = getImplementingMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, ImplementingElem);
        }
    }

    /**
     * Writes information of a method that is overridden by the program element.
     * @param method method information
     */
    private static void writeOverridden(JavaMethod method) {
        for (Iterator<JavaMethod> iter = RelationUtil.getOverriddenMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, OverriddenElem);
        }
    }

    /**
     * Writes information of a method that is overloaded by the program element.
     * @param method method information
     */
    private static void writeOverloaded(JavaMethod method) {
        for (Iterator<JavaMethod> iter = RelationUtil.getOverloadedMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, OverloadedElem);
        }
    }

    /**
     * Writes information of a method that is implemented by the program element.
     * @param method method information
     */
    private static void writeImplemented(JavaMethod method) {
        for (Iterator<JavaMethod> iter = RelationUtil.getImplementedMethods(method).iterator(); iter.hasNext();) {
            JavaMethod relMethod = iter.next();
            writeMethodRelationInfo(relMethod, ImplementedElem);
        }
    }

    /**
     * Writes information of a method that implements, overrides, or overloads
     * a method in XML format.
     * @param method method information as target method
     * @param tag tag for overriding, overloading, or implementing relation
     */
    private static void writeMethodRelationInfo(JavaMethod method, String tag) {
        buf.append(indent + "    " + "<" + tag);
        buf.append(" " + IdAttr + "=" + "\"" + method.getId() + "\"");
        buf.append(">\n");

        buf.append(indent + "      " + "<" + AnchorElem);
        buf.append(" " + HrefAttr + "=" + "\"" + getPath(method.getJavaFile().getName()) + "\"");
        buf.append(" " + LineAttr + "=" + "\"" + method.getLine() + "\"");
        buf.append(">");
        buf.append(method.getSignature());
        buf.append("</" + AnchorElem + ">\n");

        buf.append(indent + "    " + "</" + tag + ">\n");
    }

    /**
     * Collects methods in the class hierarchy that is overridden by the method.
     * @param method target method
     * @return collected methods
     */
    public static JavaMethodList getOverridingMethods(JavaMethod method) {
        // The starting class is never added to the list, so the method's own class does not
        // contribute. Matches from every superclass are kept, nearest first, with no
        // de-duplication. For example, if C extends B extends A and each declares m(int), C.m
        // yields B.m and then A.m.
        JavaClassList classes = new JavaClassList();
        collectSuperclassesInOrder(method.getJavaClass(), classes);

        JavaMethodList methods = new JavaMethodList();

        for (Iterator iter = classes.iterator(); iter.hasNext();) {
            JavaClass jc = (JavaClass)iter.next();
            Iterator<JavaMethod> methodIter = jc.getAllMethods().iterator();
            while (methodIter.hasNext()) {
                JavaMethod candidate = methodIter.next();
                // Private methods cannot be overridden, so they are excluded even when signatures
                // match.
                if (!candidate.isPrivate() && candidate.getSignature().equals(method.getSignature())) {
                    methods.add(candidate);
                }
            }
        }

        return methods;
    }

    /**
     * Collects methods in the class hierarchy that is overloaded by the method.
     * @param method target method
     * @return collected methods
     */
    public static JavaMethodList getOverloadingMethods(JavaMethod method) {
        JavaClassList classes = new JavaClassList();
        // The own class is added first so that its methods are examined before inherited ones.
        classes.add(method.getJavaClass());
        collectSuperclassesInOrder(method.getJavaClass(), classes);

        JavaMethodList methods = new JavaMethodList();
        HashSet<String> seen = new HashSet<String>();
        for (Iterator iter = classes.iterator(); iter.hasNext();) {
            JavaClass jc = (JavaClass)iter.next();
            Iterator<JavaMethod> methodIter = jc.getAllMethods().iterator();
            while (methodIter.hasNext()) {
                JavaMethod candidate = methodIter.next();
                // Private methods count only when declared in the method's own class, since
                // subclasses cannot see them.
                if (candidate.isPrivate() && !jc.equals(method.getJavaClass())) {
                    continue;
                }
                // Only methods with the same name but a different signature are kept. This
                // excludes the method itself and every same-signature declaration.
                if (!candidate.getName().equals(method.getName()) ||
                        candidate.getSignature().equals(method.getSignature())) {
                    continue;
                }
                // Only the first method per signature is kept, and classes are ordered nearest
                // first, so the nearest declaration wins. For example, if C declares m(String) and
                // B declares m(String) and m(long), then C.m(int) yields C.m(String) and
                // B.m(long).
                if (seen.contains(candidate.getSignature())) {
                    continue;
                }
                methods.add(candidate);
                seen.add(candidate.getSignature());
            }
        }

        return methods;
    }

    /**
     * Collects methods in the interface hierarchy that is implemented by the method.
     * @param method target method
     * @return collected methods
     */
    public static JavaMethodList getImplementingMethods(JavaMethod method) {
        JavaMethodList methods = new JavaMethodList();
        // Candidates are non-private abstract methods with an equal signature in any class
        // returned by getAncestors, except the method's own class, which getAncestors lists at
        // distance 0. Duplicates are not removed.
        Iterator<JavaClass> iter = method.getJavaClass().getAncestors().iterator();
        while (iter.hasNext()) {
            JavaClass jc = iter.next();
            if (jc.equals(method.getJavaClass())) {
                continue;
            }
            Iterator<JavaMethod> methodIter = jc.getAllMethods().iterator();
            while (methodIter.hasNext()) {
                JavaMethod candidate = methodIter.next();
                if (!candidate.isPrivate() && candidate.isAbstract()) {
                    if (candidate.getSignature().equals(method.getSignature())) {
                        methods.add(candidate);
                    }
                }
            }
        }

        return methods;
    }

    /**
     * Collects classes in the class hierarchy from the specified class to a root class.
     * @param jc specified class
     * @param classes list of classes collected already
     */
    private static void collectSuperclassesInOrder(JavaClass jc, JavaClassList classes) {
        // This walks the single superclass chain until getSuperClass returns null, appending
        // nearest first. For example, C extends B extends A gives [B, A].
        JavaClass superClass = jc.getSuperClass();
        if (superClass != null) {
            classes.add(superClass);
            collectSuperclassesInOrder(superClass, classes);
        }
    }

    /**
     * Extracts a part of a file path from a fully qualified path name.
     * For example, it extracts source/some/name.java from
     * /Users/someuser/somedir/source/some/name.java.
     * @param fileName a fully qualified path name
     * @return a part of the file path
     */
    private static String getPath(String fileName) {
        // Paths are made relative to the configured source directory, so hrefs are independent of
        // where the project is checked out.
        return SystemProperties.getRelativePath(fileName, SystemProperties.getSourceDir());
    }
}
