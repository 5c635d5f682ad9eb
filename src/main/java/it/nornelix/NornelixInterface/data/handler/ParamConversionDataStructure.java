/*
 * Serializable snapshot of the settings of a ParamDataConverter: limits, default, num and den,
 * register index, device address, name strings, type strings and current value.
 */
package it.nornelix.NornelixInterface.data.handler;

import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.io.Serializable;

public class ParamConversionDataStructure implements Serializable{

	private static final long serialVersionUID = 6852595871962437356L;

	public int regIndex;
	public int devAddress;
	
	//---------  convert data
	public double min=0.0,max=0.0,def=0.0,num=1.0,den=1.0;
	public String varName,varCode,varUnit,Type,dataType;
	
	public Object data;
	
	/**
	 * Copies each field from the converter, so the num and den defaults of 1.0 are always replaced
	 * by its values.
	 */
	public ParamConversionDataStructure(ParamDataConverter pdc)
	{
		this.def=pdc.def;
		this.den=pdc.den;
		this.max=pdc.max;
		this.min=pdc.min;
		this.num=pdc.num;
		this.devAddress=pdc.devAddress;
		this.regIndex=pdc.regIndex;
		this.dataType=pdc.dataType;
		this.Type=pdc.Type;
		this.varCode=pdc.varCode;
		this.varName=pdc.varName;
		this.varUnit=pdc.varUnit;
		this.data=pdc.getDataValue();
	}
	
}
