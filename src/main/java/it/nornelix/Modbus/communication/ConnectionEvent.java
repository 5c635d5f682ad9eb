/*
 * Event type for connection-state notifications: the int constants are the ids given to the
 * constructor, and listeners read them back from the inherited id field to tell scanning,
 * connection and data events apart.
 */
package it.nornelix.Modbus.communication;

import java.awt.Event;

public class ConnectionEvent extends Event {
    public static final int DEVICE_DISCONNECTED = 0;
    public static final int DEVICE_CONNECTED = 1;
    public static final int PORT_CONNECTED = 2;
    public static final int PORT_DISCONNECTED = 3;
    public static final int DATA_READ = 4;
    public static final int DATA_WRITE = 5;
    public static final int ID_FIEDLS_READED = 6;
    public static final int SCANNING = 10;
    public static final int DATA_READ_REQUEST = 7;
	public static final int WRONG_DEVICE = 8;
    private static final long serialVersionUID = 1L;
   
    public ConnectionEvent(Object target, int id, Object arg) {
        super(target, id, arg);
    }   
    public static final int DATA_WROTE = 7;
}
