/*
 * Turns one class from the JavaClass wrapper model into an XML description, listing its source
 * link, references to it, superclass and subclass trees, inner classes, fields, constructors and
 * methods with their override, overload and implement relations. Every writer appends to the
 * shared static fields buf, indent and thisFileName, so write or the three-argument writeClass
 * must set them before writeClass(jc) runs. write builds a fresh document and saves it under a
 * path from ProgramStructure, while the three-argument form appends into a caller's buffer.
 * Because this state is static, one class is written at a time.
 */
package org.velravio.platform.pgstruct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.velravio.platform.util.WriteFile;
import org.velravio.platform.xml.wrapper.JavaClass;
import org.velravio.platform.xml.wrapper.JavaClassList;
import org.velravio.platform.xml.wrapper.JavaField;
import org.velravio.platform.xml.wrapper.JavaMethod;
import org.velravio.platform.xml.wrapper.JavaMethodList;

public class GenClassXML {
  /**
   * Output buffer that every helper appends to; replaced, not cleared, by write and by the
   * three-argument writeClass.
   */
  private static StringBuffer buf;
  /**
   * Source path of the class being written, relative to the source directory; used as the href for
   * the class itself, its fields, methods and inner classes.
   */
  private static String thisFileName;
  /**
   * Base indent for the current class element; nested elements add two spaces per level on top of
   * it.
   */
  private static String indent;
 
  /**
   * Starts at an empty indent so the class element is the root of its own file. An IOException is
   * only printed to standard error, so the file is simply not written and the caller gets no
   * exception.
   */
  public static void write(JavaClass jc) {
    buf = new StringBuffer();
    indent = "";
    thisFileName = getPath(jc.getJavaFile().getName());
    writeClass(jc);
    // The output file name is derived from the class's fully qualified name, so each class gets
    // one file.
    String xrefFileName = ProgramStructure.getXMLFileNameInXref(jc.getFQN());
    try {
      ProgramStructure.makeDir(xrefFileName);
      WriteFile.write(xrefFileName, buf.toString());
      System.out.println("WRITE: " + xrefFileName);
    } catch(IOException ioe) {
      System.err.println(ioe.getMessage());
    }
  }
  
  /**
   * Lets a caller embed the class element inside a larger document at the given indent. The static
   * fields keep pointing at the caller's buffer after return, until write or this method replaces
   * them.
   */
  public static void writeClass(JavaClass jc, StringBuffer buf, String indent) {
    GenClassXML.buf = buf;
    GenClassXML.indent = indent;
    thisFileName = getPath(jc.getJavaFile().getName());
    writeClass(jc);
  }
  
  /**
   * Needs buf, indent and thisFileName already set. Children are written in a fixed order: source
   * link, referring sources, ancestors, descendants, inner classes, fields, constructors, methods.
   * For an interface with an empty modifier the opening is <Intf id=".." fqn=".." access="..">,
   * since mdf is added only when the modifier is non-empty.
   */
  public static void writeClass(JavaClass jc) {
    String tagName = "Class";
    if (jc.isInterface()) {
      tagName = "Intf";
    }
    buf.append(indent + "<" + tagName);
    buf.append(" id=\"" + jc.getId() + "\"");
    buf.append(" fqn=\"" + jc.getFQN() + "\"");
    buf.append(" access=\"" + jc.getAccess() + "\"");
    if (jc.getModifier().length() != 0) {
      buf.append(" mdf=\"" + jc.getModifier() + "\"");
    }
    buf.append(">\n");
    
    buf.append(indent + "  " + "<" + "A");
    buf.append(" href=\"" + thisFileName + "\"");
    buf.append(" line=\"" + jc.getLine() + "\"");
    buf.append(">");
    buf.append(jc.getName());
    buf.append("</A>\n");
    
    writeRefClass(jc);
    // Ancestors and descendants take the indent as a parameter instead of the static field because
    // they recurse and each level adds two more spaces.
    writeAncestor(jc, indent + "  ");
    writeDescendant(jc, indent + "  ");
    writeInnerClass(jc);
    writeField(jc);
    writeConstructor(jc);
    writeMethod(jc);
    buf.append(indent + "</" + tagName + ">\n");
  }
  
