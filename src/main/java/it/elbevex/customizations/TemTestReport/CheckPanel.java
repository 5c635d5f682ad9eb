/*
 * Swing panel of 500 by 600 pixels whose setData takes a SensorData and a MotorData. It reads the
 * sensor verdict, date, displacements, tolerance and sensor fields in turn, formatting the date as
 * month/day/year with 12-hour time and zone.
 */
package it.elbevex.customizations.TemTestReport;

import java.text.SimpleDateFormat;

import javax.swing.JPanel;

public class CheckPanel extends JPanel {

	private static final long serialVersionUID = 5519880645990885025L;

	/**
	 * Create the panel.
	 */
	public CheckPanel() {
		setSize(500,600);
		
		
	}

	public void setData(SensorData sensorData, MotorData motorData){
		
		String value = sensorData.exitus;
		
		value = new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(sensorData.date);
		
		value = sensorData.hallDisplacementCCw;
		value = sensorData.hallDisplacementCw;
		
		value = sensorData.indexDisplacement;
		value = sensorData.tolerance;
		value = sensorData.sensor;
	
		
		
	}
}
