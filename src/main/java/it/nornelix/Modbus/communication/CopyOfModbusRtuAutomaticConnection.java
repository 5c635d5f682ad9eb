/*
 * Searches the serial ports for a Modbus device by opening each port in turn and sending a
 * read-device-ID request, paced by Swing timers. search() starts timer t, which probes one
 * configured address per port, while timer t2 sweeps device addresses on each port. The fields
 * notFound, counter, porte, portScanInProg and fakeaddr carry the scan position between ticks. The
 * inner listener receives replies, compares each with a fixed ID frame and, on a match, ends the
 * scan and marks the handler connected.
 */
package it.nornelix.Modbus.communication;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

public class CopyOfModbusRtuAutomaticConnection {
	private ModbusRtuConnectionHandler connH;
	boolean notFound = true;
	int counter;

	Timer t;
	Timer t2;
	int retryCount = 0;
	int retryLimit = 5;
	SerialThreadedWritesJSSC mex;
	Thread thMex;
	
	/**
	 * Expected reply to the ID request; the listener compares its bytes from index 1 up to the
	 * last two with the response, so the leading address byte and the trailing two bytes are not
	 * checked.
	 */
	byte[] Az2ByteID = umath.hexStringToByteArray("022B0E0101000003000654617572757300010E54656D656320447269766520303200020456312E300025C4");
	int address;
	private ModbusAutomaticConnectionListener autoListener;
	int fakeaddr = 1;
	/**
	 * True while t2 is sweeping addresses on the port at index counter; it keeps t2 from closing
	 * that port or opening the next one.
	 */
	boolean portScanInProg = false;

	private ComEnumeratorJSSC enumerator;
	
	/**
	 * Indirizzo del dispositivo modbus da cercare
	 * @param address
	 */
	public void setAddress(int address){
		this.address = address;
	}
	
	private Vector<String> porte;

	public CopyOfModbusRtuAutomaticConnection(
			ModbusRtuConnectionHandler connHand, int address) {
		connH = connHand;	
		this.address = address;
		autoListener = new ModbusAutomaticConnectionListener();
		enumerator = new ComEnumeratorJSSC();
		porte = enumerator.listSerialPorts();

		// Each tick closes the port left open by the previous probe, then opens the port at index
		// counter and sends one ID request to address. After the last port it stops if a match was
		// found; otherwise it doubles both delays, lists the ports again and starts a new pass.
		// Delays above the protocol timer's delay fall back to 100 ms, so with a 200 ms start and
		// a 500 ms protocol delay the next passes run at 400 ms, then 100 ms because 800 exceeds
		// 500.
		t = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Communication: Automatic scan trigger");
				connH.getModbusProt().getModbusFunction().resetTimeout();
				if (connH.getSerialConnection()!=null){
					if (notFound){
					System.out.println("closing port");
					connH.disconnectSerial();
					}
				}
				if (notFound && counter < porte.size()) {
					t.restart();
			        connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, ConnectionEvent.SCANNING, null));
					try {
						connH.connectSerial(porte.get(counter));
					} catch (Exception e1) {
					}

