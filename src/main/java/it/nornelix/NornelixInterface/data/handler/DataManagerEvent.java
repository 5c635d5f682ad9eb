/*
 * Carries one manager notification: event holds one of the four codes, progress a percentage, and
 * structName the handled structure, or empty at pass end.
 */
package it.nornelix.NornelixInterface.data.handler;

public class DataManagerEvent {
	public static final int READ_STRUCT=1;
	public static final int WRITE_STRUCT=2;
	public static final int DATA_READ=3;
	public static final int DATA_WRITTEN=4;
	
	public static final String MODBUS="MODBUS";
	
	public int event=0;
	public double progress=0;
	public String structName=" ";
	public String protocol=" ";

}
