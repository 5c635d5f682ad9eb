/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

/** A classic CAN frame; the type is a set of MSGTYPE_ flags. */
public class TPCANMsg {
	public static final byte MSGTYPE_STANDARD = 0x00;
	public static final byte MSGTYPE_RTR = 0x01;
	public static final byte MSGTYPE_EXTENDED = 0x02;
	public static final byte MSGTYPE_FD = 0x04;
	public static final byte MSGTYPE_BRS = 0x08;
	public static final byte MSGTYPE_ESI = 0x10;
	public static final byte MSGTYPE_STATUS = (byte) 0x80;

	int id;
	byte type;
	byte length;
	byte[] data = new byte[0];

	public TPCANMsg() {
	}

	public TPCANMsg(int id, byte type, byte length, byte[] data) {
		this.id = id;
		this.type = type;
		this.length = length;
		this.data = data;
	}

	public int getID() {
		return id;
	}

	public byte getType() {
		return type;
	}

	/** The data bytes received, exactly the frame's length. */
	public byte[] getData() {
		return data;
	}
}
