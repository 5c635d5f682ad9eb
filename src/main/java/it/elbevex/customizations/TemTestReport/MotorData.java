/*
 * Serializable holder of motor test values, all kept as strings: reference values and tolerances,
 * CW and CCW readings, and pass/fail text for voltage, current and speed.
 * InternalFrameTemTest.generatePDFReport reads the references, tolerances, ArmsMax and the exitus
 * fields.
 */
package it.elbevex.customizations.TemTestReport;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class MotorData implements Serializable{

	private static final long serialVersionUID = -1001575169858640970L;
	/**
	 * Set to the moment the object is constructed.
	 */
	Date date = new Date();
	public String exitus;
	public String speedTol;

	public String speedRef; 
	public String speedCw;
	public String speedCCw;
	public String exitusSpeedCw;
	public String exitusSpeedCCw;

	public String vbusTol;
	public String vbusRef;
	public String vBusCw;
	public String vBusCCw;
	public String exitusVbusCw;
	public String exitusVbusCCw;


	public String ArmsCw;
	public String ArmsCCw;
	public String ArmsTol;
	public String ArmsMax;

	public String runTime;
	public String percSample;
	public String exitusArmsCw;
	public String exitusArmsCCw;

	Vector<String> additional;
	/**
	 * Starts empty, while additional stays null until something assigns it.
	 */
	Vector<Object> additionalData = new Vector<>();
}
