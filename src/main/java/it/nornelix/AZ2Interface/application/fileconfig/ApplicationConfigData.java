/*
 * Serializable holder for application settings: timer delays in milliseconds, a scan retry count
 * and two device settings filenames. The constructor fills in defaults. ApplicationConfigHandler
 * saves and loads the whole object by Java serialization.
 */
package it.nornelix.AZ2Interface.application.fileconfig;

import java.io.Serializable;

public class ApplicationConfigData implements Serializable {


	/**
	 * Saved files must carry this same value to deserialize; changing it makes existing config
	 * files unreadable.
	 */
	private static final long serialVersionUID = -106957505861261928L;
	
	
	public ApplicationConfigData(){
	
		readIdtimerDelay    = 2000;
		disconnectionTimerDelay = 1500;
		readBlockingErrorDelay   = 1000;
		monitorTimerDelay   = 1000;
		staTimerDelay  = 1000;
		scanDelay   = 200;
		// A count of attempts, unlike the millisecond delays around it.
		scanRetry = 5;
		commandMoveInterval = 500;
		commandDuration = 600;
		commandInterval = 500;
		mexScheduleRetry = 300;
		modbusTimeout = 2000;
		
	}
	
	
	
	public int     readIdtimerDelay;
	public int     disconnectionTimerDelay;
	public int     mexScheduleRetry;
	
	public int     readBlockingErrorDelay;
	public int     monitorTimerDelay;
	public int     staTimerDelay;

	public int     scanDelay;
	public int     scanRetry;
	
	public int commandMoveInterval;
	public int commandDuration;
	public int commandInterval;
	
	public int 		modbusTimeout ;
	
	/**
	 * Field initializers run before the constructor body, so both names are set even though the
	 * constructor does not touch them.
	 */
	public String  fileName = "Az2DeviceConfig.dat";
	public String  deviceFamilyAz2_15A_file = "Az2DeviceConfig.dat";
	
	
	
	
}
