/*
 * Base link between one Modbus register or bit of a device and the UI panels that show it. Each
 * ParamDataUI registers itself through addDataUi. updateValue refreshes all of them after new data
 * arrives, and updateInternalValue also marks them changed and notifies them. readValue sends the
 * readFunction request that subclasses build in changeInternalAddress, while the base versions of
 * sendValue, updateDataPDCFromUI, getDataValue and getByteRegVar do nothing or return null. min,
 * max, def, num and den drive the scaling between register and display values.
 */
package it.nornelix.NornelixInterface.DataUI.converters;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import java.io.Serializable;
import java.util.Vector;

public class ParamDataConverter implements Serializable{
	
	private static final long serialVersionUID = 3192323869268185202L;
	public ModbusRtuConnectionHandler connHand;
	public int regIndex;
	public int devAddress;
	
	/**
	 * With min and max both left at 0, every conversion clamps to 0 until setConfigs runs.
	 */
	public double min=0;
	public double max=0;
	public double def=0;
	
	
	public double num=1;
	public double den=1;
	
	public String varName;
	public String varCode;
	public String varUnit;
	public String Type;
	public String dataType;
	
	public Vector<ParamDataUI> paramUiVector;
	
	/**
	 * Starts empty so that readValue sends nothing until a subclass builds a request.
	 */
	public byte[] readFunction;
	
	public ParamDataConverter(ModbusRtuConnectionHandler connHand, int regIndex, int devAddress)
	{
		paramUiVector = new Vector<>();
		
		this.regIndex = regIndex;
		this.devAddress = devAddress;
		this.connHand = connHand;
		this.readFunction = new byte[0];
	}
	
	public void updateValue()
	{	
		for(int i=0; i<paramUiVector.size(); i++)
			paramUiVector.get(i).updateGraphicsUi();
	}
	
	public void updateInternalValue()
	{	
		for(int i=0; i<paramUiVector.size(); i++)
		{
			// The base updateGraphicsUi clears this flag again, so it is the notifyInputChanges
			// call afterwards that leaves it set.
			paramUiVector.get(i).setInputChanged(true);
			paramUiVector.get(i).updateGraphicsUi();
			paramUiVector.get(i).notifyInputChanges();
		}
	}
	
	public void sendValue(Object data)
	{
		
	}
	
	public void readValue()
	{
		// Requests of three bytes or fewer are skipped, which covers the initial empty array.
		if(readFunction.length>3)
			connHand.sendModsbusMessage(readFunction);
	}
	
	public void updateDataPDCFromUI(Object data)
	{
		
	}
	
	public void changeInternalAddress()
	{
	}
	
	public Object getDataValue()
	{
		return null;
	}
	
	
	public int[] getByteRegVar()
	{
		return null;
	}
	
	
	public void setConfigs(double min, double max, double def, double num, double den)
	{
		this.min=min;
		this.max=max;
		this.def=def;
		this.num=num;
		this.den=den;
	}
	
	
	/**
	 * Clamps a display value to min and max and scales it to a register value, e.g. val 12.5 with
	 * num 1 and den 10 gives 125.
	 */
	public double convertValToReg(double val)
	{
			// def is reused as scratch space, so each conversion overwrites the stored default.
			def = val;
			
			if(def>=max)
				def=max;
			else if(def<=min)
				def=min;
				
			def = (def/num)*den;
			
			return def;
	}
	
	
	public double convertRegToVal(double val)
	{
			// The inverse of convertValToReg, but clamping after scaling, e.g. register 125 with
			// num 1 and den 10 gives 12.5 when min is 0 and max is 100; this also overwrites def.
			def=(val*num)/den;
			
			
			if(def>=max)
				def=max;
			else if(def<=min)
				def=min;

			
			return def;
	}

	
	
	  public void setVariableName(String s) { 
      varName = s; 
  } 

	  public void setCode(String s) { 
      varCode = s; 
  } 
	  
	  public void setUnits(String s) { 
      varUnit = s; 
  } 
	  
	  public void setMbDataType(String s) { 
      Type = s; 
  } 
	  
	  public void setDataType(String s) { 
      dataType = s; 
  } 
	   
	public void addDataUi(ParamDataUI paramUI) 
	{ 
		paramUiVector.add(paramUI);
	}
	
	
	public void changeDeviceress(int address)
	{
		// Switches to the new device and rebuilds the read request for it.
		devAddress = address;
		changeInternalAddress();
	}
	
}
