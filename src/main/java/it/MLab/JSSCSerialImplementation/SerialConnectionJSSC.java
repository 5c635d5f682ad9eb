/*
 * Opens one serial port through jSSC, configures it, and wires up a reader for incoming-data
 * events and a monitor that serializes reads and writes on the port. Construction runs in this
 * order: open, set parameters, set the event mask, create the helpers, register the listener. It
 * stops at the first failure with ready left false. Each write starts a new thread, which passes
 * the bytes to the monitor. Received data reaches the reader, which reads through the same monitor
 * and passes the bytes to registered listeners.
 */
package it.MLab.JSSCSerialImplementation;

import jssc.SerialPort;
import jssc.SerialPortException;

public class SerialConnectionJSSC {
	private SerialPort serialPort;
	private SerialEventReaderJSSC serialEventReaderJSSC;
	private SerialMonitorJSSC serialMonitor;
	private String serialName;
	public boolean ready=false;

	public SerialConnectionJSSC(String portName, int baudrate, int databits, int stopbits, int parity) {
		int mask;
		
		serialName= portName;
		
		serialPort = new SerialPort(portName);
		try {
			if(!serialPort.isOpened()) serialPort.openPort();
			else System.out.println("JSSC SERIAL-PORT ALREADY OPENED: "+portName);
		}
		catch (SerialPortException ex) { 
			System.out.println("JSSC SERIAL-PORT ERROR: CAN'T OPEN "+portName);
			System.out.println(ex);
			// ready stays false on failure, so it means the port is open with its reader and
			// monitor.
			this.ready=false;
			return;
		}
		try {
			serialPort.setParams(baudrate, databits, stopbits, parity);
			// The flags are distinct bits, so adding them is the same as OR-ing them:
			// data-received, CTS and DSR line events are delivered.
			mask = SerialPort.MASK_RXCHAR + SerialPort.MASK_CTS
					+ SerialPort.MASK_DSR;
		}
		catch (SerialPortException e) {
			System.out.println("JSSC SERIAL-PORT FAILED TO SET PORT PARAMS "+portName);
			System.out.println(e.getMessage());
			this.ready=false;
			return;
		}
		try {
			serialPort.setEventsMask(mask);
		} catch (SerialPortException e) {
			System.out.println("JSSC SERIAL-PORT ERROR: CAN'T SET PORT EVENT MASK "+portName);
			System.out.println(e.getMessage());
			this.ready=false;
			return;}
		
		// The reader's constructor calls getSerialPort(), so it must run after serialPort is set.
		// Both helpers must exist before the listener is added, because the first received-data
		// event already needs the monitor.
		serialEventReaderJSSC = new SerialEventReaderJSSC(this);
		serialMonitor = new SerialMonitorJSSC(this);
		try {
			serialPort.addEventListener(serialEventReaderJSSC);
		} catch (SerialPortException e) {
			System.out.println("JSSC SERIAL-PORT FAILED TO ADD LISTENER "+portName);
			System.out.println(e.getMessage());
			this.ready=false;
			return;}
		
		this.ready=true;
		
	}
	public SerialConnectionJSSC(String portName) {
			
			// Defaults are 19200 baud, 8 data bits, 1 stop bit and parity 2, which is jSSC's
			// PARITY_EVEN.
			this(portName,19200,8,1,2);
		}
	public SerialPort getSerialPort() {
		return (this.serialPort);

	}
	
	public void closeSerialPort() {
		if (serialPort.isOpened()) {
			try {
				serialPort.closePort();
			} catch (SerialPortException e) {
				System.out.println("EXCEPTION IN CLOSING"+serialPort.getPortName());
				System.out.println(e.getMessage());
			}
			
			System.out.println("JSSC SERIAL-PORT DONE: "+serialPort.getPortName()+" CLOSED");
		}
	}
	public String getSerialName() {
		return serialName;
	}
	public SerialEventReaderJSSC getSerialEventReaderJSSC() {
		return serialEventReaderJSSC;
	}

	public SerialMonitorJSSC getSerialMonitor() {
		return serialMonitor;
	}
	/**
	 * These four methods delegate to the monitor or the reader, which are null if construction
	 * stopped early, so check ready first.
	 */
	public void addSerialMessageWriteListener(SerialMonitorJSSC.SerialMessageWriteTolistener listener){
		getSerialMonitor().addSerialMessageWriteTolistener(listener);
	}
	public void removeSerialMessageWriteListener(SerialMonitorJSSC.SerialMessageWriteTolistener listener){
		getSerialMonitor().removeSerialMessageWriteTolistener(listener);
	}
	public void addSerialEventListener(SerialEventReaderJSSC.SerialMessageEventListener listener){
		getSerialEventReaderJSSC().addSerialMessageListener(listener);
	}
	public void removeSerialEventListener(SerialEventReaderJSSC.SerialMessageEventListener listener){
		getSerialEventReaderJSSC().removeSerialMessageListener(listener);
	}
	public void writeToSerial(byte[] message){
		if (getSerialPort().isOpened()){ 			
			new Thread(new SerialThreadedWritesJSSC(this,message)).start();}
		else System.out.println("JSSC-WARN CANNOT SEND MESSAGE: connection not enstablished");
	}

	
}
