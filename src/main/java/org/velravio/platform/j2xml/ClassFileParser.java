package org.velravio.platform.j2xml;

import java.io.File;
import java.io.IOException;

import org.apache.bcel.classfile.AccessFlags;
import org.apache.bcel.classfile.ClassFormatException;
import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.classfile.Utility;

/**
 * Parses a class file to write its information in XML.
 */
public class ClassFileParser {
	
	/**
	 * the JavaClass object used by BCEL
	 */
	private static JavaClass jclass;

	/**
	 * the buffer to record in XML text
	 */
	private static StringBuffer buf;

	/**
	 * the ID number
	 */
	private static int id;
	
	/**
	 * Parses the specified file.
	 * @param classfileName the name of the class file obtained by parsing
	 * @return the parsed class, or <code>null</code> if the file cannot be parsed
	 */
	public static JavaClass parse(String classfileName) {
		return parse(classfileName, ClassPathFile.getJarFileName(classfileName));
	}
	
	/**
	 * Parses the specified file.
	 * @param classfileName the name of the class file obtained by parsing
	 * @param jarFileName the name of JAR file containing class files 
	 * @return the parsed class, or <code>null</code> if the file cannot be parsed
	 */
	public static JavaClass parse(String classfileName, String jarFileName) {
		if (classfileName == null) {
			return null;
		}
		
		try {
			ClassParser cp;
			if (jarFileName != null) {
				String entryName = classfileName.replace(File.separatorChar, '/');
				cp = new ClassParser(jarFileName, entryName);
			} else {
				cp = new ClassParser(classfileName);
			}
			
			jclass = cp.parse();
		} catch (IOException e) {
			jclass = null;
		} catch (ClassFormatException e) {
			jclass = null;
		}
		
		return jclass;
	}
	
	/**
	 * Parses the Java classfile and returns its XML text.
	 * @param classfileName the name of the class file from which the XML text is created
	 * @return the XML text for the Java class file specified by <tt>classfileName</tt>,
	 *         or <code>null</code> when the file cannot be parsed correctly.
	 */
	public static String createXMLText(String classfileName) {
		if (parse(classfileName) != null) {
			return writeXMLText(classfileName);
		}
		return null;
	}
	
	/**
	 * Produces XML text representing information of the Java class file.
	 * @param classfileName the name of the class file from which the XML text is created
	 * @return the XML text for the Java class file
	 */
	private static String writeXMLText(String classfileName) {
		buf = new StringBuffer();
		
		if (jclass != null) {
			id = 0;
			writeFileElem(jclass, classfileName);
		}
		
		return new String(buf.toString());
	}
	
	/**
	 * Writes File element in XML.
	 * @param jclass the JavaClass object
	 * @param path the path of the class file
	 */
	private static void writeFileElem(JavaClass jclass, String path) {
		buf.append("<File" + getIdAttr(getIncId()));
		buf.append(" name=\"" + jclass.getClassName() + "\"");
		buf.append(" path=\"" + getEscaped(path) + "\"");
		
		String jarFileName = ClassPathFile.getJarFileName(path);
		if (jarFileName != null) {
			buf.append(" jar=\"" + getEscaped(jarFileName) + "\"");
		}
	
		buf.append(" sort=\"class\"");
		
		buf.append(">\n");
		
		writePackageElem(jclass);
		
		writeClassElem(jclass);
		
		buf.append("</File>\n");
	}
	
	/**
	 * Writes Package element in XML.
	 * @param jclass the JavaClass object
	 */
	private static void writePackageElem(JavaClass jclass) {
		if (jclass.getPackageName().length() != 0) {
			buf.append("<Package" + getIdAttr(getIncId()) + ">");
			
			writeQNameElem(jclass.getPackageName());
			
			buf.append("</Package>\n");
		}
	}
	
	/**
	 * Writes Class element in XML.
	 * @param jclass the JavaClass object
	 */
	private static void writeClassElem(JavaClass jclass) {
		String NodeName = "Class";
		if (jclass.isInterface()) {
			NodeName = "Intf";
		}
		
		buf.append("<" + NodeName + getIdAttr(getIncId()));
		
		buf.append(getAccessAttr(jclass));
		
		buf.append(getFinalAttr(jclass));
		
		buf.append(getAbstractAttr(jclass));
		
		buf.append(getStaticAttr(jclass));
		
		buf.append(getFqnAttr(jclass.getClassName()));
		
		buf.append(">");
		
		String className = jclass.getClassName();
		int lastPeriodIndex = jclass.getClassName().lastIndexOf(".");
		if (lastPeriodIndex != -1) {
			className = className.substring(lastPeriodIndex + 1);
		}
		
		writeIdentElem(className);
		
		buf.append("\n");
		
		if (!jclass.isInterface()) {
			writeExtendsElem(jclass);
		}
		
		writeImplementsElem(jclass);
		
		writeMembersElem(jclass);
		
		buf.append("</" + NodeName + ">\n");
	}
	
