package it.elbevex.customizations.AZ3Tests;

import it.elbevex.customizations.TemTestReport.MotorData;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Results of one drive: each test's name with its outcome, the motor run data and the batch it
 * belongs to.
 */
public class Az3TestDriveData implements Serializable {

	private static final long serialVersionUID = -5229326401837452012L;
	/**
	 * Set when the object is created, not when it is exported.
	 */
	public Date date = new Date();
	/**
	 * Keyed by test name. Storing the same name again replaces the earlier outcome.
	 */
	public Map<String, String> tests = new HashMap<String, String>();
	public MotorData data;
	public String batchNumber;
	public String batchSerial;
}
