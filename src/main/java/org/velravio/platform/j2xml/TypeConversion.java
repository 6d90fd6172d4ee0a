/*
 * Maps literal sort tags to Java type names, decides primitive types by name, and picks the result
 * type of a binary expression by widening the two operand types.
 */
package org.velravio.platform.j2xml;

public class TypeConversion {

    /**
     * A tag not listed here comes back unchanged.
     */
    public static String getLiteralType(String sort) {
        if (sort.equals("NULL")) {
            return "null";

        } else if (sort.equals("INT")) {
            return "int";

        } else if (sort.equals("FLOAT")) {
            return "float";

        } else if (sort.equals("CHAR")) {
            return "char";

        } else if (sort.equals("BOOL")) {
            return "boolean";

        } else if (sort.equals("STR")) {
            return "java.lang.String";
        }
        return sort;
    }

    /**
     * A String on either side wins, e.g. int with java.lang.String gives java.lang.String.
     */
    public static String wideningTypeInExpr(String type1, String type2) {
        String stringName = "java.lang.String";

        if (type1.equals(stringName) || type2.equals(stringName)) {
            return stringName;
        } else {
            return wideningPrimitiveType(type1, type2);
        }
    }

    /**
     * Checks double, float, long, int, char, short and byte in that order and returns the first
     * one found on either side, e.g. short with char gives char. When neither side is one of
     * these, as with boolean, type2 is returned.
     */
    public static String wideningPrimitiveType(String type1, String type2) {
        if (type1.equals("double") || type2.equals("double")) {
            return "double";
        } else if (type1.equals("float") || type2.equals("float")) {
            return "float";
        } else if (type1.equals("long") || type2.equals("long")) {
            return "long";
        } else if (type1.equals("int") || type2.equals("int")) {
            return "int";
        } else if (type1.equals("char") || type2.equals("char")) {
            return "char";
        } else if (type1.equals("short") || type2.equals("short")) {
            return "short";
        } else if (type1.equals("byte") || type2.equals("byte")) {
            return "byte";
        } else {
            return type2;
        }
    }

    /**
     * Counts void as primitive as well, so callers treat it like the eight primitive types.
     */
    public static boolean isPrimitiveType(String fqn) {
        if (fqn.equals("void") || fqn.equals("byte") || fqn.equals("char") || fqn.equals("int") || fqn.equals("short")
                || fqn.equals("long") || fqn.equals("float") || fqn.equals("double") || fqn.equals("boolean")) {
            return true;
        }
        return false;
    }
}
