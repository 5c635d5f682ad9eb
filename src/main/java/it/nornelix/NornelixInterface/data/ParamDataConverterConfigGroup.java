/*
 * Holds the converters built from one configuration and keeps a lookup of them by variable name.
 * It refreshes their values either all together or one at a time.
 */
package it.nornelix.NornelixInterface.data;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.util.HashMap;
import java.util.Vector;

public class ParamDataConverterConfigGroup 
{
	Vector<ParamDataConverter> converterVector=new Vector<>();
	HashMap<String, ParamDataConverter> converterMap = new HashMap<>();
	private String configName;
	
	
	
	
	
	public ParamDataConverterConfigGroup(Vector<ParamDataConverter> converterVector)
	{
		// The caller's vector is kept as is, not copied. When two converters share a variable
		// name, the later one replaces the earlier one in the map.
		this.converterVector = converterVector;
		
		for(int i=0; i<converterVector.size(); i++)
		{
			this.converterMap.put(converterVector.get(i).varName, converterVector.get(i));
		}
	}
	
	public void updateDataFromConfig()
	{
		for(int i=0; i<this.converterVector.size(); i++)
		{
			this.converterVector.get(i).updateValue();
		}
		
	}
	
	public void updateDataFromConfig(int address)
	{
		// Refreshes the converter one position past the given value, so address 0 updates the
		// second element; an index at or beyond the size throws ArrayIndexOutOfBoundsException.
		this.converterVector.get(address + 1).updateValue();
	}
	
	
	public Vector<ParamDataConverter> getConverterVector()
	{
		return this.converterVector;
	}


	public String getConfigName() {
		return configName;
	}


	public void setConfigName(String configName) {
		this.configName = configName;
	}
	

	
	
}
