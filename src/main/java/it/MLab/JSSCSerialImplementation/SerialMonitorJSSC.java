/*
 * Serializes access to one connection's serial port. The write and read methods are synchronized
 * on this object, so a read and a write, or two writes, never run at once. After a write,
 * registered write listeners receive an event carrying the bytes that were sent.
 */
package it.MLab.JSSCSerialImplementation;

import java.awt.AWTEvent;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

import jssc.SerialPortException;

public class SerialMonitorJSSC {
	private boolean serialBusy; 
	private SerialConnectionJSSC serialConn;
	
	public SerialMonitorJSSC(SerialConnectionJSSC serialConn) {
		this.serialBusy=false;
		this.serialConn=serialConn;
	}
	public synchronized boolean writeToSerial(byte[] buffer) {
		boolean writeSucceded=false;
		if (!serialBusy) serialBusy=true;
		else {
			try {wait();}
			catch (InterruptedException e){
				System.out.println("MONITOR WRITE WAIT EXCEPTION");}
		}
		try {
				// Bytes go out one writeByte call at a time, and writeSucceded keeps only the last
				// call's result; with an empty buffer it stays false.
				for (int i = 0; i < buffer.length; i++) writeSucceded=serialConn.getSerialPort().writeByte(buffer[i]);
				// The event fires while this object's lock is held, so reads and other writes wait
				// until every listener returns; it fires even when writeByte reported false.
				this.fireSerialMessage(new SerialMessageWriteToEvent( this, 0,buffer.length,buffer));
		} catch (SerialPortException e) {
			System.out.println("MONITOR WRITE ERROR");
			e.printStackTrace();
		}
		this.serialBusy=false;
		notify();
		return (writeSucceded);

	}
	
	/**
	 * Synchronized on the same monitor as writes. If the read throws, null is returned.
	 */
	public synchronized byte[] readFromSerial(int nByte) {
		byte[] buffer = new byte[nByte];
		try {
			buffer = serialConn.getSerialPort().readBytes(nByte);
		} 
		catch (SerialPortException e) {
			System.out.println("MONITOR READ FAILED EXCEPTION");
			e.printStackTrace();
			// null tells the reader that the read failed, and the reader then dispatches nothing.
			buffer = null;
		}
		return(buffer);
	}
	
    public class SerialMessageWriteToEvent extends AWTEvent {
		private static final long serialVersionUID = 1L;
		private byte[] buffer;
		public SerialMessageWriteToEvent(Object source, int id,int buffersize,byte[] message) {
			
			super(source, id);
			buffer= new byte [buffersize];
			// Keeps the caller's array itself; the freshly allocated one is discarded.
			buffer=message;
		}
		public byte[] getMessage(){
			return buffer;
		}
    }
    EventListenerList  SerialMessageWriteListeners = new EventListenerList ();
    public void addSerialMessageWriteTolistener(SerialMessageWriteTolistener serialMessageWriteTolistener) {
    	SerialMessageWriteListeners.add(SerialMessageWriteTolistener.class, serialMessageWriteTolistener);
    } 
    public void removeSerialMessageWriteTolistener(SerialMessageWriteTolistener listener) {
    	SerialMessageWriteListeners.remove(SerialMessageWriteTolistener.class, listener);
    } 

    public interface SerialMessageWriteTolistener extends EventListener { 	  	 
    	public void dispatchSerialMessage(SerialMessageWriteToEvent event);
        }

   protected void fireSerialMessage(SerialMessageWriteToEvent event) {
			Object[] listeners = SerialMessageWriteListeners.getListenerList ();
			int numListeners = listeners.length;
			// The list holds class and listener pairs, so the loop steps by two.
			for (int i = 0; i<numListeners; i+=2) {
	            if (listeners [i]==SerialMessageWriteTolistener.class ) 
	               ((SerialMessageWriteTolistener)listeners [i+1]). dispatchSerialMessage (event);
	            }
	        } 

}
