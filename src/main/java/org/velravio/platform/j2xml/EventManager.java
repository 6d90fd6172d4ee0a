/*
 * Holds one EventSource, created when the class loads and reached through getInstance; the private
 * constructor allows no other.
 */
package org.velravio.platform.j2xml;

import org.velravio.platform.event.EventSource;

public class EventManager extends EventSource {

    private static EventManager singleton = new EventManager();
    
	private EventManager() {
	}

    public static EventManager getInstance() {
        return singleton;
    }
}
