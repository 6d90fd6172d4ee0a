/*
 * Decides whether a field or method can be used from a given class, based on the member's
 * modifiers, its declaring class, the packages of both classes and the ancestors AncestorResolver
 * reports for the using class. Both checks accept the declaring class itself and any public
 * member. They also accept protected members when the declaring class is among the user's
 * ancestors, and non-private members within the same package.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaMethod;

/**
 * フィールドやメソッドの参照可能性をチェックするクラスです。
 */
public class AccessibleChecker {

    /**
     * フィールドが参照可能かどうかをチェックします。
     * 1) publicの場合、どこからも参照可能
     * 2) protectedの場合、フィールドを含むクラス、その子孫クラス、
     * 　及びそのクラスと同じパッケージに含まれるクラスから参照可能
     * 3) privateの場合、フィールドを含むクラス内からのみ参照可能
     * 4) その他では、フィールドを含むクラスと同じパッケージに含まれるクラスから参照可能
     * @param cls フィールドを参照するクラスのJavaClassオブジェクト
     * @param field フィールドのJavaFieldオブジェクト
     * @return 参照可能な場合はtrue，そうでない場合はfalse
     */
    public static boolean isAccessible(JavaClass cls, JavaField field) {
        JavaClass fieldClass = field.getJavaClass();

        if (cls.equals(fieldClass) || field.isPublic()) {
            return true;
        }

        // Ancestors are computed only when the first test fails. For example, a class B in another
        // package that extends A can access A's protected field.
        JavaClassList ancestors = AncestorResolver.getAncestors(cls);
        if (field.isProtected() && ancestors.contains(fieldClass)) {
            return true;

        } else if (!field.isPrivate() && cls.isInTheSamePackage(fieldClass)) {
            // Package access covers protected and default fields alike; a private field reaches
            // this point only from another class, and so it fails.
            return true;
        }
        return false;
    }

    /**
     * メソッドが参照可能かどうかをチェックします。
     * 1) publicの場合、どこからも参照可能
     * 2) protectedの場合、メソッドを含むクラス、その子孫クラス、
     * 　及びそのクラスと同じパッケージに含まれるクラスから参照可能
     * 3) privateの場合、メソッドを含むクラス内からのみ参照可能
     * 4) その他では、メソッドを含むクラスと同じパッケージに含まれるクラスから参照可能
     * @param cls メソッド(対象となる変数等)を参照するクラスのJavaClassオブジェクト
     * @param method メソッドのJavaMethodオブジェクト
     * @return 参照可能な場合はtrue，そうでない場合はfalse
     */
    public static boolean isAccessible(JavaClass cls, JavaMethod method) {
        // Same rules as for fields, but the package test runs before the ancestor lookup.
        JavaClass methodClass = method.getJavaClass();

        if (cls.equals(methodClass) || method.isPublic()) {
            return true;

        } else if (!method.isPrivate() && cls.isInTheSamePackage(methodClass)) {
            return true;

        } else {
            // Reached for non-public members of another class that fail the package test, private
            // ones included; only a protected member of an ancestor of cls passes.
            JavaClassList ancestors = AncestorResolver.getAncestors(cls);
            return method.isProtected() && ancestors.contains(methodClass);
        }
    }
}
