package it.elbevex.application.application;

/**
 * Identity of the connected device, as read through CANopen 0x1018 or the Modbus device ID.
 */
public class Identity {
	/**
	 * The fields start empty, not null, until a device is read.
	 */
	public String Manufacturer = "";
	public String productCode = "";
	public String firmwareVersion = "";
}
