package org.velravio.platform.j2xml;

/**
 * Stores a class file.
 */
class ClassFileName {
	
	/**
	 * the name of the class file. 
	 */
	private String name; 
	/**
	 * the path of the class file. 
	 */
	private String path; 
	/**
	 * the path of JAR file containing the class file. 
	 */
	private String jar;
	/**
	 * the name of the package. 
	 */
	private String packageName = null; 
	/**
	 * <tt>true</tt> if this class file is public. 
	 */
	private boolean isPublic = false; 
	
	/**
	 * Constructs a <code>ClassFileName</code> object.
	 * @param name the name of the class file.
	 * @param path the path of the class file.
	 * @param jar the path of JAR file containing the class file.
	 */
	ClassFileName(String name, String path, String jar) {
		this.name = name;
		this.path = path;
		this.jar = jar;
	}
	
	/**
	 * Constructs a <code>ClassFileName</code> object.
	 * @param name the name of the class file.
	 * @param path the path of the class file.
	 */
	ClassFileName(String name, String path) {
		this(name, path, null);
	}
	
	/**
	 * Obtains the name of the class file.
	 * @return the name of the class file
	 */
	String getName() {
		return name;
	}
	
	/**
	 * Obtains the path of the class file.
	 * @return the path of the class file
	 */
	String getPath() {
		return path;
	}
	
	/**
	 * Obtains the path of JAR file containing the class file.
	 * @return  the path of JAR file containing the class file
	 */
	String getJar() {
		return jar;
	}
	
	/**
	 * Sets the package name of the class file.
	 * @param name the package name of the class file
	 */
	void setPackageName(String name) {
		packageName = name;
	}
	
	/**
	 * Obtains the package name of the class file.
	 * @return the package name of the class file
	 */
	String getPackageName() {
		return packageName;
	}
	
	/**
	 * Sets whether this file is public or not.
	 * @param b <tt>true</tt> if this class file is public
	 */
	void setPublic(boolean b) {
		isPublic = b;
	}
	
	/**
	 * Returns whether this class file is public or not.
	 * @return <tt>true</tt> if this class file is public
	 */
	boolean isPublic() {
		return isPublic;
	}
}
