/*
 * Decides whether a call, or one method's parameter list, fits a method, by matching names and
 * parameter counts and then checking each argument type against the parameter type. Each type pair
 * runs through exact match, the null, array and Object special cases, stripping of equal array
 * dimensions, and then either primitive widening through TypeConversion or subtyping through the
 * ancestors that AncestorResolver finds for classes looked up in Repository.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.xml.wrapper.JavaCall;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaMethod;

public class ApplicableChekcer {

	/**
	 * An identical signature wins at once; otherwise name and count must match, and every argument
	 * type must convert, so a short argument can fit an int parameter if TypeConversion widens
	 * short to int.
	 */
	public static boolean isApplicable(JavaCall call, JavaMethod method) {
		if (call.getSignature().equals(method.getSignature())) {
			return true;
		}
		if (!(call.getNumArgument() == method.getNumParameter())) {
			return false;
		}
		if (!call.getName().equals(method.getName())) {
			return false;
		}
		
		if (isConvertible(call, method)) {
			return true;
		}
		
		return false;
	}
	
	private static boolean isConvertible(JavaCall call, JavaMethod method) {
		for (int i = 0; i < method.getNumParameter(); i++) {
			if (!isConvertible(call.getArgumentTypeFqn(i), method.getParameterTypeFqn(i))) {
				return false;
			}
		}
		return true;
	}
	
	public static boolean isApplicable(JavaMethod javaMethod1, JavaMethod javaMethod2) {
		if (javaMethod1.getSignature().equals(javaMethod2.getSignature())) {
			return true;
		}
		if (!(javaMethod1.getNumParameter() == javaMethod2.getNumParameter())) {
			return false;
		}
		if (!javaMethod1.getName().equals(javaMethod2.getName())) {
			return false;
		}
		
		if (isConvertible(javaMethod1, javaMethod2)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Only javaMethod1's parameter count is looped over, so isApplicable compares the two counts
	 * before calling this.
	 */
	public static boolean isConvertible(JavaMethod javaMethod1, JavaMethod javaMethod2) {
		for (int i = 0; i < javaMethod1.getNumParameter(); i++) {
			String actualFqn = javaMethod1.getParameterTypeFqn(i);
			String formalFqn = javaMethod2.getParameterTypeFqn(i);
			
			if (!isConvertible(actualFqn, formalFqn)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A mixed primitive and class pair gives false, with no boxing. Example: "String[]" against
	 * "Object[]" strips to String and Object and passes the class check; "int[]" against "long[]"
	 * strips to int and long with array set, so it fails.
	 */
	private static boolean isConvertible(String actualFqn, String formalFqn) {
		if (actualFqn == null) {
			return false;
		}
		if (formalFqn == null) {
			return false;
		}
		
		if (actualFqn.equals(formalFqn)) {
			return true;
		}
		if (isSpeciallyConvertible(actualFqn, formalFqn)) {
			return true;
		}
		
		boolean array = false;
		while (actualFqn.endsWith("[]") && formalFqn.endsWith("[]")) { 
			actualFqn = actualFqn.substring(0, actualFqn.lastIndexOf("["));
			formalFqn = formalFqn.substring(0, formalFqn.lastIndexOf("["));
			array = true;
		}
		if (actualFqn.endsWith("[]") || formalFqn.endsWith("[]")) {
			return false;
		}
		
		if (TypeConversion.isPrimitiveType(actualFqn) && TypeConversion.isPrimitiveType(formalFqn)) {
			// int[] is no long[]: elements of arrays are not widened
			return !array && isConvertiblePrimitiveType(actualFqn, formalFqn);
		}
		if (!(TypeConversion.isPrimitiveType(actualFqn) || TypeConversion.isPrimitiveType(formalFqn))) {
			return isConvertibleClassType(Repository.entryClass(actualFqn), Repository.entryClass(formalFqn));
		}
		
		return false;
	}
	
	/**
	 * The null type fits any non-primitive formal type, and any array fits Object, Cloneable or
	 * Serializable.
	 */
	private static boolean isSpeciallyConvertible(String actualFqn, String formalFqn) {
		if (actualFqn.equals("null")) {
			return !TypeConversion.isPrimitiveType(formalFqn);
		}
		if (actualFqn.endsWith("[]") && (formalFqn.equals("java.lang.Object") || formalFqn.equals("java.lang.Cloneable") || formalFqn.equals("java.io.Serializable"))) {
			return true;
		}
		if (!TypeConversion.isPrimitiveType(actualFqn) && formalFqn.equals("java.lang.Object")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The pair converts when TypeConversion's widening of the two types gives back the formal type
	 * itself.
	 */
	private static boolean isConvertiblePrimitiveType(String actualPrimitiveType, String formalPrimitiveType) {
		return TypeConversion.wideningPrimitiveType(actualPrimitiveType, formalPrimitiveType).equals(formalPrimitiveType);
	}
	
	/**
	 * A type not found in Repository arrives as null and fails; otherwise the formal class must be
	 * the same class, Object, or among the actual class's ancestors.
	 */
	private static boolean isConvertibleClassType(JavaClass actualClass, JavaClass formalClass) {
		if (actualClass == null) {
			return false;
		}
		if (formalClass == null) {
			return false;
		}
		if (actualClass.equals(formalClass)) {
			return true;
		}
		if (formalClass.getFqn().equals("java.lang.Object")) {
			return true;
		}
		if (AncestorResolver.getAncestors(actualClass).contains(formalClass)) {
			return true;
		}
		return false;
	}
}
