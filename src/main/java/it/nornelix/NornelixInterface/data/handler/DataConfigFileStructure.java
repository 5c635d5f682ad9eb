package it.nornelix.NornelixInterface.data.handler;

import it.nornelix.Modbus.communication.data.ModbusDeviceData;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**CLASS DESCRIPTION: hold all the data about the project and save in the file
 * Contain an HashMap<String, ParamConversionDataStructure> object
 */
public class DataConfigFileStructure implements Serializable{

	/**
	 * Changing this value stops files saved before the change from deserializing.
	 */
	private static final long serialVersionUID = -1116281458801146382L;
	//internal fields
	private HashMap<String, ParamConversionDataStructure> dataConverterMapStructure = new HashMap<>();
	private String swVersion;
	private String date;
	/**
	 * The formatter is a serializable field, so it is written into every saved file along with the
	 * data.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd -- HH:mm:ss.SSS");
	private ModbusDeviceData dataMb;
	
	
	/**
	 * Contructor
	 * @param swVersion
	 * @param dataConverterMap
	 * @param dataMb
	 */
	public DataConfigFileStructure(String swVersion,HashMap<String, ParamDataConverter> dataConverterMap,ModbusDeviceData dataMb) {
		
		//Inserting of the software version
		setSwVersion(swVersion);
	
		//inserting of the data in the paramdataconverter
		setDataConverterMap(dataConverterMap);
		
		//Inserting dataModbus Structure
		setDataMb(dataMb);
		
		
	}

	public HashMap<String, ParamConversionDataStructure> getDataConverterMap() {
		return dataConverterMapStructure;
	}

	/**
	 * CLASS DESCRIPTION:setter for inserting all the data from the CD map converter to be serialized and save in the file
	 */
	public void setDataConverterMap(HashMap<String, ParamDataConverter> dataConverterMap) {
		// Update Date
		date = sdf.format(new Date(System.currentTimeMillis()));
		//Conversion of data in the data converter map
		
		//create standard set
		Set<String> keys = dataConverterMap.keySet();
		// Each converter is stored as a ParamConversionDataStructure snapshot. Entries are added
		// or replaced by key and never removed, so a second call keeps keys that are absent from
		// the new map.
		for (String k : keys) {
			ParamConversionDataStructure dataConv = new ParamConversionDataStructure(dataConverterMap.get(k));
			dataConverterMapStructure.put(k,dataConv);
		}
		
	}

	public String getDate() {
		return date;
	}

	public String getSwVersion() {
		return swVersion;
	}

	public void setSwVersion(String swVersion) {
		this.swVersion = swVersion;
	}

	public ModbusDeviceData getDataMb() {
		return dataMb;
	}

	public void setDataMb(ModbusDeviceData dataMb) {
		this.dataMb = dataMb;
	}

	
}
