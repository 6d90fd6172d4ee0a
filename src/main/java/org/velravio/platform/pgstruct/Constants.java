/*
 * Shared string constants, with no behaviour, naming the element kinds, attribute keys and yes/no
 * values of a Java source model; code that implements or imports the interface gets these literals
 * from one place.
 */
package org.velravio.platform.pgstruct;

/**
 * This interface declares constants used for Java source modeling.
 */
public interface Constants {
	
	String ProjectElem = "Project";
	
	String FileElem = "File";
	
	String PackageElem = "Package";
	
	String ImportElem = "Import";
	
	String ClassElem = "Class";
	
	/**
	 * Several element values are shorter than their constant names, so code must compare against
	 * the constant and never against the spelled-out name.
	 */
	String InnerClassElem = "InnCls";
	
	String InterfaceElem = "Intf";
	
	String ConstructorElem = "Ctor";
	
	String MethodElem = "Method";
	
	String FieldElem = "Field";
	
	String ThrowsElem = "ThrwOpt";
	
	String AnchorElem = "A";
	
	String ClassRefElem = "ClassRef";
	
	String FieldRefElem = "FieldRef";
	
	String MethodRefElem = "MethodRef";
	
	String RefSourceElem = "RefSrc";
	
	String RefTargetElem = "RefTgt";

    /**
     * Relation elements come in paired directions, such as overriding and overridden, so each link
     * can be recorded from both ends.
     */
    String OverridingElem = "Overriding";

    String OverriddenElem = "Overridden";
    
    String OverloadingElem = "Overloading";
    
    String OverloadedElem = "Overloaded";
    
    String ImplementingElem = "Implementing";
    
    String ImplementedElem = "Implemented";
    
    String SuperClassElem = "SuperClass";
    
    String SuperInterfaceElem = "SuperIntf";
    
    String SubClassElem = "SubClass";
    
    String SubInterfaceElem = "SubIntf";

    String AccessAttr = "access";

    String NameAttr = "name";

    String PathAttr = "path";

    String IDAttr = "id";

    String FQNAttr = "fqn";
     
    String HrefAttr = "href";
    
    String LineAttr = "line";
    
    String ModifierAttr = "mdf";
    
    String ExistsAttr = "exists";
    
    String ReadAttr = "read";
    
    String WriteAttr = "write";
    
    String InProject = "InPrj";  // whether the element is in a project or in a JDK

    String InJDK = "InJDK";  // whether the element is in a project or in a JDK

    /**
     * Flag values are kept as text rather than booleans, so they are compared with string
     * equality.
     */
    String YES = "yes";

    String NO = "no";
}
