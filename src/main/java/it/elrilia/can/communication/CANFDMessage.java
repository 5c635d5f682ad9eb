/*
 * Plain CAN FD frame holder. The constructor stores data, id, type and time as given, keeping the
 * array reference rather than a copy. Micros stays 0 unless assigned afterwards.
 */
package it.elrilia.can.communication;

public class CANFDMessage {
	
	public static final int NO_ID=0;
	
	public static final int BRS=1;
	public static final int ESI=2;
	public static final int EXTENDED=3;
	public static final int FD=4;
	public static final int RTR=5;
	public static final int STANDARD=6;
	public static final int STATUS=7;
	

	public byte[] data=null;
	public int id=0;
	public int type=0;
	public long time=0;
	/**
	 * Not set by the constructor; callers assign it after construction when needed.
	 */
	public short micros=0;

	
	public CANFDMessage(byte[] data,int id,int type,long time){
		
		this.data=data;
		this.id=id;
		this.type=type;
		this.time=time;
		
	}
}