  /**
   * The recursive call runs before the closing tag, so each superclass's own supers nest inside
   * its element. For C extends B extends A, SuperClass B sits at indent and SuperClass A inside it
   * two spaces deeper.
   */
  private static void writeAncestor(JavaClass jc, String indent) {
    for (Iterator iter = jc.getSuperClasses().iterator(); iter.hasNext();) {
      JavaClass superClass = (JavaClass)iter.next();
      String tagName = "SuperClass";
      if (superClass.isInterface()) {
        tagName = "SuperIntf";
      }
      writeAncesOrDesceInfo(superClass, tagName, indent);
      writeAncestor(superClass, indent + "  ");
      buf.append(indent + "</" + tagName + ">\n");
    }
  }
  
  /**
   * Mirrors writeAncestor over subclasses, nesting each subclass's own subclasses inside its
   * element before closing it.
   */
  private static void writeDescendant(JavaClass jc, String indent) {
    for (Iterator iter = jc.getSubClasses().iterator(); iter.hasNext();) {
      JavaClass subClass = (JavaClass)iter.next();
      String tagName = "SubClass";
      if (subClass.isInterface()) {
        tagName = "SubIntf";
      }
      writeAncesOrDesceInfo(subClass, tagName, indent);
      writeDescendant(subClass, indent + "  ");
      buf.append(indent + "</" + tagName + ">\n");
    }
  }
  
  /**
   * Opens the element and writes its link but leaves the element open; the caller appends nested
   * entries and then the closing tag. The href comes from the related class's own file, not
   * thisFileName, and the link text is the FQN.
   */
  private static void writeAncesOrDesceInfo(JavaClass jc, String tagName, String indent){
    buf.append(indent + "<" + tagName);
    buf.append(" id=\"" + jc.getId() + "\"");
    buf.append(" fqn=\"" + jc.getFQN() + "\"");
    buf.append(">\n");
    
    buf.append(indent + "  " +"<" + "A");
    buf.append(" href=\"" + getPath(jc.getJavaFile().getName()) + "\"");
    buf.append(" line=\"" + jc.getLine() + "\"");
    buf.append(">");
    buf.append(jc.getFQN());
    buf.append("</A>\n");
  }
  
  private static void writeField(JavaClass jc){
    for (Iterator iter = jc.getAllFields().iterator(); iter.hasNext();) {
      JavaField field = (JavaField)iter.next();
      writeFieldInfo(field);
    }
  }
  
  /**
   * Field element sits at indent plus two, its link and reference entries at indent plus four,
   * inside the Field element.
   */
  private static void writeFieldInfo(JavaField field){
    buf.append(indent + "  " + "<" + "Field");
    buf.append(" id=\"" + field.getId() + "\"");
    buf.append(" fqn=\"" + field.getTypeFQN() + "\"");
    buf.append(" access=\"" + field.getAccess() + "\"");
    if(field.getModifier().length() != 0){
      buf.append(" mdf=\"" + field.getModifier() + "\"");
    }
    buf.append(">\n");
    
    buf.append(indent + "    " + "<" +"A");
    buf.append(" href=\"" + thisFileName +"\"");
    buf.append(" line=\"" + field.getLine() + "\"");
    buf.append(">");
    buf.append(field.getName());
    buf.append("</A>\n");
   
    writeRefField(field);
    buf.append(indent + "  " + "</" + "Field" + ">\n");
  }
  
  /**
   * Constructors and methods share writeMethodInfo and differ only in the tag name.
   */
  private static void writeConstructor(JavaClass jc){
    for (Iterator iter = jc.getAllConstructors().iterator(); iter.hasNext();) {
      JavaMethod method = (JavaMethod)iter.next();
      writeMethodInfo(method, "Ctor");
    }
  }
  
  private static void writeMethod(JavaClass jc){
    for (Iterator iter = jc.getAllMethods().iterator(); iter.hasNext();) {
      JavaMethod method = (JavaMethod)iter.next();
      writeMethodInfo(method, "Method");
    }
  }
  
