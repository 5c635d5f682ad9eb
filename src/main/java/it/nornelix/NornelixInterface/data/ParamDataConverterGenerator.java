/*
 * Turns one parameter configuration into a list of converters that read and write device values
 * over Modbus RTU. The public method walks the configuration's view rows alongside its parameter
 * data. It picks a converter class from the configuration's register kind and, for holding and
 * input registers, from each row's data type. It then copies limits, default, scaling, name, code
 * and units onto it. The two private helpers hold the type-to-class mapping for each register
 * family.
 */
package it.nornelix.NornelixInterface.data;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamFloatDataHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamS16DataHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamS32DataHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamS8HDataConverterHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamS8LDataConverterHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamUS16DataHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamUS32DataHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamUS8HDataConverterHR;
import it.nornelix.NornelixInterface.DataUI.converters.HR.ParamUS8LDataConverterHR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamFloatDataIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamS16DataIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamS32DataIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamS8HDataConverterIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamS8LDataConverterIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamUS16DataIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamUS32DataIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamUS8HDataConverterIR;
import it.nornelix.NornelixInterface.DataUI.converters.IR.ParamUS8LDataConverterIR;
import it.nornelix.NornelixInterface.DataUI.converters.ParamBoolDataCoil;
import it.nornelix.NornelixInterface.DataUI.converters.ParamBoolDataDI;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;

import java.util.Vector;

public abstract class ParamDataConverterGenerator 
{
	/**
	 * Returns one converter for each row whose label is not "--", in row order. Skipped rows mean
	 * output positions can differ from row indexes. Row i of the view data and entry i of the
	 * parameter data must describe the same parameter, since both are read with the same index.
	 */
	public static Vector<ParamDataConverter> generateDataConverterFromConfig(ParameterViewConfigDataExtendable data,
			ModbusRtuConnectionHandler connHand, int devAddress)
	{
		Vector<ParamDataConverter> pn = new Vector<>();
		for(int i=0; i<data.getParamViewDataVector().size(); i++)
		{
			if(!data.getParamViewDataVector().get(i).getLabel().equals("--"))
			{
				String type = null;
				// The data type is optional: it is read from extended parameter 3 only when that
				// entry exists and is non-null; otherwise it stays null.
				if(data.getParamViewDataVector().get(i).getExtendedParams().size() > 3 && data.getParamViewDataVector().get(i).getExtendedParams().get(3) != null)
				{
					type = data.getParamViewDataVector().get(i).getExtendedParams().get(3).toString();
				}
				
				
				// A generic converter at the row's address is built first, so a register kind
				// outside the four cases below still leaves this object to configure.
				ParamDataConverter pnEl = new ParamDataConverter(connHand, data.getParamVector().getData().get(i).getAddress(), devAddress);
				
				// The register kind is a single value for the whole configuration, so every row
				// falls into the same case. Coil and Discrete inputs ignore the row's data type.
				switch(data.getParamVector().getType())
				{
				case "Coil":
					pnEl = new ParamBoolDataCoil(connHand, data.getParamVector().getData().get(i).getAddress(), devAddress);
				break;
				
				case "Holding register":
					
					pnEl = generateHrDefault(connHand, data.getParamVector().getData().get(i).getAddress(), devAddress, type, i);
									
				break;
				
				case "Input register":
					
					pnEl = generateIrDefault(connHand, data.getParamVector().getData().get(i).getAddress(), devAddress, type, i);
					
				break;
				
				case "Discrete inputs":
					
					pnEl = new ParamBoolDataDI(connHand, data.getParamVector().getData().get(i).getAddress(), devAddress);
					
				break;
				
				default:
					System.out.println("NON DEVO FINIRE QUI");
				}
				
				// Extended parameters 4 and 5 are parsed as doubles and passed to setConfigs with
				// min, max and default. A non-numeric entry throws NumberFormatException, and
				// every non-separator row needs at least six extended parameters.
				double temp = Double.parseDouble(data.getParamViewDataVector().get(i).getExtendedParams().get(4).toString());
				
				double divider = Double.parseDouble(data.getParamViewDataVector().get(i).getExtendedParams().get(5).toString());
				
				pnEl.setConfigs(
						data.getParamViewDataVector().get(i).getMin(), 
						data.getParamViewDataVector().get(i).getMax(), 
						data.getParamViewDataVector().get(i).getDefValue(), temp, 
						divider);
				
				pnEl.setDataType(type);
				pnEl.setMbDataType(data.getParamVector().getType());
				pnEl.setVariableName(data.getParamViewDataVector().get(i).getLabel());
				// Extended parameter 2 is stored as the converter's code, in its string form.
				pnEl.setCode(data.getParamViewDataVector().get(i).getExtendedParams().get(2).toString());
				
				pnEl.setUnits(data.getParamViewDataVector().get(i).getUnita().toString());
				pn.add(pnEl);
			}
			
			
		}
		return pn;		
	}

	

