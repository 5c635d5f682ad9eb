/*
 * Mutable update event carrying a value string, an ID and a type code; evtype starts at -1, which
 * matches none of the four constants until it is set.
 */
package it.elrilia.digitalimage.processConverters;

public class ProcessVariableUpdateEvent {

	public static final int VARIABLE_WRITTEN=1;
	public static final int VARIABLE_READ=2;
	public static final int ALL_DATA_READ=3;
	public static final int ALL_DATA_WRITTEN=4;
	
	public String value;
	public String ID; 
	public int evtype=-1;
	public ProcessVariableUpdateEvent(String value) {
		this.value=value;
	}
}
