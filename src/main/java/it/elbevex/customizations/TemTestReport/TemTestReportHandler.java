/*
 * Manages report files under a fixed relative directory tree and creates the directories on
 * construction. It builds SensorData results and saves or loads a TestReportData per part number
 * as <pn>.dat through the serialized object helpers. getTestReport stores what it loads in the
 * data field, which exportTestReport writes and both presence checks read, so a load comes before
 * those calls.
 */
package it.elbevex.customizations.TemTestReport;

import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.io.File;
import java.util.Date;
import java.util.Vector;

public class TemTestReportHandler {
	public static final String testDirecory =new String("./Modules/TestReport/TemMotorsReports");
	public static final String testDirecoryData =new String("./Modules/TestReport/TemMotorsReports/TestData");
	TestReportData data;
	public CollaudoData dataCollaudo;
	
	public TemTestReportHandler(){
		// Creates the TestData and TestParam folders and their parents, so later exports find the
		// directories in place.
		directoryCheck();
	}
	
	/**
	 * mkdirs also creates missing parents, so the first call builds the whole chain down to
	 * TestData. The TestParam call needs no exists check, because mkdirs just returns false when
	 * the folder is already there.
	 */
	public void directoryCheck(){//check directory system
		File f = new File(testDirecoryData);
		
		if(!f.exists()){
			f.mkdirs();
		}
		new File(testDirecory + "/TestParam").mkdirs();
		
		
	}
	/**
	 * Fills a HALL result with the two direction mean errors and leaves indexDisplacement empty.
	 * The encoder variant below does the reverse.
	 */
	public SensorData generateSensorHallReport(String exitus, String ccwMeanErr, String cwMeanErr,String tol){
		SensorData sd = new SensorData();
		sd.exitus=exitus;
		sd.date = new Date();
		sd.hallDisplacementCCw = ccwMeanErr;
		sd.hallDisplacementCw = cwMeanErr;
		sd.indexDisplacement = "";
		sd.sensor="HALL";
		sd.tolerance = tol;
		return sd;//gestire inserimento additional data, log, messaggi fallimento etc
	}
	public SensorData generateSensorIncEncReport(String exitus,String indexDisp,String tol){
		SensorData sd = new SensorData();
		sd.date = new Date();
		sd.exitus=exitus;
		sd.hallDisplacementCCw ="";
		sd.hallDisplacementCw = "";
		sd.indexDisplacement=indexDisp;
		sd.sensor="ENCODER";
		sd.tolerance=tol;
		return sd;
	}
	
	/**
	 * Saves the data field to TestData/<pn>.dat; for example, pn "A12" gives
	 * ./Modules/TestReport/TemMotorsReports/TestData/A12.dat. Any exception is caught and reported
	 * as false.
	 */
	public boolean exportTestReport(String pn){
		SerializedObjectExporter exporter = new SerializedObjectExporter(null);
		try {
			exporter.exportToFilePath(data, new StringBuilder(testDirecoryData).append("/").append(pn).append(".dat").toString());
			return true;
		}catch(Exception e){
			return false;
		}
		
	}
	
	public TestReportData getTestReport(String pn){
		SerializedObjectImporter importer = new SerializedObjectImporter(null);
		TestReportData data =(TestReportData) importer.importWithFilePath(new StringBuilder(testDirecoryData).append("/").append(pn).append(".dat").toString());
		
		this.data = data;
		return data;
	}
	
	/**
	 * Requires data to have been set by getTestReport. Returns true when the map holds a
	 * SENSOR_DATA entry.
	 */
	public boolean isSensorReportPresent(){
		if(data.getSensorData()!=null) return true;
		else return false;
	}
	
	public boolean isMotorReportPresent(){
		if(data.getMotorData()!=null) return true;
		else return false;
	}
	
	/**
	 * Returns the names of regular files directly inside the report directory and prints each
	 * entry. Subdirectories such as TestData and TestParam are skipped, and a missing directory
	 * yields an empty vector.
	 */
	public Vector<String> testCollaudi(){
		File f = new File(testDirecory);
		Vector<String> fileOnly = new Vector<String>();
		if(f.exists()){
			String files[] = f.list();
			for(int i = 0; i<files.length; i++){
				File file = new File(new StringBuilder(testDirecory).append("/").append(files[i]).toString());
				if(file.isDirectory()){
					System.out.println("dir: "+ files[i]);
				}else{
					System.out.println("file: "+ files[i]);
					fileOnly.add(files[i]);
				}
			}
		}else{
			System.out.println("No file");
		}
		
		
		return fileOnly;
	}
	
	/**
	 * Runs the same scan as testCollaudi, but it is static and returns only the count.
	 */
	public static int enumerateTests(){
		File f = new File(testDirecory);
		Vector<String> fileOnly = new Vector<String>();
		if(f.exists()){
			String files[] = f.list();
			for(int i = 0; i<files.length; i++){
				File file = new File(new StringBuilder(testDirecory).append("/").append(files[i]).toString());
				if(file.isDirectory()){
					System.out.println("dir: "+ files[i]);
				}else{
					System.out.println("file: "+ files[i]);
					fileOnly.add(files[i]);
				}
			}
		}else{
			System.out.println("No file");
		}
		
		
		return fileOnly.size();
	}
}
