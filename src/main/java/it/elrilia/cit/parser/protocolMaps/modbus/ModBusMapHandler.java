/*
 * Flattens a device parameter map into a Modbus protocol map. Each configuration's parameters go
 * into coils, holding registers, discrete inputs or input registers, chosen by the configuration's
 * type string. For every configuration it records each visible parameter's process variable code
 * with its address, the list of codes under the configuration name, a group size and the group's
 * starting address. The result builds up in the dataMap field, which setDataMap can replace
 * beforehand and getMbMap returns afterwards. It then prints every group of the four kinds, with
 * each code's address, to standard output.
 */
package it.elrilia.cit.parser.protocolMaps.modbus;

import it.elrilia.citdata.devicedata.protocolData.ModbusProtocolDataMap;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.nornelix.tctdata.application.data.ParameterViewDataExtendable;
import it.nornelix.tctdata.application.data.ParamterConversionData;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ModBusMapHandler
{
	/**
	 * Each call to generateModbusMapFromDevMap adds into this same instance. Groups and codes with
	 * the same name are overwritten, and the others from earlier calls remain.
	 */
	ModbusProtocolDataMap dataMap = new ModbusProtocolDataMap();
	
	public void generateModbusMapFromDevMap(DeviceParamMap map)
	{
		Set<String> keySet = map.getDataStructureExt().getDataStructure().keySet();
		
		// The held map may have no groupSize map, so one is created before the first put;
		// groupAddr is handled the same way further down.
		if (dataMap.getGroupSize()==null)
		{
			dataMap.setGroupSize( new HashMap<String, Integer>());
		}
		
		for (Object key : keySet)
		{
			ParameterViewConfigDataExtendable dataExt = map.getDataStructureExt().getDataStructure().get(key);
			String configName = dataExt.getConfigName();
			Vector<String> vargroup = new Vector<String>();
			String processVarCode;
			
			// The position taken from the parameter data vector is also used to index the
			// view-data vector, so the two must line up entry for entry.
			for (int i=0; i< dataExt.getParamVector().getData().size(); i++)
			{
				// parameters without a process variable code ("--") or marked as hidden ("-H-") are not considered
				if (dataExt.getParamViewDataVector().get(i).getExtendedParams().size() > 2)
					if (dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2) != null && !(dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2).equals("--")) && !(dataExt.getParamViewDataVector().get(i).getExtendedParams().size() > 3 && dataExt.getParamViewDataVector().get(i).getExtendedParams().get(3).equals("-H-")))
					{
						// Index 2 must hold a String because it is cast directly, and the same
						// code is the key in the per-type address map and an entry of the group
						// list.
						processVarCode = (String) dataExt.getParamViewDataVector().get(i).getExtendedParams().get(2);
						
						int address = dataExt.getParamVector().getData().get(i).getAddress();
						vargroup.add(processVarCode);
						// A null type makes the string switch throw NullPointerException. A type
						// that matches no case records no address, and the second switch then
						// drops the group as well.
						switch (dataExt.getParamVector().getType()) {
						case "Coil":
							dataMap.getCoilsMap().put(processVarCode, address);
							break;
						case "Holding register":
							dataMap.getHoldingRegistersMap().put(processVarCode, address);
							break;
						case "Discrete inputs":
							dataMap.getDiscreteInputsMap().put(processVarCode, address);
							break;
						case "Input register":
							dataMap.getInputRegistersMap().put(processVarCode, address);
							break;
						default:
							break;
						}
						
					}
				
			}
			
			// Group size counts every parameter, including hidden and uncoded ones. For register
			// kinds it is halved by integer division, so 10 parameters give 5 and 7 give 3.
			switch (dataExt.getParamVector().getType()) {
			case "Discrete inputs":
				dataMap.getDiscreteInputsGroupMap().put(configName, vargroup);
				
				dataMap.getGroupSize().put(configName, dataExt.getParamVector().getData().size() );
				
				break;
			case "Holding register":
				dataMap.getHoldingRegistersGroupMap().put(configName, vargroup);
				
				dataMap.getGroupSize().put(configName, dataExt.getParamVector().getData().size() / 2);
				
				break;
			case "Coil":
				dataMap.getCoilsGroupMap().put(configName, vargroup);
				
				dataMap.getGroupSize().put(configName, dataExt.getParamVector().getData().size() );
				
				break;
			case "Input register":
				dataMap.getInputRegistersGroupMap().put(configName, vargroup);
				
				dataMap.getGroupSize().put(configName, dataExt.getParamVector().getData().size() / 2);
				
				break;

			default:
				break;
			}
			
			if (dataMap.getGroupAddr()==null)
				dataMap.setGroupAddr( new HashMap<String, Integer>());
			// This is the first parameter's address whatever its visibility, and it is recorded
			// even for unmatched types. An empty parameter vector makes get(0) throw.
			dataMap.getGroupAddr().put(configName, dataExt.getParamVector().getData().get(0).getAddress());
			
		}
		
		System.out.println(" ---------------------------------------------------------------------------------- ");
		System.out.println(" ------------------------HOLDING REGISTER MAPPING---------------------------------- ");
		System.out.println(" ---------------------------------------------------------------------------------- ");
		
		Set<String> keys = dataMap.getHoldingRegistersGroupMap().keySet();
		for (String k : keys)
		{
			System.out.println(" HR GROUP: "+k);
			Vector<String> vars = dataMap.getHoldingRegistersGroupMap().get(k);
			for (int j=0; j< vars.size(); j++)
			{
				// Each code in a group built here was put into the matching address map at the
				// same time, so the lookup finds it. A code shared by two configurations of one
				// kind prints the address stored last.
				int addr = dataMap.getHoldingRegistersMap().get(vars.get(j));
				System.out.println(" >: "+vars.get(j)+" "+addr);
			}
			
		}
		
		System.out.println(" ---------------------------------------------------------------------------------- ");
		System.out.println(" ------------------------INPUT REGISTER MAPPING---------------------------------- ");
		System.out.println(" ---------------------------------------------------------------------------------- ");
		keys = dataMap.getInputRegistersGroupMap().keySet();
		for (String k : keys)
		{
			System.out.println(" IR GROUP: "+k);
			Vector<String> vars = dataMap.getInputRegistersGroupMap().get(k);
			for (int j=0; j< vars.size(); j++)
			{
				int addr = dataMap.getInputRegistersMap().get(vars.get(j));
				System.out.println(" >: "+vars.get(j)+" "+addr);
			}
			
		}
		
		System.out.println(" ---------------------------------------------------------------------------------- ");
		System.out.println(" ------------------------COILS MAPPING--------------------------------------------- ");
		System.out.println(" ---------------------------------------------------------------------------------- ");
		keys = dataMap.getCoilsGroupMap().keySet();
		for (String k : keys)
		{
			System.out.println(" COILS GROUP: "+k);
			Vector<String> vars = dataMap.getCoilsGroupMap().get(k);
			for (int j=0; j< vars.size(); j++)
			{
				int addr = dataMap.getCoilsMap().get(vars.get(j));
				System.out.println(" >: "+vars.get(j)+" "+addr);
			}
			
		}
		
		System.out.println(" ---------------------------------------------------------------------------------- ");
		System.out.println(" ------------------------DISCRETER INPUTS MAPPING---------------------------------- ");
		System.out.println(" ---------------------------------------------------------------------------------- ");
		keys = dataMap.getDiscreteInputsGroupMap().keySet();
		for (String k : keys)
		{
			System.out.println(" DiscreteInputs GROUP: "+k);
			Vector<String> vars = dataMap.getDiscreteInputsGroupMap().get(k);
			for (int j=0; j< vars.size(); j++)
			{
				int addr = dataMap.getDiscreteInputsMap().get(vars.get(j));
				System.out.println(" >: "+vars.get(j)+" "+addr);
			}
			
		}
		
	}
	
	
	/**
	 * The next generate call merges into this instance instead of the previous one.
	 */
	public void setDataMap(ModbusProtocolDataMap map)
	{
		this.dataMap = map;
	}
	
	/**
	 * Returns the held instance itself, so later generate calls keep changing what the caller
	 * holds.
	 */
	public ModbusProtocolDataMap getMbMap()
	{
		return this.dataMap;
	}
}