  /**
   * Inside the element, referring sources come first, then thrown types, then the three relations
   * computed in this class, then the three computed by RelationUtil.
   */
  private static void writeMethodInfo(JavaMethod method, String tagName){
    buf.append(indent + "  " + "<" + tagName);
    buf.append(" id=\"" + method.getId() + "\"");
    buf.append(" fqn=\"" + method.getTypeFQN() + "\"");
    buf.append(" access=\"" + method.getAccess() + "\"");
    
    if(method.getModifier().length() != 0){
      buf.append(" mdf=\"" + method.getModifier() + "\"");
    }
    buf.append(">\n");
    
    buf.append(indent + "    " + "<" +"A");
    buf.append(" href=\"" + thisFileName +"\"");
    buf.append(" line=\"" + method.getLine() + "\"");
    buf.append(">");
    buf.append(method.getSignature());
    buf.append("</A>\n");
    
    writeRefMethod(method);
    writeThrows(method);
    
    writeOverriding(method);
    writeOverloading(method);
    writeImplementing(method);
    
    writeOverridden(method);
    writeOverloaded(method);
    writeImplemented(method);
    
    buf.append(indent + "  " + "</" + tagName + ">\n");
  }
  
  /**
   * One ThrwOpt element per thrown class, linked to the thrown class's own source file.
   */
  private static void writeThrows(JavaMethod method){
    for (Iterator iter = method.getAllThrows().iterator(); iter.hasNext();) {
      JavaClass jc = (JavaClass)iter.next();
      
      buf.append(indent + "    " + "<" +"ThrwOpt");
      buf.append(" id=\"" + jc.getId() + "\"");
      buf.append(" fqn=\"" + jc.getFQN() + "\"");
      buf.append(">\n");
      
      buf.append(indent + "      " +"<" + "A");
      buf.append(" href=\"" + getPath(jc.getJavaFile().getName()) + "\"");
      buf.append(" line=\"" + jc.getLine() + "\"");
      buf.append(">");
      buf.append(jc.getFQN());
      buf.append("</A>\n");
      buf.append(indent + "    " + "</" + "ThrwOpt" + ">\n");
   }
  }
  
  private static void writeInnerClass(JavaClass jc){
    for (Iterator iter = jc.getAllInnerClassesAndInterfaces().iterator(); iter.hasNext();) {
      JavaClass innerClass = (JavaClass)iter.next();
      writeInnerClassInfo(innerClass);
    }
  }
  
  /**
   * The href uses the outer class's file path rather than the inner class's own JavaFile.
   */
  private static void writeInnerClassInfo(JavaClass jc){
    buf.append(indent + "  " + "<" + "InnCls");
    buf.append(" id=\"" + jc.getId() + "\"");
    buf.append(" fqn=\"" + jc.getFQN() + "\"");
    buf.append(">\n");
    
    buf.append(indent + "    " + "<" +"A");
    buf.append(" href=\"" + thisFileName +"\"");
    buf.append(" line=\"" + jc.getLine() + "\"");
    buf.append(">");
    buf.append(jc.getFQN());
    buf.append("</A>\n");
    buf.append(indent + "  " + "</" + "InnCls" + ">\n");
  }
 
  private static void writeRefClass(JavaClass jc){
    // The lookup key joins the file name and id with File.pathSeparator, which is ':' on Unix-like
    // systems and ';' on Windows, so for A.java and id 7 on Unix the key is A.java:7.
    ArrayList<RefJavaClass> rjcList = ReferenceUtil.getReferringNodes(jc.getJavaFile().getName() + File.pathSeparator + jc.getId());
    for (RefJavaClass rjc : rjcList) {
      writeClassReference(rjc);
    }
  }
  
  private static void writeRefField(JavaField field){
    ArrayList<RefJavaField> rjfList = ReferenceUtil.getReferringNodes(field.getJavaFile().getName() + File.pathSeparator + field.getId());
    for (RefJavaField refField : rjfList) {
      writeFieldReference(refField);
    }
  }
  
