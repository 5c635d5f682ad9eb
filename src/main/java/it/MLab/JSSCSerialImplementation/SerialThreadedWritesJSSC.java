/*
 * Carries one message to write and, when run, hands it to the connection's monitor; the result is
 * printed only when debug is on, and debug is false here.
 */
package it.MLab.JSSCSerialImplementation;

import it.BinaryMath.math.umath;

import jssc.SerialPort;

public class SerialThreadedWritesJSSC implements Runnable {
	    SerialPort serialPort;
	    byte Buffer[] = new byte[1024];
	    int messageLenght;
	    SerialConnectionJSSC serialConn;
		private boolean debug = false;
	    
		public SerialThreadedWritesJSSC(SerialConnectionJSSC serialConn, String message) {
			super();
			// getBytes() uses the platform default charset, so the bytes sent depend on it.
			this.Buffer = message.getBytes();
			this.messageLenght = message.getBytes().length;
			this.serialConn = serialConn;

		}
		public SerialThreadedWritesJSSC(SerialConnectionJSSC serialConn, byte[] message) {
			super();
			// The array is kept, not copied, so changing it before run() changes what is sent.
			this.Buffer = message;
			this.messageLenght = message.length;
			this.serialConn = serialConn;

		}

		@Override
		public void run() {
				if (debug)System.out.println("SENDING:"+umath.bytesToHex(this.Buffer));
				if (serialConn.getSerialMonitor().writeToSerial(Buffer))  {if (debug)System.out.println("JSSC write ok");}
				else if (debug)System.out.println("JSSC write failed");
					if (debug)System.out.println("MESSAGE SENT:" +umath.bytesToHex(this.Buffer));
			}
	}
