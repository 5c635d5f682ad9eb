/*
 * Bus or driver status event built from an integer code. Codes 1 to 26 match the PCAN_ERROR
 * constants and get a text description from PeakCanHandler. Six of them also get a bus-state
 * label. The dir field separately marks an event as transmit or receive and defaults to receive.
 */
package it.elrilia.can.communication;

import it.elrilia.can.Peak.PeakCanHandler;

public class CANEvent {
	
	
	public static final int UNKNOWN_TYPE=0;
	public static final int PCAN_ERROR_OK=1;
	public static final int PCAN_ERROR_XMTFULL=2;
	public static final int PCAN_ERROR_OVERRUN=3;
	public static final int PCAN_ERROR_BUSLIGHT=4;
	public static final int PCAN_ERROR_BUSHEAVY=5;
	public static final int PCAN_ERROR_BUSWARNING=6;
	public static final int PCAN_ERROR_BUSPASSIVE=7;
	public static final int PCAN_ERROR_BUSOFF=8;
	public static final int PCAN_ERROR_QRCVEMPTY=9;
	public static final int PCAN_ERROR_QOVERRUN=10;
	public static final int PCAN_ERROR_QXMTFULL=11;
	public static final int PCAN_ERROR_REGTEST=12;
	public static final int PCAN_ERROR_NODRIVER=13;
	public static final int PCAN_ERROR_HWINUSE=14;
	public static final int PCAN_ERROR_NETINUSE=15;
	public static final int PCAN_ERROR_ILLHW=16;
	public static final int PCAN_ERROR_ILLNET=17;
	public static final int PCAN_ERROR_ILLCLIENT=18;
	public static final int PCAN_ERROR_RESOURCE=19;
	public static final int PCAN_ERROR_ILLPARAMTYPE=20;
	public static final int PCAN_ERROR_ILLPARAMVAL=21;
	public static final int PCAN_ERROR_UNKNOWN=22;
	public static final int PCAN_ERROR_ILLDATA=23;
	public static final int PCAN_ERROR_CAUTION=24;
	public static final int PCAN_ERROR_INITIALIZE=25;
	public static final int PCAN_ERROR_ILLOPERATION=26;
	
	/**
	 * Direction values for dir. They are far above 26, so they never collide with the status
	 * codes.
	 */
	public static final int CAN_TX=1001;
	public static final int CAN_RX=1002;
	
	
	
	public int id=0;
	public int dir=CAN_RX;
	public String info="";
	public String busState="";
	
	/**
	 * Only ids 1 to 26 are decoded. For 0 (UNKNOWN_TYPE) or any larger value, info and busState
	 * stay empty strings.
	 */
	public CANEvent(int id){
		this.id=id;
		if(id>0 && id<27){
			info=PeakCanHandler.parseCaneVent(id);
			// Only OK, BUSOFF, BUSLIGHT, BUSHEAVY, BUSPASSIVE and BUSWARNING set busState. For
			// example, id 9 (QRCVEMPTY) gets info text but an empty busState.
			switch(id){
			case PCAN_ERROR_OK:
				busState="BUSOK";
				break;
			case PCAN_ERROR_BUSOFF:
				busState="BUSOFF";
				break;
			case PCAN_ERROR_BUSLIGHT:
				busState="BUSLIGHT";
				break;
			case PCAN_ERROR_BUSHEAVY:
				busState="BUSHEAVY";
				break;
			case PCAN_ERROR_BUSPASSIVE:
				busState="BUSPASSIVE";
				break;
			case PCAN_ERROR_BUSWARNING:
				busState="BUSWARNING";
				break;
			
			}
			
			
			
		}
		
		
	}

}
