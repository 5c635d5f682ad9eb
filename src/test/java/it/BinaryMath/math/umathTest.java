/*
 * Checks the CRC helper against a full device-ID reply. The CRC is computed over every byte but
 * the last two, which are the frame's own CRC.
 */
package it.BinaryMath.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class umathTest {

	/** The device-ID reply that ModbusRtuAutomaticConnection expects ends with its CRC, 25 C4. */
	@Test
	public void crcChecksTheDeviceIdFrame() {
		byte[] frame = umath.hexStringToByteArray(
				"012B0E0101000003000654617572757300010E54656D656320447269766520303200020456312E300025C4");
		byte[] crc = umath.crc(frame.length - 2, frame);
		assertArrayEquals(new byte[] { 0x25, (byte) 0xC4 }, crc);
		assertEquals("25C4", umath.bytesToHex(crc));
	}
}
