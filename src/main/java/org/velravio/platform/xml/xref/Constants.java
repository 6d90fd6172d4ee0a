/*
 * Holds the element names, attribute names and fixed values for the cross-reference XML.
 * GenClassXML imports them statically and joins them into tags, so changing a value renames that
 * tag or attribute in all its output.
 */
package org.velravio.platform.xml.xref;

/**
 * Defines a set of string constants.
 */
public interface Constants {

    /* --- Program elements ---*/
    String ProjectElem = "Project";
    String FileElem = "File";
    String PackageElem = "Package";
    String ImportElem = "Import";
    String ClassElem = "Class";
    String InnerClassElem = "InnCls";
    /**
     * GenClassXML writes this tag in place of ClassElem when the type is an interface.
     */
    String InterfaceElem = "Intf";
    String ConstructorElem = "Ctor";
    String MethodElem = "Method";
    String FieldElem = "Field";
    String ThrowsElem = "ThrwOpt";

    /**
     * Holds an href with the file path and a line attribute, with the element's name, fqn or
     * signature as text.
     */
    String AnchorElem = "A";
    String ClassRefElem = "ClassRef";
    String FieldRefElem = "FieldRef";
    String MethodRefElem = "MethodRef";
    /**
     * Wraps each referrer of a class, field or method.
     */
    String RefSourceElem = "RefSrc";
    String RefTargetElem = "RefTgt";

    /* --- Relations for methods ---*/
    String OverridingElem = "Overriding";
    String OverriddenElem = "Overridden";
    String OverloadingElem = "Overloading";
    String OverloadedElem = "Overloaded";
    String ImplementingElem = "Implementing";
    String ImplementedElem = "Implemented";

    /* --- Relations for classes ---*/
    String SuperClassElem = "SuperClass";
    /**
     * Used instead of SuperClassElem for interface ancestors; ancestors nest recursively.
     */
    String SuperInterfaceElem = "SuperIntf";
    String SubClassElem = "SubClass";
    String SubInterfaceElem = "SubIntf";

    /* --- Attribute names ---*/
    String AccessAttr = "access";
    String NameAttr = "name";
    String PathAttr = "path";
    String IdAttr = "id";
    String FqnAttr = "fqn";
    String HrefAttr = "href";
    String LineAttr = "line";
    String ModifierAttr = "mdf";
    String ExistsAttr = "exists";
    /**
     * Written as YES only when the variable is used (read) or defined (write).
     */
    String ReadAttr = "read";
    String WriteAttr = "write";

    /* --- Special values ---*/
    String InProject = "InPrj";
    String InJDK = "InJDK";
    String YES = "yes";
    String NO = "no";
}