  private static void writeRefMethod(JavaMethod method){
    ArrayList<RefJavaMethod> rjmList = ReferenceUtil.getReferringNodes(method.getJavaFile().getName() + File.pathSeparator + method.getId());
    for (RefJavaMethod refMethod : rjmList) {
      writeMethodReference(refMethod);
    }
  }
  
  /**
   * Class references sit at indent plus two as direct children of the class element, while field
   * and method references sit two spaces deeper inside their Field or Method element.
   */
  private static void writeClassReference(RefJavaClass rjc){
    buf.append(indent + "  " + "<" + "RefSrc");
    buf.append(" id=\"" + rjc.getId() + "\"");
    buf.append(">\n");
    
    buf.append(indent + "    " +"<" + "A");
    buf.append(" href=\"" + getPath(rjc.getFileName()) + "\"");
    buf.append(" line=\"" + rjc.getLine() + "\"");
    buf.append(">");
    buf.append(rjc.getName());
    buf.append("</A>\n");
    buf.append(indent + "  " + "</" + "RefSrc" + ">\n");
  }
  
  /**
   * read and write are added only when true, so a reference that both reads and writes the field
   * carries both attributes.
   */
  private static void writeFieldReference(RefJavaField field){
    buf.append(indent + "    " + "<" + "RefSrc");
    buf.append(" id=\"" + field.getId() + "\"");
    if(field.hasReadAttribute()){
      buf.append(" read=\"yes\"");
    }
    if(field.hasWriteAttribute()){
      buf.append(" write=\"yes\"");
    }
    buf.append(">\n");
    
    buf.append(indent + "      " +"<" + "A");
    buf.append(" href=\"" + getPath(field.getFileName()) + "\"");
    buf.append(" line=\"" + field.getLine() + "\"");
    buf.append(">");
    buf.append(field.getName());
    buf.append("</A>\n");
    buf.append(indent + "    " + "</" + "RefSrc" + ">\n");
  }
  
  private static void writeMethodReference(RefJavaMethod method){
    buf.append(indent + "    " + "<" + "RefSrc");
    buf.append(" id=\"" + method.getId() + "\"");
    buf.append(">\n");
    
    buf.append(indent + "      " +"<" + "A");
    buf.append(" href=\"" + getPath(method.getFileName()) + "\"");
    buf.append(" line=\"" + method.getLine() + "\"");
    buf.append(">");
    buf.append(method.getSignature());
    buf.append("</A>\n");
    buf.append(indent + "    " + "</" + "RefSrc" + ">\n");
  }
  
  private static void writeOverriding(JavaMethod method){
    for (Iterator iter = getOverridingMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Overriding");
    }
  }
  
  private static void writeOverloading(JavaMethod method){
    for (Iterator iter = getOverloadingMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Overloading");
    }
  }
  
  private static void writeImplementing(JavaMethod method){
    for (Iterator iter = getImplementingMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Implementing");
    }
  }
  
  private static void writeOverridden(JavaMethod method){
    for (Iterator iter = RelationUtil.getOverriddenMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Overridden");
    }
  }
  
  private static void writeOverloaded(JavaMethod method){
    for (Iterator iter = RelationUtil.getOverloadedMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Overloaded");
    }
  }
  
  private static void writeImplemented(JavaMethod method){
    for (Iterator iter = RelationUtil.getImplementedMethods(method).iterator(); iter.hasNext();) {
      JavaMethod oMethod = (JavaMethod)iter.next();
      writeMethodRelationInfo(oMethod, "Implemented");
    }
  }
  
  /**
   * The relation name becomes the tag, and the link points at the related method's own file and
   * line with its signature as text.
   */
  private static void writeMethodRelationInfo(JavaMethod method, String relation){
    buf.append(indent + "    " + "<" + relation);
    buf.append(" id=\"" + method.getId() + "\"");
    buf.append(">\n");
    
    buf.append(indent + "      " +"<" + "A");
    buf.append(" href=\"" + getPath(method.getJavaFile().getName()) + "\"");
    buf.append(" line=\"" + method.getLine() + "\"");
    buf.append(">");
    buf.append(method.getSignature());
    buf.append("</A>\n");
    buf.append(indent + "    " + "</" + relation + ">\n");
  }
  
