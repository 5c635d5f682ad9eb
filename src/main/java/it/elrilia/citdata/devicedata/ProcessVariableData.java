package it.elrilia.citdata.devicedata;

import java.io.Serializable;

/**
 * One process variable; limits, scale and default are stored as strings and are not parsed here.
 */
public class ProcessVariableData implements Serializable
{
	private static final long serialVersionUID = -1797986595544542751L;
	// code of the process variable
	public String code="";
	// name of the process variable
	public String name="";
	// type of the variable
	public String primitive_type="";
	// defines the access type of the variable
	public String acces_type="";
	// defines the minimum value as string
	public String min="";
	// defines the maximum value as string
	public String max="";
	// numerator
	public String num="";
	// denominator
	public String den="";
	// defines the default value as string
	public String default_value="";
	// defines the unit of the value
	public String unit="";
	
}
