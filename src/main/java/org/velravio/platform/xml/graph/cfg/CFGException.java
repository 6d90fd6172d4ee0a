package org.velravio.platform.xml.graph.cfg;

/**
 * An exception thrown by the CFG facility.
 */
@SuppressWarnings("serial")
public class CFGException extends Exception {

	/**
	 * Creates an exception.
	 */
	public CFGException() {
	}
	
	/**
	 * Creates an exception.
	 * @param message a message about the exception
	 */
	 public CFGException(String message) {
		// The message is handed to Exception, so getMessage returns it.
		super(message);
	}
}
