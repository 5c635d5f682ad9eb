/*
 * Receives jSSC port events for one connection. On incoming data it reads the reported byte count
 * through the connection's monitor, wraps the bytes in a SerialMessageEvent and calls each
 * registered listener with it. CTS and DSR changes are only printed.
 */
package it.MLab.JSSCSerialImplementation;

import java.awt.AWTEvent;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;

public class SerialEventReaderJSSC implements  SerialPortEventListener {
		private SerialPort serialPort;
		private boolean debug = false;

	    private SerialConnectionJSSC serialConn;

	    static final int CTS_ON = 1;
	    static final int CTS_OFF = 2;
	    static final int DSR_ON = 3;
	    static final int DSR_OFF = 4;
	    
		long startReception;
	    long reception=0;
	    
	   public SerialEventReaderJSSC(SerialConnectionJSSC serialConn) {

	        // The connection must already have its port set: the port is captured here and later
	        // used as the source of each message event.
	        serialPort=serialConn.getSerialPort();
	        this.serialConn = serialConn;

	        }



      

	@Override
	public void serialEvent(SerialPortEvent event) {
		HighPriorDispatch hgd =  new HighPriorDispatch(event);
		Thread t = new Thread(hgd);
		t.setPriority(Thread.MAX_PRIORITY);
		// run() is called directly, so the dispatch and every listener run on the thread that
		// delivered the event, not on the new thread.
		t.run();
		}

	class HighPriorDispatch implements Runnable {
		SerialPortEvent event;
		public HighPriorDispatch(SerialPortEvent event) {
			super();
			this.event = event;
		}

		@Override
		public void run() {
			if (event.isRXCHAR()) {
				// For a received-data event the value is the number of bytes available; for
				// example, 5 bytes waiting gives a 5-byte read.
				int dataByteCount = event.getEventValue();
				if (debug)System.out.println("RECEIVED");
				
				

				byte buffer[] = new byte[dataByteCount];

				// The read goes through the monitor, so it cannot overlap a write on the same
				// port; the array allocated above is replaced, and a failed read is not dispatched.
				buffer = serialConn.getSerialMonitor().readFromSerial(dataByteCount);
				if (buffer == null) return;

				SerialMessageEvent serialMessage= new SerialMessageEvent(SerialEventReaderJSSC.this.serialPort,0,dataByteCount,buffer);
		
				fireSerialMessage(serialMessage);
				if (debug)System.out.println(new String(buffer, 0, buffer.length));
				
				
			} else if (event.isCTS())
				if (event.getEventValue() == 1) System.out.println("CTS - ON");

				else System.out.println("CTS - OFF");
			else if (event.isDSR())
				if (event.getEventValue() == 1) System.out.println("DSR - ON");
					else System.out.println("DSR - OFF");
			}
		}
		
	   
	    public class SerialMessageEvent extends AWTEvent {
			private static final long serialVersionUID = 1L;
			private byte[] buffer;
			private long nanoTime;
			public SerialMessageEvent(Object source, int id,int buffersize,byte[] message) {
				
				super(source, id);
				buffer= new byte [buffersize];
				// The array allocated just above is discarded; the event keeps a reference to the
				// caller's array, so later changes to that array show through getMessage().
				buffer=message;
				// The timestamp is taken when the event is created, after the read, and only means
				// something when compared with other System.nanoTime() values.
				this.nanoTime=System.nanoTime();
			}
			public byte[] getMessage(){
				return buffer;
			}
			public long getReceptionNanoTime() {
				return nanoTime;
			}
	    }
	    
	    EventListenerList  SerialMessageListeners = new EventListenerList ();
	    
	    public void addSerialMessageListener(SerialMessageEventListener listener) {
	    	SerialMessageListeners.add(SerialMessageEventListener.class, listener);
	    } 
	  
	    public void removeSerialMessageListener(SerialMessageEventListener listener) {
	    	SerialMessageListeners.remove(SerialMessageEventListener.class, listener);
	    } 
	    public interface SerialMessageEventListener extends EventListener { 	  	 
	    	public void dispatchSerialMessage(SerialMessageEvent event);
	        }
	   protected void fireSerialMessage(SerialMessageEvent event) {
				Object[] listeners = SerialMessageListeners.getListenerList ();
				int numListeners = listeners.length;
				// getListenerList() returns class/listener pairs, so even slots hold the type and
				// odd slots the listener; walking forward calls the listeners in the order they
				// were added.
				for (int i = 0; i<numListeners; i+=2) {
		             if (listeners [i]==SerialMessageEventListener.class ) 
		               ((SerialMessageEventListener)listeners [i+1]). dispatchSerialMessage (event);
		            }
		        } 


}
