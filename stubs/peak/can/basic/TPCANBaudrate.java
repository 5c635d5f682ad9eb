/*
 * STAND-IN for the PEAK PCAN-Basic for Java API (vendor library not available from any registry).
 * Only the members this project calls, written from its callers; backed by the simulated bus in
 * simulated.can.SimulatedCanBus.
 */
package peak.can.basic;

public enum TPCANBaudrate {
	PCAN_BAUD_1M(1000000), PCAN_BAUD_800K(800000), PCAN_BAUD_500K(500000), PCAN_BAUD_250K(250000),
	PCAN_BAUD_125K(125000), PCAN_BAUD_100K(100000), PCAN_BAUD_95K(95238), PCAN_BAUD_83K(83333),
	PCAN_BAUD_50K(50000), PCAN_BAUD_47K(47619), PCAN_BAUD_33K(33333), PCAN_BAUD_20K(20000),
	PCAN_BAUD_10K(10000);

	/**
	 * In the library these constants are BTR0/BTR1 codes, not bit rates.
	 */
	final int bitrate;

	TPCANBaudrate(int bitrate) {
		this.bitrate = bitrate;
	}
}