	/**
	 * Maps a holding-register data type to its converter class; the row index i only matters for
	 * the 8-bit types. A null type throws NullPointerException at the switch, and an unrecognised
	 * type returns null.
	 */
	private static ParamDataConverter generateHrDefault(ModbusRtuConnectionHandler connHand, int regAddr,
			int devAddress, String type, int i) 
	{
		ParamDataConverter pnEl = null;
		
		switch(type)
		{
		case "FLOAT":
			pnEl = new ParamFloatDataHR(connHand, regAddr, devAddress);
		break;
		
		case "UNS8":
			// odd indexes map to the high byte, even ones to the low byte
			if(i%2 == 1)
			{
				pnEl = new ParamUS8HDataConverterHR(connHand, regAddr, devAddress);
			}
			else
			{
				pnEl = new ParamUS8LDataConverterHR(connHand, regAddr, devAddress);
			}
		break;
		
		case "S8":
			if(i%2 == 1)
			{
				pnEl = new ParamS8HDataConverterHR(connHand, regAddr, devAddress);
			}
			else
			{
				pnEl = new ParamS8LDataConverterHR(connHand, regAddr, devAddress);
			}
		break;
		
		case "UNS16":
			pnEl = new ParamUS16DataHR(connHand, regAddr, devAddress);
		break;
		
		case "S16":
			pnEl = new ParamS16DataHR(connHand, regAddr, devAddress);
		break;
		
		case "UNS32":
			pnEl = new ParamUS32DataHR(connHand, regAddr, devAddress);
		break;
		
		case "S32":
			pnEl = new ParamS32DataHR(connHand, regAddr, devAddress);
		break;
		}
		
		return pnEl;	
	}
	
	/**
	 * Same mapping for input registers. For example, UNS8 rows at indexes 4 and 5 of the view
	 * vector get the low-byte and high-byte converters, since 4%2 is 0 and 5%2 is 1. Separator
	 * rows still count toward this index.
	 */
	private static ParamDataConverter generateIrDefault(ModbusRtuConnectionHandler connHand, int regAddr,
			int devAddress, String type, int i) 
	{
		ParamDataConverter pnEl = null;
		
		switch(type)
		{
		case "FLOAT":
			pnEl = new ParamFloatDataIR(connHand, regAddr, devAddress);
		break;
		
		case "UNS8":
			
			if(i%2 == 1)
			{
				pnEl = new ParamUS8HDataConverterIR(connHand, regAddr, devAddress);
			}
			else
			{
				pnEl = new ParamUS8LDataConverterIR(connHand, regAddr, devAddress);
			}
		break;
		
		case "S8":
			if(i%2 == 1)
			{
				pnEl = new ParamS8HDataConverterIR(connHand, regAddr, devAddress);
			}
			else
			{
				pnEl = new ParamS8LDataConverterIR(connHand, regAddr, devAddress);
			}
		break;
		
		case "UNS16":
			pnEl = new ParamUS16DataIR(connHand, regAddr, devAddress);
		break;
		
		case "S16":
			pnEl = new ParamS16DataIR(connHand, regAddr, devAddress);
		break;
		
		case "UNS32":
			pnEl = new ParamUS32DataIR(connHand, regAddr, devAddress);
		break;
		
		case "S32":
			pnEl = new ParamS32DataIR(connHand, regAddr, devAddress);
		break;
		}
		
		return pnEl;	
	}
}
