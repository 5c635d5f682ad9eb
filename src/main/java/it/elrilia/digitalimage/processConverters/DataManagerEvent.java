/*
 * Mutable event record: a code from the five constants, a progress value and a structure name;
 * event starts at 0, which matches no constant.
 */
package it.elrilia.digitalimage.processConverters;

public class DataManagerEvent {
	
	public final static int READ_STRUCT=1;
	public final static int WRITE_STRUCT=2;
	public final static int DATA_READ=3;
	public final static int DATA_WRITTEN=4;
	public final static int READ_INVALID=5;

	public int event=0;
	public double progress=0.0f;
	public String structName;
	
}
