/*
 * Owns the serial port for a Modbus RTU master and routes outgoing frames to it. The constructor
 * subscribes to the protocol's function object, so every frame fired through it arrives here.
 * Frames with event id 0 go to the MessageScheduler, and any other id is recorded by sendMessage
 * and written at once on a new thread. A connectSerial overload must run first, since it creates
 * the port and hands it to the scheduler; without an open port each frame is dropped and event 0
 * is fired. Connection listeners receive id 0 for not connected, 1 for device connected and 2 for
 * port opened.
 */
package it.nornelix.Modbus.communication;

import it.MLab.JSSCSerialImplementation.SerialConnectionJSSC;
import it.MLab.JSSCSerialImplementation.SerialEventReaderJSSC;
import it.MLab.JSSCSerialImplementation.SerialMonitorJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;

import java.io.Serializable;

import jssc.SerialPort;
import jssc.SerialPortException;

public class ModbusRtuConnectionHandler implements Serializable {

	private static final long serialVersionUID = -4047014184864297966L;
	/**
	 * Null until a connectSerial overload runs; each call replaces it, and disconnectSerial closes
	 * the port but keeps the object.
	 */
	SerialConnectionJSSC serialConnection = null;
	private ModbusRtuMasterProtocolImplementation modbusProt = new ModbusRtuMasterProtocolImplementation();
	/**
	 * Defaults to 1; nothing in this class reads it besides the getter, since the frame builders
	 * take the slave address as an argument.
	 */
	int devAddress = 1;
	private String portName = "";
	private boolean devConncted = false;
	private ConnectionEventListener connListener = new ConnectionEventListener();
	/**
	 * Receives this handler when constructed and gets the serial port later from connectSerial;
	 * setSched can replace it.
	 */
	private MessageScheduler sched = new MessageScheduler(this);

	

	public void setSchedRetryTimer(int mills) {
		// setSched can store null, so the retry timer is set only when a scheduler is present.
		if (getSched() != null) {
			getSched().setTimer(mills);
		}
	}

	public int getDevAddress() {
		return devAddress;
	}

	public void setDevAddress(int devAddress) {
		this.devAddress = devAddress;
	}
	
	public ModbusRtuConnectionHandler() {
		getModbusProt().getModbusFunction().addModbusMessageListener(new ModbusRtuFunctionImplementation.ModbusMessageInterface() {	
			
			@Override
			public void dispatchModbusMessage(ModbusRtuFunctionImplementation.MobdbusMessageEvent modbusMesasge) {
				
				// Checked for each frame because the port can close after connecting; the frame is
				// discarded, not queued. Here this is the anonymous listener, so it becomes the
				// event source instead of the handler.
				if(serialConnection==null || !serialConnection.getSerialPort().isOpened()) {
					System.out.println("WARN: connection not enstablished");
					connListener.fireConnectionEvent(new ConnectionEvent(this, 0, null));
					return;
				}
				
				// Id 0 is what fireMessage(byte[]) uses, and sendModsbusMessage calls it, so those
				// frames wait in the scheduler queue.
				if(modbusMesasge.id==0) {
					getSched().send((byte[]) modbusMesasge.arg);
				}else {
					// Recording the request first stores the start address, expected reply length
					// and written values before the write thread starts, so a fast reply finds
					// them ready.
					modbusProt.getModbusFunction().sendMessage((byte[]) modbusMesasge.arg);
					new Thread(new SerialThreadedWritesJSSC(serialConnection, (byte[]) modbusMesasge.arg)).start();
				}
				
			}
		});
	}

	public SerialConnectionJSSC getSerialConnection() {
		return serialConnection;
	}

	public ModbusRtuMasterProtocolImplementation getModbusProt() {
		return modbusProt;
	}

	/**
	 * Builds the connection from the port name alone and hands it to the scheduler. Event 2, sent
	 * only when the port opened, means the port was configured, not that a device answered.
	 */
	public void connectSerial(String portName) {
			serialConnection = new SerialConnectionJSSC(portName);
			this.portName = portName;
			getSched().setSerialConn(serialConnection); //add serial port to scheduler
			if (serialConnection.ready) connListener.fireConnectionEvent(new ConnectionEvent(this, 2, null));
	}

	public void disconnectSerial() {
		if(serialConnection!=null)
		{
			try {
				// If closePort throws, the exception is swallowed and portName and the connected
				// flag keep their values.
				serialConnection.getSerialPort().closePort();
				portName = null;
				setDevConncted(false);
			} catch (SerialPortException e) {
				;
			}
		}
	}
	