	private static void writeExtendsElem(JavaClass jclass) {
		buf.append("<ExtdOpt" + getIdAttr(getIncId()));
		
		buf.append(getTypeFirstAttr(getIncId()) + ">");
		
		writeTypeElem(jclass.getSuperclassName(), getIdAttr(getId()));
		
		buf.append("</ExtdOpt>\n");
	}
	
	private static void writeImplementsElem(JavaClass jclass) {
		String[] interfaceNames = jclass.getInterfaceNames();
		for (int i = 0; i < interfaceNames.length; i++) {
			buf.append("<ImplOpt" + getIdAttr(getIncId()));
			
			buf.append(getTypeFirstAttr(getIncId()) + ">");
			
			writeTypeElem(interfaceNames[i], getIdAttr(getId()));
			
			buf.append("</ImplOpt>\n");
		}
	}
	
	private static void writeMembersElem(JavaClass jclass) {
		buf.append("<Members>\n");
		
		writeFieldElem(jclass);
		
		writeMethodElem(jclass);
		
		buf.append("</Members>\n");
	}
	
	private static void writeFieldElem(JavaClass jclass) {
		Field[] fields = jclass.getFields();
		for (int i = 0; i < fields.length; i++) {
			buf.append("<Field" + getIdAttr(getIncId()));
			
			buf.append(getAccessAttr(fields[i]));
			
			buf.append(getFinalAttr(fields[i]));
			
			buf.append(getAbstractAttr(fields[i]));
			
			buf.append(getStaticAttr(fields[i]));
			
			buf.append(getSynchronizedAttr(fields[i]));
			
			buf.append(getNativeAttr(fields[i]));
			
			buf.append(getVolatileAttr(fields[i]));
			
			buf.append(getTransientAttr(fields[i]));
			
			buf.append(getTypeFirstAttr(getIncId()) + ">");
			
			writeTypeElem(getFieldType(fields[i]), getIdAttr(getId()));
			
			writeVariableElem(fields[i].getName());
			
			buf.append("</Field>\n");
		}
	}
	
	private static void writeMethodElem(JavaClass jclass) {
		Method[] methods = jclass.getMethods();
		for (int i = 0; i < methods.length; i++) {
			String methodName = methods[i].getName();
			String NodeName = "Method";
			if (methodName.equals("<clinit>")) {
				continue;
			} else if (methodName.equals("<init>")) {
				NodeName = "Ctor";
				methodName = jclass.getClassName();
				int lastIndex = methodName.lastIndexOf(".");
				if (lastIndex != -1) {
					methodName = methodName.substring(lastIndex + 1);
				}
			}
			
			buf.append("<" + NodeName + getIdAttr(getIncId()));
			
			buf.append(getAccessAttr(methods[i]));
			
			buf.append(getFinalAttr(methods[i]));
			
			buf.append(getAbstractAttr(methods[i]));
			
			buf.append(getStaticAttr(methods[i]));
			
			buf.append(getSynchronizedAttr(methods[i]));
			
			buf.append(getNativeAttr(methods[i]));
			
			buf.append(getTransientAttr(methods[i]));
			
			buf.append(getStrictfpAttr(methods[i]));
			
			if (NodeName == "Method") {
				buf.append(getTypeFirstAttr(getIncId()) + ">");
				
				writeTypeElem(getMethodType(methods[i]), getIdAttr(getId()));
			} else {
				buf.append(">");
			}
			
			writeIdentElem(methodName);
			
			buf.append("\n");
			
			writeParameterElem(methods[i]);
			
			buf.append("</" + NodeName + ">\n");
		}
	}
	
