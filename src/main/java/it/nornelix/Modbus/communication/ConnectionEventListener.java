/*
 * Holds the listeners for connection-state events and delivers each ConnectionEvent to them
 * synchronously, on the thread that calls fireConnectionEvent, in the order they were added.
 * Listeners are kept in a Swing EventListenerList under the nested interface's class.
 */
package it.nornelix.Modbus.communication;

import java.io.Serializable;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class ConnectionEventListener implements Serializable {
    private static final long serialVersionUID = 197245728176347579L;

    public int getListenerCount() {
    	if(ConnectionStateListeners != null){
    		return ConnectionStateListeners.getListenerCount();
    	}
    		return 0;
    }

	EventListenerList ConnectionStateListeners = new EventListenerList(); 
    	
    public ConnectionEventListener() {
    	
    }
    
    public void addConnectionStateListener(ConnectionEventListenerInterface aomel) {
        ConnectionStateListeners.add(ConnectionEventListenerInterface.class,aomel);
    }

    public void removeConnectionStateListener(ConnectionEventListenerInterface aomel) {
        ConnectionStateListeners.remove(ConnectionEventListenerInterface.class,aomel);
    }

    public void fireConnectionEvent(ConnectionEvent _cEvent) {
        Object[] listeners=ConnectionStateListeners.getListenerList();
        // getListenerList returns a flat array of class/listener pairs, so the loop steps by two
        // and casts the entry after each matching class.
        for(int i=0,il=listeners.length;i<il;i+=2) {
            if(listeners[i]==ConnectionEventListenerInterface.class)
                ((ConnectionEventListenerInterface)listeners[i+1]).dispatchEvent(_cEvent);
        }
    }

    public interface ConnectionEventListenerInterface extends EventListener {
        public void dispatchEvent(ConnectionEvent somEvent);
    }
}
