/*
 * Keeps one ModbusDeviceData per device address in a map that the constructor creates. Devices are
 * added either empty or from an existing object, and are looked up with hasDevice and
 * getDeviceData.
 */
package it.nornelix.Modbus.communication.data;

import java.io.Serializable;
import java.util.HashMap;

public class ModbusConnectionData implements Serializable{

	private static final long serialVersionUID = 6027600796865861763L;
	
	HashMap<Integer, ModbusDeviceData> modbusDevices;
	
	public boolean hasDevice(int adress)
	{
		return modbusDevices.containsKey(adress);		
	}
	
	public ModbusConnectionData()
	{
		modbusDevices = new HashMap<Integer, ModbusDeviceData>();
	}
	
	public void AddDeviceDataStructure(int adress)
	{
		
		// put replaces any data already held under the same address.
		modbusDevices.put(adress, new ModbusDeviceData());
			
	}
	
	public void AddDeviceDataStructureImported(int adress, ModbusDeviceData data)
	{
		
		modbusDevices.put(adress, data);
			
	}
	
	public ModbusDeviceData getDeviceData(int adress)
	{
		// Returns null when no device was added under this address.
		return modbusDevices.get(adress);
	}

}
