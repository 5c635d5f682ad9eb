package it.nornelix.NornelixInterface.Main.application.routines;

import it.BinaryMath.math.umath;
import it.MLab.JSSCSerialImplementation.ComEnumeratorJSSC;
import it.MLab.JSSCSerialImplementation.SerialThreadedWritesJSSC;
import it.nornelix.Modbus.communication.ConnectionEvent;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Timer;

/**
 * Automatic discovery: opens each enumerated serial port in turn, sends a basic ID request and
 * stops at the first port whose reply passes the CRC check.
 */
public class ModbusRtuAutomaticConnection{

    private ComEnumeratorJSSC enumerator;
    private ModbusRtuConnectionHandler connH;
    private Vector<String> porte;
    private ModbusAutomaticConnectionListener autoListener;
    /**
     * Shared by both timers and the response listener; it goes false only when a valid ID reply
     * has been received.
     */
    boolean notFound = true;
    int counter;
    Timer portScanTimer,addressScanTimer;
    int retryCount=0,retryLimit=5;
    SerialThreadedWritesJSSC mex;
    Thread thMex;
    byte[] Az2ByteID = umath.hexStringToByteArray("012B0E0101000003000654617572757300010E54656D656320447269766520303200020456312E300025C4");
    int address;
    /**
     * Device address used by the address scan; it is reset to 0 after each tick, so each tick
     * probes address 1.
     */
    int fakeaddr=0;
    boolean portScanInProg=false;

    public void setAddress(int address) {
        this.address = address;
    }