	private static void writeParameterElem(Method method) {
		String[] parameters = getParameters(method);
		for (int i = 0; i < parameters.length; i++) {
			buf.append("<Param" + getIdAttr(getIncId()));
			
			buf.append(getTypeFirstAttr(getIncId()) + ">");
			
			writeTypeElem(parameters[i], getIdAttr(getId()));
			
			writeIdentElem("@p");
			
			buf.append("</Param>\n");
		}
	}
	
	private static void writeThrowsElem(String name, String typeFirst) {
		buf.append("<ThrwOpt");
		
		buf.append(">\n");
	}
	
	private static void writeTypeElem(String type, String idAttr) {
		buf.append("<Type" + idAttr + getSortAttr(type));
		
		buf.append(getFqnAttr(type));
		
		buf.append(">");
		
		buf.append("</Type>");
	}
	
	private static void writeQNameElem(String name) {
		buf.append("<QName" + getIdAttr(getIncId()) + ">");
		buf.append("<ident>");
		buf.append(name);
		buf.append("</ident>");
		buf.append("</QName>");
	}
	
	private static void writeVariableElem(String ident) {
		buf.append("<Expr" + getIdAttr(getIncId()));
		buf.append(" sort=\"VarRef\"");
		buf.append(">");
		
		writeIdentElem(ident);
		
		buf.append("</Expr>");
	}
	
	private static void writeIdentElem(String ident) {
		buf.append("<ident>");
		buf.append(ident);
		buf.append("</ident>");
	}
	
	private static int getId() {
		return id;
	}
	
	private static int getIncId() {
		if (id < Integer.MAX_VALUE) {
			id++;
		} else {
			id = 0;
		}
		return id;
	}
	
	private static String getIdAttr(int newId) {
		return " id=\"c" + newId + "\"";
	}
	
	private static String getTypeFirstAttr(int newId) {
		return " typefirst=\"c" + newId + "\"";
	}
	
	private static String getAccessAttr(AccessFlags accessFlags) {
		String value = null;
		if (accessFlags.isPublic()) {
			value = "Public";
		} else if (accessFlags.isProtected()) {
			value = "Protected";
		} else if (accessFlags.isPrivate()) {
			value = "Private";
		}
		if (value != null) {
			return " access=\"" + value + "\"";
		} else {
			return "";
		}
	}
	
	private static String getFinalAttr(AccessFlags accessFlags) {
		if (accessFlags.isFinal()) {
			return " final=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getAbstractAttr(AccessFlags accessFlags) {
		if (accessFlags.isAbstract()) {
			return " abstract=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getStaticAttr(AccessFlags accessFlags) {
		if (accessFlags.isStatic()) {
			return " static=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getSynchronizedAttr(AccessFlags accessFlags) {
		if (accessFlags.isSynchronized()) {
			return " synchro=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getNativeAttr(AccessFlags accessFlags) {
		if (accessFlags.isNative()) {
			return " native=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getTransientAttr(AccessFlags accessFlags) {
		// On a method the same bit means varargs.
		if (accessFlags.isTransient() && !(accessFlags instanceof Method)) {
			return " transient=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getVolatileAttr(AccessFlags accessFlags) {
		if (accessFlags.isVolatile()) {
			return " volatile=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getStrictfpAttr(AccessFlags accessFlags) {
		if (accessFlags.isStrictfp()) {
			return " strictfp=\"yes\"";
		} else {
			return "";
		}
	}
	
	private static String getSortAttr(String type) {
		String value = "Object";
		if (TypeConversion.isPrimitiveType(type)) {
			value = "Primitive";
		}
		return " sort=\"" + value + "\"";
	}
	
	/**
	 * A file path as an attribute value: &amp;, &lt;, &gt; and &quot; written as references.
	 */
	private static String getEscaped(String path) {
		return path.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
	}
	
	private static String getFqnAttr(String fqn) {
		return " fqn=\"" + fqn + "\"";
	}
	
	private static String getFieldType(Field field) {
		return Utility.signatureToString(field.getSignature(), false);
	}
	
	private static String getMethodType(Method method) {
		return Utility.methodSignatureReturnType(method.getSignature(), false);
	}
	
	private static String[] getParameters(Method method) {
		return Utility.methodSignatureArgumentTypes(method.getSignature(), false);
	}
	
	/**
	 * Prints the XML text for a Java class file.
	 * @param args a Java class file
	 */
	public static void main(String[] args) {
		if (args.length == 1) {
			System.out.print(createXMLText(args[0]));
		} else {
			System.err.println("Usage: java ClassFileParser classfile");
		}
	}
}
