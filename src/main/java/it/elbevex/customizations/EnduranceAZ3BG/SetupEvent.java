/*
 * Event that carries one of the id constants below, from none=0 up to 113, plus optional arg0,
 * modindex and posindex. The constructor sets only id, so the other fields stay null or 0 unless
 * the sender assigns them.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

public class SetupEvent {
	public Object arg0;
	public int modindex, posindex;
	public int id;
	public static final int none=0;
	public static final int nodeFound=1;
	public static final int driveNodeChange=2;
	public static final int nodeChecked=3;
	public static final int timedOutCheck=4;
	public static final int CYCLE_PROFILE_END=5;
	public static final int START_PROFILE_ROUTINE=6;
	public static final int CYCLES_TEST_END=7;
	public static final int SCAN_END=8;
	public static final int FILES_APPLIED=9;
	public static final int PHASING_DONE=10;
	public static final int MOTOR_TEST_DONE=11;
	public static final int NODE_HANDLER_GENERATION=111;
	public static final int MOTORS_CYCLES_STOP=112;
	public static final int ENDURANCE_START = 113;
	public SetupEvent(int id) {
		this.id=id;
	}

}