					System.out.println("Checking 3");
					if (connH.serialConnection != null) {
						if (connH.isPortOpened()){
							System.out.println("Scanning : "	+ porte.get(counter));
							try{
							connH.serialConnection.getSerialEventReaderJSSC().addSerialMessageListener(connH.getModbusProt().getSerialListener());
							}catch(Exception ex){
								
							}
						connH.getModbusProt().getModbusFunction().fireMessage(connH.getModbusProt().getModbusFunction().readDeviceBasicID(address));
						}
					
						System.out.println("Next port scan");
						t.restart();
					}
					// The counter advances even when the port could not be opened, so a failing
					// port is skipped.
					counter++;
				} else {
					if (!notFound) {
						t.stop();						
						System.out.println(getClass() + " Risposta da : "
								+ connH.serialConnection.getSerialName());
					} else {
						System.out.println(getClass() + " Device Not Found");
						t.setInitialDelay(t.getInitialDelay()*2);
						t.setDelay(t.getDelay()*2);
						if (t.getDelay()>connH.getModbusProt().getTimer().getDelay()){
							t.setInitialDelay(100);
							t.setDelay(100);
						}
						porte = enumerator.listSerialPorts();
						counter = 0;
						t.restart();
						retryCount++;
						// Equality test: with the default limit of 5, the scan stops after the
						// fifth failed pass since search() reset retryCount.
						if (retryCount == retryLimit) {
							t.stop();
						
						}

					}
				}
			}
		});
		// Sweeps device addresses on each port, one probe per tick. The first tick for a port
		// connects and sets portScanInProg. The bottom block then sends to fakeaddr+1 on every
		// tick while the port is open and fakeaddr is below 256.
		t2 = new Timer(200, new ActionListener() {
			private int delay;

			public void actionPerformed(ActionEvent e) {
				System.out.println("Communication: Automatic scan trigger");
				connH.getModbusProt().getModbusFunction().resetTimeout();
				if (connH.getSerialConnection()!=null){
					if (notFound && !portScanInProg){
					System.out.println("closing port");
					connH.disconnectSerial();
					}
				}
				if (notFound && counter < porte.size() && !portScanInProg) {
					portScanInProg = true;
					t2.restart();
			        connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, ConnectionEvent.SCANNING, null));
					try {
						connH.connectSerial(porte.get(counter));
					} catch (Exception e1) {
					}
					
				} else {
					if (!notFound) {
						t2.stop();
						System.out.println(getClass() + " Risposta da : "
								+ connH.serialConnection.getSerialName());
					} else {
						System.out.println(getClass() + " Device Not Found");
						t2.setDelay(t.getDelay()*2);
						if (t2.getDelay()>connH.getModbusProt().getTimer().getDelay()){
							t2.setDelay(100);
						}
						porte = enumerator.listSerialPorts();
						counter = 0;
						t2.restart();
						retryCount++;
						if (retryCount == retryLimit) {
							t2.stop();
						
						}

					}
				}
				// while a port scan is in progress, probe the next device address on it
				if (connH.serialConnection != null && portScanInProg  && fakeaddr < 256) {
					delay = t2.getDelay();
					t2.setInitialDelay(200);
					if (connH.isPortOpened()){
						try{
						connH.serialConnection.getSerialEventReaderJSSC().addSerialMessageListener(connH.getModbusProt().getSerialListener());
						}catch(Exception ex){
							
						}
						// Incrementing before the send means a sweep that starts from 0 probes
						// addresses 1 through 256.
						fakeaddr++;
						System.out.println(">> >> Scanning : "	+ porte.get(counter) + " dev addr: " + fakeaddr);
						connH.getModbusProt().getModbusFunction().fireMessage(connH.getModbusProt().getModbusFunction().readDeviceBasicID(fakeaddr),1);
					}
				
					System.out.println("Next port scan");
					t2.restart();
				} else {
					// Also reached when no serial connection exists; it moves t2 on to the next
					// port and re-enables the scheduler queue that search() disabled.
					t2.setDelay(delay);
					fakeaddr = 0;
					portScanInProg = false;
					counter++;
					connH.getSched().setQueueOn(true);
				}
				
			}
		});

	}

	/**
	 * The scheduler queue is turned off and the response listener is added before t is restarted.
	 * The scheduler therefore stops appending to a non-empty queue while probing, and replies are
	 * caught from the first probe on.
	 */
	public void search() {
		System.out.println("SCANNING FOR DEVICE");
		 connH.getSched().setQueueOn(false);
		 System.out.println("ADDING LISTENER");
         connH.getModbusProt().addModbusResponseListener(autoListener);
		notFound = true;
		retryCount = 0;
        connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, ConnectionEvent.SCANNING, null));
		counter = 0;
		System.out.println("PORTE NUMERO: " + counter);
		t.restart();
		portScanInProg = false;
	}

	public ModbusRtuConnectionHandler getConnectionHandler() {
		return connH;
	}

	class ModbusAutomaticConnectionListener implements
			ModbusRtuMasterProtocolImplementation.ModbusResponseListener {
		public ModbusAutomaticConnectionListener() {

		}

		/**
		 * Both timers are stopped while the reply is checked. A reply matches only with a good
		 * CRC, the same length as Az2ByteID and equal bytes in between, so the address test below
		 * only prints.
		 */
		public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
			
			t.restart();
			t.stop();
			t2.stop();
			byte[] modIdResp = (byte[]) modbusMesasge.arg;
			System.out.println("qualcosa risponde");	
System.out.println("CRC: " + modbusMesasge.crcOk);
			System.out.println(new String((byte[]) modbusMesasge.arg));
			if (modIdResp[0]==address){
				System.out.println("address OK");
			}
			
			boolean idmatch = true;
			if (modbusMesasge.crcOk) {
					if (Az2ByteID.length == modIdResp.length) {
						
						for (int i = 1; i < Az2ByteID.length - 2; i++) {
							if (Az2ByteID[i] != modIdResp[i]) {
								System.out.println("indice i: " + i
										+ " byteID: "
										+ Az2ByteID[i] 
										+ " mod: "
										+ modIdResp[i]);
								idmatch = false;
							}
						}
					} else {
						idmatch = false;
					}
				
			} else {
				idmatch = false;
			}
			t.restart();
			if (idmatch) {
				t2.restart();
				t.stop();
				t2.stop();
				notFound = false;
				System.out.println("AUTOCONNECTION: ID-Match - device linked");
				System.out.println(getClass() + " Risposta da : "
						+ connH.serialConnection.getSerialName());
				// On a match, pending scheduler messages are dropped and this listener is removed,
				// so later replies are not compared against the ID.
				connH.getSched().getMessageQueue().removeAllElements();
				connH.getModbusProt()
				.removeModbusResponseListener(autoListener);
				connH.setDevConncted(true);
			}

		}
	}
	public void setFirtPollDelay(int i){
		t2.setDelay(i);
		t.setDelay(i);
		t.setInitialDelay(i);		
	}
	public void setRetryLimit(int retry){
		this.retryLimit = retry;
	}
}
