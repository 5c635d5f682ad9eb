/*
 * Converter for a single Modbus coil. It prebuilds a read-coils request for its index, and
 * updateValue copies the coil from the shared device data before refreshing its UIs. sendValue
 * fires a write-single-coil message. A value typed in the UI is held in coilVal by
 * updateDataPDCFromUI until the next poll overwrites it.
 */
package it.nornelix.NornelixInterface.DataUI.converters;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;

import javax.swing.Timer;

public class ParamBoolDataCoil extends ParamDataConverter {

	private static final long serialVersionUID = 7937266980992269300L;

	Timer t2;
	
	Boolean oldCoilVal;
	Boolean coilVal;
	
	public ParamBoolDataCoil(ModbusRtuConnectionHandler connhand, int coilIndex, int devAddr) {
		
		super(connhand, coilIndex, devAddr);
		
		changeInternalAddress();
	}

	@Override
	public void updateValue() {

		// regIndex is used one-based: index 3 reads element 2, so a vector of size 3 is enough.
		// Nothing is copied while the device or its coil data is missing.
		if(connHand!=null && connHand.getModbusProt().getModbusData().getDeviceData(devAddress)!=null && connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getCoilsVector().size()>0 && connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getCoilsVector().size()>=regIndex){
			
			Boolean coil = connHand.getModbusProt().getModbusData().getDeviceData(devAddress).getCoilsVector().get(regIndex-1);
			coilVal = coil;
			oldCoilVal = coil;
		}
		
		super.updateValue();

	}
	
	public void sendValue(Object data)
	{
		super.sendValue(data);
		Boolean d = (Boolean) data;
		connHand.getModbusProt().getModbusFunction().fireMessage(connHand.getModbusProt().getModbusFunction().WriteSingleCoil(devAddress, regIndex, d));
	}
	
    @Override
	public void updateDataPDCFromUI(Object data)
	{
		super.updateDataPDCFromUI(data);
		coilVal = (Boolean) data;
		System.out.println("update-coil-pdc-fromui+ "+varName+" : "+coilVal);
	}
	
	public Boolean getDataValue()
	{
		return coilVal;
	}
	
	@Override
	public void changeInternalAddress()
	{
		super.changeInternalAddress();
		// Rebuilt on every address change, so polling always targets the current device.
		readFunction = connHand.getModbusFunctions().ReadCoils(devAddress, regIndex, 1);
	}

}