  /**
   * Walks only the superclass chain, nearest first, and keeps non-private methods whose signature
   * equals this one's; the method's own class is excluded. For C.m() where B and A both declare
   * m(), the result is [B.m, A.m], with no duplicate removal.
   */
  public static JavaMethodList getOverridingMethods(JavaMethod method) {
    JavaClassList ancestorClasses = new JavaClassList();
    collectSuperclassesInOrder(method.getJavaClass(), ancestorClasses);
    JavaMethodList overridingMethods = new JavaMethodList();
    
    for(Iterator iter = ancestorClasses.iterator(); iter.hasNext();) {
      JavaClass anClass = (JavaClass)iter.next();
      
      for(Iterator iter2 = anClass.getAllMethods().iterator(); iter2.hasNext();) {
        JavaMethod anMethod = (JavaMethod)iter2.next();
        if (!anMethod.isPrivate()) {
          if (anMethod.getSignature().equals(method.getSignature())) {
            overridingMethods.add(anMethod);
          }
        }
      }
    }
    return overridingMethods;
  }
  
  /**
   * Searches the own class first, then superclasses; private methods count only in the own class.
   * A method qualifies if its name matches but its signature differs, and only the first method
   * seen per signature is kept. For f() in C, with C declaring f(int) and B declaring f(int) and
   * f(String), the result is [C.f(int), B.f(String)].
   */
  public static JavaMethodList getOverloadingMethods(JavaMethod method) {
    JavaClassList classHierarchy = new JavaClassList();
    classHierarchy.add(method.getJavaClass());
    collectSuperclassesInOrder(method.getJavaClass(), classHierarchy);
    JavaMethodList overloadingMethods = new JavaMethodList();
    HashSet retrivedSignatures = new HashSet();

    for(Iterator iter = classHierarchy.iterator(); iter.hasNext();) {
      JavaClass aClass = (JavaClass)iter.next();
      for(Iterator iter2 = aClass.getAllMethods().iterator(); iter2.hasNext();) {
        JavaMethod anMethod = (JavaMethod)iter2.next();
        
        if ((!anMethod.isPrivate() || aClass.equals(method.getJavaClass()))) {
          if (anMethod.getName().equals(method.getName())) {
            if (!anMethod.getSignature().equals(method.getSignature())) {
              if (!retrivedSignatures.contains(anMethod.getSignature())) {
                overloadingMethods.add(anMethod);
                retrivedSignatures.add(anMethod.getSignature());
              }
            }
          }
        }
      }
    }
    return overloadingMethods;
  }
  
  public static JavaMethodList getImplementingMethods(JavaMethod method) {
    JavaMethodList implementingMethods = new JavaMethodList();
    // Uses getAncestors rather than the superclass chain, and keeps only non-private abstract
    // methods with the same signature, without removing duplicates.
    for (Iterator iter = method.getJavaClass().getAncestors().iterator(); iter.hasNext();) {
      JavaClass anClass = (JavaClass)iter.next();
      for (Iterator iter2 = anClass.getAllMethods().iterator(); iter2.hasNext();) {
        JavaMethod anMethod = (JavaMethod)iter2.next();
        if (!anMethod.isPrivate()) {
          if (anMethod.isAbstract()) {
            if (anMethod.getSignature().equals(method.getSignature())) {
              implementingMethods.add(anMethod);
            }
          }
        }
      }
    }
    return implementingMethods;
  }
  
  /**
   * Appends the direct superclass, then recurses on it, so the list runs nearest first and stops
   * when getSuperClass returns null. The starting class itself is not added.
   */
  private static void collectSuperclassesInOrder(JavaClass jclass, JavaClassList classes) {
    JavaClass superClass = jclass.getSuperClass();
    if (superClass != null) {
      classes.add(superClass);
      collectSuperclassesInOrder(superClass, classes);
    }
  }
  
  /**
   * Makes every href relative to the source directory, so links stay valid wherever that directory
   * is placed.
   */
  private static String getPath(String path) {
    return ProgramStructure.getRelativePath(path, ProgramStructure.getSourceDir());
  }
}
