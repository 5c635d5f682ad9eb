/*
 * Carries one integer id naming a drive test or setup occurrence. The constants are the known ids,
 * and listeners compare id against them.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

public class TestEvent {

	/**
	 * No constructor sets it, so a new event has id 0, equal to NULL.
	 */
	public int id;
	
	public static final int NULL = 0;
	public static final int TEST_ONE_DONE = 1;
	public static final int TEST_PROF_START = 2;	
	public static final int ZERO_SPEED = 3;
	public static final int SPEED_INVERSION = 4;
	public static final int CAN_NODE_CHANGED = 5;
	public static final int PARAM_SAVED = 6;
	public static final int PARATERS_READ = 7;
	public static final int DATA_STORED = 8;
	public static final int PHASING_DONE = 9;
	public static final int PROFILE_UPDATE = 10;
	public static final int SERIAL_FACT_DESIGNATION = 11;
	public static final int ABORTED = 12;
	
	public static final int POWER_ON = 13;
	public static final int TURN_CW = 14;
	public static final int CHECK_CW = 15;
	public static final int TURN_CCW = 16;
	public static final int CCW_OK = 17;
	public static final int SEND_RESET = 18;
	public static final int READING = 19;
	public static final int ABORT = 20;
	public static final int UPDATE_PROFILE = 21;
	public static final int CW_OK = 22;
	public static final int SET_CAN = 23;
	public static final int SET_SN = 24;
	public static final int DOWNLOAD_SET = 25;
	public static final int START_PHASING = 26;
	public static final int TIMED_OUT = 27;
	protected static final int TIMED_OUT_2 = 28;
	protected static final int NODE_TIMEOUT = 29;
	/**
	 * Sits at 111, outside the 0 to 30 run, and SetupHandler reacts to it only while checking
	 * nodes. Being protected, it can be named only from this package or from subclasses.
	 */
	protected static final int IDENTIFICATION_SERIAL_READ = 111;
	public static final int POWER_OFF = 30;
}
