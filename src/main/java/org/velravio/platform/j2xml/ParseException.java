/*
 * Checked exception with an optional message, signalling a failed parse or millx run.
 */
package org.velravio.platform.j2xml;

/**
 * Represents parse errors.
 */
public class ParseException extends Exception {
    
    public ParseException() {
	super();
    }
    
    public ParseException(String message) {
	super(message);
    }
}
