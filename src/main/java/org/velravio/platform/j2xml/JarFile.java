/*
 * Declares an empty public class with no fields or methods.
 */
package org.velravio.platform.j2xml;

public class JarFile {
}
