package it.BinaryMath.math;

/**
 * Byte helpers and the Modbus RTU CRC used by the serial and CAN code.
 */
public class umath {

	/** The byte as an unsigned value 0..255. */
	public static int unsigned(byte b) {
		return b & 0xFF;
	}

	/** A 16-bit register value 0..65535 from its high and low bytes. */
	public static int packHilowReg(byte hi, byte lo) {
		// For example, hi 0x01 and lo 0x2B give 0x012B, which is 299.
		return ((hi & 0xFF) << 8) | (lo & 0xFF);
	}

	public static byte getHigh16AddrByte(int value) {
		// Bits above 16 are dropped, so 0x12345 gives 0x23.
		return (byte) ((value >> 8) & 0xFF);
	}

	public static byte getLow16AddrByte(int value) {
		return (byte) (value & 0xFF);
	}

	/** CRC-16/MODBUS over buf[0..len-1]; [0] is the low byte, [1] the high byte, as sent on the line. */
	public static byte[] crc(int len, byte[] buf) {
		// Modbus starts the CRC at 0xFFFF and shifts right with the reflected polynomial 0xA001.
		int crc = 0xFFFF;
		for (int i = 0; i < len; i++) {
			crc ^= buf[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 1) != 0) {
					crc = (crc >> 1) ^ 0xA001;
				} else {
					crc >>= 1;
				}
			}
		}
		return new byte[] { (byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF) };
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(hex(b));
		}
		return sb.toString();
	}

	public static String hex(byte b) {
		return String.format("%02X", b & 0xFF);
	}

	/** Pairs of hex digits with no separators, e.g. "012B0E". */
	public static byte[] hexStringToByteArray(String s) {
		// With an odd length the last digit is ignored; a char that is not a hex digit throws
		// NumberFormatException.
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
