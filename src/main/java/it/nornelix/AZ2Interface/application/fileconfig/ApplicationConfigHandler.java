/*
 * Loads the application settings from Az2Config/ConfigAZ2ini.dat as soon as it is constructed. If
 * nothing comes back, it falls back to the data passed in, or to fresh defaults, and writes that
 * to the file. Afterwards getData returns the active object, setData replaces it in memory only,
 * and exportData writes the current object back to the same path.
 */
package it.nornelix.AZ2Interface.application.fileconfig;

import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import javax.swing.JFrame;

public class ApplicationConfigHandler {
	
	
	public static final String configFileIniPath = "Az2Config/";
	String 									configFilePath = new String(configFileIniPath + "ConfigAZ2ini.dat");
	
	SerializedObjectExporter exporter;
	SerializedObjectImporter importer;
	
	ApplicationConfigData 							appConfigData;
	
	
	public ApplicationConfigHandler(JFrame frame, ApplicationConfigData appConfigData){
		
		this.appConfigData = appConfigData;
		exporter 		   = new SerializedObjectExporter(frame);
		importer 		   = new SerializedObjectImporter(frame);
		
		// The cast assumes the file holds an ApplicationConfigData; any other serialized type
		// throws a ClassCastException here.
		ApplicationConfigData importerd = (ApplicationConfigData) importer.importWithFilePath(configFilePath);
		
		if(importerd != null){
			
			System.out.println("IMPORTING APPLICATION FILE");
			// A loaded file replaces the object passed in, so callers must take the active
			// settings from getData, not from their own reference.
			this.appConfigData = importerd;
			System.out.println("IMPORTING APPLICATION FILE END");
		}else{
			
			if(this.appConfigData == null)
				this.appConfigData = new ApplicationConfigData();
			
			// Writing the fallback right away means the next start finds a file to load.
			exporter.exportToFilePath(this.appConfigData, configFilePath);
			
		}
		
		
	}
	
	
	public void printData(){
		
		System.out.println("data: readIdtimerDelay" + appConfigData.readIdtimerDelay);
		System.out.println("data: readBlockingErrorDelay " + appConfigData.readBlockingErrorDelay);
		System.out.println("data: disconnectionTimerDelay " + appConfigData.disconnectionTimerDelay);
		System.out.println("data: monitorTimerDelay " + appConfigData.monitorTimerDelay);
		System.out.println("data: scanDelay " + appConfigData.scanDelay);
		System.out.println("data: scanRetry " + appConfigData.scanRetry);
		
		System.out.println("data: readIdtimerDelay " +  appConfigData.readIdtimerDelay);
		System.out.println("data:  staTimerDelay " + appConfigData.staTimerDelay);
		
		System.out.println("data: commandDuration " +appConfigData. commandDuration);
		System.out.println("data: commandInterval " + appConfigData.commandInterval);
		System.out.println("data: commandMoveInterval " + appConfigData.commandMoveInterval);
		System.out.println("data: modbustimeout " + appConfigData.modbusTimeout);
		System.out.println("string: filename " + appConfigData.fileName );
		System.out.println("string: filename " + appConfigData.deviceFamilyAz2_15A_file );
		
	}
	
	public void exportData(){
		
		
		exporter.exportToFilePath(appConfigData, configFilePath);
		
	}
	
	/**
	 * Only swaps the reference; nothing reaches disk until exportData is called.
	 */
	public void setData(ApplicationConfigData data){
		
		this.appConfigData = data;
		
	}
	
	public ApplicationConfigData getData(){
		
		return appConfigData;
	}

}