    public ModbusRtuAutomaticConnection(ModbusRtuConnectionHandler connHand) {
        this.connH = connHand;
        address = 1;
        autoListener = new ModbusAutomaticConnectionListener();
        enumerator = new ComEnumeratorJSSC();

        porte = enumerator.listSerialPorts();

        /*
         * This timer controls the timeouts while scanning ports (scanning only id messages)
         * ( ID request scan for all used ports)
         */
        portScanTimer = new Timer(200, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("Communication: Automatic scan trigger");
                // Clears any pending timeout from the previous port so it cannot be attributed to
                // the one being tried now.
                connH.getModbusProt().getModbusFunction().resetTimeout();
                /* close port if automatic scan is running*/
                if (connH.getSerialConnection() != null && notFound) {
                    System.out.println("closing port");
                    connH.disconnectSerial();
                }

                // counter indexes porte; once every listed port has been tried the else branches
                // either report success or start a new round.
                if (notFound == true && counter < porte.size()) {
                    /* The same timer is responsable for disconnecting */
                    portScanTimer.restart();
                    /*
                     * notify interface listeners that the software is trying to connect to the
                     * serial port. this is usefull mostly to put the interface in "loading" state cursors
                     * and other stuff.
                     * */
                    connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 10, null));
                    /*
                     * try to connect
                     */
                    try {
                        // A failed open is swallowed; the null and isPortOpened checks below skip
                        // the ID request for that port.
                        connH.connectSerial(porte.get(counter));
                    } catch (Exception ex) {
                    }
                    /* 
                     *  once it has been connected to the serial port, it needs to send a
                     *  a modbus ID request. this way, it is possible to retrieve the 
                     *  device id signature of the device (if the a device supports it)
                     */
                    System.out.println("Checking 3");
                    if (connH.getSerialConnection() != null) {
                        /*
                         * first of all, the function checks if its port switch was succesfull
                         */
                        if (connH.isPortOpened()) {
                            System.out.println("Scanning : " + porte.get(counter));
                            try {
                                // Hooks the protocol parser to the freshly opened port; without it
                                // replies would never reach the response listener.
                                connH.getSerialConnection().getSerialEventReaderJSSC().addSerialMessageListener(connH.getModbusProt().getSerialListener());
                            } catch (Exception ex) {
                            }
                            connH.getModbusProt().getModbusFunction().fireMessage(connH.getModbusProt().getModbusFunction().readDeviceBasicID(address), connH.getDevAddress());
                        }
                        System.out.println("Next port scan");
                        portScanTimer.restart();
                    }
                    counter++;
                    // se ho trovato qualcosa
                } else if (notFound != true) {
                    portScanTimer.stop();
                    // Runs only when a tick fires after the device was found; the port is still
                    // open, so getSerialConnection is non null.
                    System.out.println(getClass() + " Risposta da : " + connH.getSerialConnection().getSerialName());
                } else {
                    System.out.println(getClass() + " Device Not Found");
                    // Each full round without an answer doubles the wait per port, e.g. 200 ms
                    // becomes 400 then 800, giving slow devices more time.
                    portScanTimer.setInitialDelay(portScanTimer.getInitialDelay() * 2);
                    portScanTimer.setDelay(portScanTimer.getDelay() * 2);
                    // reset the delay if it exceeds the modbus timer delay
                    if (portScanTimer.getDelay() > connH.getModbusProt().getTimer().getDelay()) {
                        portScanTimer.setInitialDelay(100);
                        portScanTimer.setDelay(100);
                    }


                    // Re-enumerates ports so adapters plugged in during the scan are included in
                    // the next round.
                    porte = enumerator.listSerialPorts();
                    counter = 0;
                    portScanTimer.restart();
                    retryCount++;
                    // Equality test: retryCount starts at 0 in search, so the scan stops after
                    // retryLimit failed rounds.
                    if (retryCount == retryLimit) {
                        portScanTimer.stop();
                    }
                }
            }
        });

        /*
         * This timer controls the timeouts while scanning addresses.
         * (on top of every serial port, it scan all the device addresses remaining alive while on)
         */
        addressScanTimer = new Timer(200, new ActionListener() {
            // Delay saved before the address loop so the else branch can put it back when the port
            // is finished.
            private int delay;

            @Override
            public void actionPerformed(ActionEvent e) {
                System.out.println("Communication: Automatic scan trigger");
                connH.getModbusProt().getModbusFunction().resetTimeout();
                /* close port if automatic scan is running*/
                if (connH.getSerialConnection() != null && notFound && !portScanInProg) {
                    System.out.println("closing port");
                    connH.disconnectSerial();
                }

                if (notFound == true && counter < porte.size() && !portScanInProg) {
                    /* set flag indicating that address scan is running */
                    portScanInProg = true;
                    /* The same timer is responsable for disconnecting */
                    addressScanTimer.restart();                    
                    /*
                     * notify interface listeners that the software is trying to connect to the
                     * serial port. this is usefull mostly to put the interface in "loading" state cursors
                     * and other stuff.
                     * */
                    connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 10, null));
                    /*
                     * try to connect
                     */
                    try {
                        connH.connectSerial(porte.get(counter));
                    } catch (Exception ex) {
                    }
                    // se ho trovato qualcosa
                } else if (notFound != true) {
                    addressScanTimer.stop();
                    System.out.println(getClass() + " Risposta da : " + connH.getSerialConnection().getSerialName());
                } else {
                    System.out.println(getClass() + " Device Not Found");
                    // Based on the port scan delay, not this timer's own delay.
                    addressScanTimer.setDelay(portScanTimer.getDelay() * 2);
                    // reset the delay if it exceeds the modbus timer delay
                    if (addressScanTimer.getDelay() > connH.getModbusProt().getTimer().getDelay()) {
                        addressScanTimer.setDelay(100);
                    }

                    porte = enumerator.listSerialPorts();
                    counter = 0;
                    addressScanTimer.restart();
                    retryCount++;
                    if (retryCount == retryLimit) {
                        addressScanTimer.stop();
                    }
                }
                // loop every address if connection has been opened
                if (connH.getSerialConnection() != null && portScanInProg && fakeaddr < 256) {
                    delay = addressScanTimer.getDelay();
                    addressScanTimer.setInitialDelay(200);
                    if (connH.isPortOpened()) {
                        try {
                            connH.getSerialConnection().getSerialEventReaderJSSC().addSerialMessageListener(connH.getModbusProt().getSerialListener());
                        } catch (Exception ex) {
                        }
                        // set address id
                        fakeaddr++;
                        System.out.println(">> >> Scanning : " + porte.get(counter) + " dev addr: " + fakeaddr);
                        // Sent with 0 as second argument instead of the handler's device address
                        // used by the port scan.
                        connH.getModbusProt().getModbusFunction().fireMessage(connH.getModbusProt().getModbusFunction().readDeviceBasicID(fakeaddr), 0);
                    }
                    System.out.println("Next port scan");
                    fakeaddr = 0;
                    addressScanTimer.restart();
                } else {
                    addressScanTimer.setDelay(delay);
                    fakeaddr = 0;
                    portScanInProg = false;
                    // Port finished: moves to the next port and clears the flag so the next tick
                    // opens it.
                    counter++;
                }

            }
        });
    }

    /**
     * Entry point: registers the listener, pauses the normal queue and starts the port scan from
     * the first port. Only portScanTimer is started here.
     */
    public void search() {
        System.out.println("SCANNING FOR DEVICE");
        System.out.println("ADDING LISTENER");
        connH.getModbusProt().addModbusResponseListener(autoListener);
        /*
         * disable normal commands while scanning
         */
        connH.getSched().setQueueOn(false);
        notFound = true;
        retryCount = 0;
        connH.getConnListener().fireConnectionEvent(new ConnectionEvent(this, 10, null));
        /*
         * Start scanning every port.
         */
        counter = 0;
        System.out.println("PORTE NUMERO: " + counter);
        portScanTimer.restart();
        // Cleared so the address scan, if it is used, starts by opening a port.
        portScanInProg = false;
    }

    public ModbusRtuConnectionHandler getConnectionHandler() {
        return connH;
    }

    class ModbusAutomaticConnectionListener implements ModbusRtuMasterProtocolImplementation.ModbusResponseListener {

        public ModbusAutomaticConnectionListener() {
        }

        @Override
        public void dispatchModbusResponse(ModbusRtuMasterProtocolImplementation.MobdbusMessageResponseEvent modbusMesasge) {
            portScanTimer.restart();
            portScanTimer.stop();
            addressScanTimer.stop();

            byte[] modIdResp = (byte[]) modbusMesasge.arg;
            System.out.println("qualcosa risponde");
            System.out.println("CRC: " + modbusMesasge.getCrcOk());
            System.out.println(new String((byte[]) modbusMesasge.arg));
            // Byte 0 of the reply is the slave address; a mismatch is only printed and does not
            // reject the reply.
            if (modIdResp[0] == address) {
                System.out.println("address OK");
            }

            String mathingProducts = "nornelix drive";
            String mathingProducts1 = "nornelix";
            boolean idmatch = true;

            if (modbusMesasge.getCrcOk()) {
                System.out.println();
                Vector id = new Vector<String>();
                id = connH.getModbusProt().getModbusData().getDeviceData(modIdResp[0]).getBasicID();
                for (int i = 0; i < id.size(); i++) {
                    System.out.println(id.get(i));
                    // check if gen. string contained is contained in the response
                    if (((String) id.get(i)).toLowerCase().contains(mathingProducts) ||
                            ((String) id.get(i)).toLowerCase().contains(mathingProducts1)) {
                        System.out.println("****************************Nornelix product identified*****************************************");
                    }
                }
            } else {
                idmatch = false;
            }
            // Restarted so that on a bad CRC the scan resumes from the next port after one delay.
            portScanTimer.restart();
            // propert id read
            if (idmatch) {
                portScanTimer.stop();
                addressScanTimer.restart();
                addressScanTimer.stop();
                /*
                 * stop scanning and reset timer to start point
                 */
                connH.getModbusProt().removeModbusResponseListener(autoListener);

                /*
                 * reset message queue and restart queueing
                 */
                connH.getSched().getMessageQueue().removeAllElements();
                connH.getSched().setQueueOn(true);
                notFound = false;

                System.out.println("AUTOCONNECTION: ID-Match - device linked");
                System.out.println(getClass() + " Risposta da : " + connH.getSerialConnection().getSerialName());
                connH.setDevConncted(true);
            }
        }
    }

    public void setFirtPollDelay(int delay) {
        addressScanTimer.setDelay(delay);
        portScanTimer.setDelay(delay);
        portScanTimer.setInitialDelay(delay);
    }

    public void setRetryLimit(int retry) {
        retryLimit = retry;
    }

    /**
     * Returns notFound, so true means no device has been linked yet.
     */
    public boolean isDeviceFound() {
        return notFound;
    }

    public void stop() {
        // Restart then stop drops any pending tick so neither timer fires after stop returns.
        addressScanTimer.restart();
        addressScanTimer.stop();

        portScanTimer.restart();
        portScanTimer.stop();
    }
}
