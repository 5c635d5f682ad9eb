/*
 * A serializable bundle that groups process variables under a Name, with a map from names to
 * string values, a map from names to ProcessVariableData, a free-form additionalData vector and a
 * date.
 */
package it.elrilia.digitalimage.processVariables.DataHandlers;

import it.elrilia.digitalimage.processVariables.data.ProcessVariableData;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class ProcessVariablesNamedSet implements Serializable{
	private static final long serialVersionUID = -4566225042671205967L;

	public String SW_VERSION = "";

	public String Name = "";
	
	public HashMap<String,String> prcVarsValueSet = new HashMap<String,String>();
	public HashMap<String,ProcessVariableData> processVariableSet = new HashMap<String,ProcessVariableData>();
	
	public Date date;
	
	public Vector<Object> additionalData = new Vector<Object>();
	
	/**
	 * date holds the construction time, not the time the maps are later filled.
	 */
	public ProcessVariablesNamedSet() {
		date = new Date();
		
	}
	
	
	
	
}
