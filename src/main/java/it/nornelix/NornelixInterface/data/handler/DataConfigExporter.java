/*
 * Wraps a software version, the parameter converter map and Modbus device data into one
 * DataConfigFileStructure and passes it to a SerializedObjectExporter built from the caller's
 * frame. Each export call builds a new structure.
 */
package it.nornelix.NornelixInterface.data.handler;

import it.nornelix.Modbus.communication.data.ModbusDeviceData;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.syviro.utils.SerializedObjectExporter;

import java.util.HashMap;

import javax.swing.JFrame;

/**
 * CLASS DESCRIPTION: Exporter object for saving configurations as a serialized DataConfigFileStructure
 */
public class DataConfigExporter {
	
	
	SerializedObjectExporter exporter;
	
	public DataConfigExporter(JFrame frameWithIcon) {
		
		exporter = new SerializedObjectExporter(frameWithIcon);
	}
	
	public void export(String productName, String swVersion, HashMap<String, ParamDataConverter> dataConverterMap,ModbusDeviceData dataMb){
		// The constructor turns each converter into a ParamConversionDataStructure under the same
		// key and records the current time as the file date.
		DataConfigFileStructure data = new DataConfigFileStructure(swVersion, dataConverterMap, dataMb);
		// The product name is passed as the prefix argument.
		exporter.exportWithPromtAndPrefix(data, productName);
	}

}
