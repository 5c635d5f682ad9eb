/*
 * Event value handed to CanOpenListener; id carries one of the type constants, and the other
 * fields keep their defaults until assigned.
 */
package it.elrilia.can.canopen.listenerInterface;

public class CanOpenEvent {
	
	public static final int SDOreadOK=1;
	public static final int SDOwriteOK=2;
	public static final int hearthBeat=3;
	public static final int channelCreated=10;
	
	
	public int id=0;
	public long index=0;
	public int subindex=0;	
	public byte[] bytes;	
	public int node=0;
	
	public CanOpenEvent(int id){
		this.id=id;
	}
	

}
