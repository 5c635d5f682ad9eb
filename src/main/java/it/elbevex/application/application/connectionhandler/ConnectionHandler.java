/*
 * Builds both device channels together: the CANopen handler from its shared getter and a Modbus
 * RTU handler, with an automatic connection routine bound to that same Modbus handler. Callers
 * reach each handler through its getter and start or stop the port scan here.
 */
package it.elbevex.application.application.connectionhandler;

import it.elrilia.can.CANOpenProtocolHandler;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusRtuAutomaticConnection;

/**
 * Owns the two device channels: the shared CANopen handler and the Modbus RTU handler with its
 * automatic port scan, wired as MainApplicationNorneLix wires them.
 */
public class ConnectionHandler {

	private CANOpenProtocolHandler canOpenHandler;
	private ModbusRtuConnectionHandler mbHandler;
	private ModbusRtuAutomaticConnection autoConnection;

	public ConnectionHandler() {
		canOpenHandler = CANOpenProtocolHandler.getCanProtocolHandler();
		mbHandler = new ModbusRtuConnectionHandler();
		// Address 1 holds until setMbAddress changes it.
		mbHandler.setDevAddress(1);
		autoConnection = new ModbusRtuAutomaticConnection(mbHandler);
	}

	public CANOpenProtocolHandler getCanOpenHandler() {
		return canOpenHandler;
	}

	public ModbusRtuConnectionHandler getMbHandler() {
		return mbHandler;
	}

	public void mbAutoConnect() {
		autoConnection.search();
	}

	public void stopMbAutoConnect() {
		autoConnection.stop();
	}

	/**
	 * The address goes to the handler, the scan and the Modbus data in turn, so all three use the
	 * same device address.
	 */
	public void setMbAddress(int address) {
		mbHandler.setDevAddress(address);
		autoConnection.setAddress(address);
		mbHandler.getModbusProt().getModbusData().AddDeviceDataStructure(address);
	}
}
