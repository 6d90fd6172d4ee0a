package org.velravio.platform.xml.dom;

/**
 * Generates ID codes that identify Javat symbols.
 */
public class IDPublisher {

	/**
	 * The number that is reflected in an ID code.
	 */
    private static int num = 0;
    
    /**
     * Generate a new ID number and returns its ID code.
     * @return the ID code. 
     */
    public static String getID() {
    	// IDs start at j1. After reaching Integer.MAX_VALUE the counter restarts at j0, and
    	// earlier IDs recur.
    	if (num < Integer.MAX_VALUE) {
    		++num;
    	} else {
    		num = 0;
    	}
    	return "j" + num;
    }
}
