package it.elbevex.customizations.TemTestReport;

import java.io.Serializable;

/**
 * Parameters of the motor test as entered in the test panel, saved to TestParam/Mtp.dat; the
 * same limits end up in MotorData with the results.
 */
public class MotorTestParameters implements Serializable {

	/**
	 * Fixed so parameter files saved earlier still deserialize after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 6019383721842951637L;
	public String speed;
	public String runTime;
	public String runPerCent;
	public String supplyVolt;
	public String tolArms;
	public String tolSpeed;
	public String tolVbus;
}
