/*
 * Keeps a test's sensor and motor results in one serializable map under two fixed keys, so a whole
 * report is saved and reloaded as one object. Adding a result of a kind already present replaces
 * it. A getter returns null when its kind was never added, which is what the handler's presence
 * checks test.
 */
package it.elbevex.customizations.TemTestReport;

import java.io.Serializable;
import java.util.HashMap;

public class TestReportData implements Serializable {

	private static final long serialVersionUID = 284002266532438511L;
	public static final String sensor_data="SENSOR_DATA";
	public static final String motor_data="MOTOR_DATA";
	public HashMap<String, Object> testData = new HashMap<String, Object>();	
	
	public void addSensorReport(SensorData sdata){
		testData.put(sensor_data, sdata);
	}
	public void addMotorReport(MotorData mdata){
		testData.put(motor_data, mdata);
	}
	
	//get
	public SensorData getSensorData(){
		return (SensorData) testData.get(sensor_data);
	}public MotorData getMotorData(){
		return (MotorData) testData.get(motor_data);
	}
	
}
