/*
 * Checked exception with a message, raised when millx cannot produce an AST.
 */
package org.velravio.platform.j2xml.millx;

/** 
 * Parser exception.
 *
 */
public class ParseException extends Exception {
    public ParseException() { }
	
    public ParseException(String message) {
        super(message);
    }
}
