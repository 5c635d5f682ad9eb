/*
 * Read-only converter for one Modbus discrete input. It prebuilds a read-discrete-inputs request
 * for its index, and updateValue copies the input from the shared device data into DiVal before
 * refreshing its UIs. sendValue does nothing, so a UI write never reaches the device.
 */
package it.nornelix.NornelixInterface.DataUI.converters;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

public class ParamBoolDataDI extends ParamDataConverter {

	private static final long serialVersionUID = -415219713802926537L;

	Boolean oldDiVal;
	Boolean DiVal;
	
	public ParamBoolDataDI(ModbusRtuConnectionHandler connhand, int DiIndex, int devAddr) {
		
		super(connhand, DiIndex, devAddr);
		
		changeInternalAddress();
	}

	@Override
	public void updateValue() {

		// Same one-based indexing as the coil converter: element regIndex-1 is read only when the
		// vector holds at least regIndex entries.
		if(connHand!=null && connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!=null && connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getDiscreteInputVector().size()>0 && connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getDiscreteInputVector().size()>=regIndex){
			
			Boolean Di = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getDiscreteInputVector().get(regIndex-1);
			DiVal= Di;
			oldDiVal = Di;
		}
		
		super.updateValue();

	}
	
	public void sendValue(Object data)
	{
		
	}
	
	public Boolean getDataValue()
	{
		return DiVal;
	}
	
	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		readFunction = connHand.getModbusFunctions().ReadDiscreteInputsCode(devAddress, regIndex, 1);
	}

}