	public boolean isPortOpened() {
		
		// Returns false before any connect and also after disconnectSerial, because the closed
		// port reports not opened.
		if(serialConnection!=null && serialConnection.getSerialPort()!=null)		
			return serialConnection.getSerialPort().isOpened();
		else
			return false;
		
	}

	public String getPortName() {
		return portName;
	}



	public boolean isDevConncted() {
		return devConncted;
	}

	public void setDevConncted(boolean devConncted) {
		// Fires on every call, even when the value does not change: true gives event 1 and false
		// gives event 0, so disconnectSerial always notifies listeners.
		this.devConncted = devConncted;
		if(devConncted)
			connListener.fireConnectionEvent(new ConnectionEvent(this, 1, null));
		else
			connListener.fireConnectionEvent(new ConnectionEvent(this, 0, null));
	}
	
	
	/**
	 * Connection listener
	 */
	public void addConnectionStateListener(ConnectionEventListener.ConnectionEventListenerInterface listener) {
		connListener.addConnectionStateListener(listener);
	}
	
	public void removeConnectionStateListener(ConnectionEventListener.ConnectionEventListenerInterface listener) {
		connListener.removeConnectionStateListener(listener);
	}

	public ConnectionEventListener getConnListener() {
		return connListener;
	}

	
	public void addSerialEventListener(SerialEventReaderJSSC.SerialMessageEventListener listener) {
		// getSerialConnection() is null before the first connect, so these four listener methods
		// must be called after connectSerial.
		getSerialConnection().getSerialEventReaderJSSC().addSerialMessageListener(listener);
	}
	
	public void removeSerialEventListener(SerialEventReaderJSSC.SerialMessageEventListener listener) {
		getSerialConnection().getSerialEventReaderJSSC().removeSerialMessageListener(listener);
	}
	
	public void addSerialMessageWriteListener(SerialMonitorJSSC.SerialMessageWriteTolistener listener) {
		getSerialConnection().getSerialMonitor().addSerialMessageWriteTolistener(listener);
	}
	
	public void removeSerialMessageWriteListener(SerialMonitorJSSC.SerialMessageWriteTolistener listener) {
		getSerialConnection().getSerialMonitor().removeSerialMessageWriteTolistener(listener);
	}
	

	public ModbusRtuFunctionImplementation getModbusFunctions() {
		return modbusProt.getModbusFunction();
	}

	
	public void sendModsbusMessage(byte[] byteArray) {
		// Goes through the id 0 path, so the frame is queued by the scheduler and the function
		// object's response-wait flag is not checked.
		modbusProt.getModbusFunction().fireMessage(byteArray);
		
	}
	
	public int getQueueSize() {
		return getSched().getMessageQueue().size();
	}
	
	public void clearQueue() {
		getSched().getMessageQueue().clear();
	}

	public MessageScheduler getSched() {
		return sched;
	}

	public void setSched(MessageScheduler sched) {
		this.sched = sched;
	}

	/**
	 * Parity and stop strings are matched to jssc constants, and any other text falls back to no
	 * parity and one stop bit. For example "9600", "8", "PARITY_EVEN", "STOPBITS_1" opens at 9600
	 * baud, 8 data bits, even parity and one stop bit.
	 */
	public void connectSerial(String portName, String baud, String data, String parity, String stop) {
		int pr = 0;
		
		int st = 0;
		
		switch(parity) {
		case "PARITY_EVEN":
			pr = SerialPort.PARITY_EVEN;
			break;
		case "PARITY_NONE":
			pr = SerialPort.PARITY_NONE;
			break;
		case "PARITY_ODD":
			pr = SerialPort.PARITY_ODD;
			break;
		default:
			pr = SerialPort.PARITY_NONE;
			break;
		}
		
		switch(stop) {
		case "STOPBITS_1":
			st = SerialPort.STOPBITS_1;
			break;
		case "STOPBITS_1_5":
			st = SerialPort.STOPBITS_1_5;
			break;
		case "STOPBITS_2":
			st = SerialPort.STOPBITS_2;
			break;
		default:
			st = SerialPort.STOPBITS_1;
			break;
		}
		
			// Integer.parseInt throws NumberFormatException on non-numeric baud or data before the
			// connection is replaced; the constructor takes stop bits before parity.
			serialConnection = new SerialConnectionJSSC(portName, Integer.parseInt(baud), Integer.parseInt(data), st, pr);
			this.portName = portName;
			getSched().setSerialConn(serialConnection); //add serial port to scheduler
			if (serialConnection.ready) connListener.fireConnectionEvent(new ConnectionEvent(this, 2, null));
		
	}

}
