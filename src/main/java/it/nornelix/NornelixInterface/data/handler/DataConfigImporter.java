/*
 * Reads a serialized DataConfigFileStructure through SerializedObjectImporter and registers its
 * Modbus device data with the connection handler under the stored address. It prints the stored
 * keys in sorted order, then copies each stored value into the manager's converter with the same
 * key. Keys that are only in the file are ignored, and manager keys missing from the file keep
 * their current values.
 */
package it.nornelix.NornelixInterface.data.handler;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.syviro.utils.SerializedObjectImporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;

public class DataConfigImporter {
	
	DataConfigsManagerV2 manager;
	
	SerializedObjectImporter importer;
	
	ModbusRtuConnectionHandler connHand;

	//Contructor for importer
	public DataConfigImporter(JFrame frame, DataConfigsManagerV2 manager, ModbusRtuConnectionHandler connHand) {
		
		importer = new SerializedObjectImporter(frame);
		
		this.manager = manager;
		
		this.connHand = connHand;
	}
	
	//Importer for Importing data
	public void importData(){
		
		System.out.println("******-------IMPORTING DATA FROM FILE-------******");
		
		Object data = importer.importWithPrompt();
		
		// The returned object must be a DataConfigFileStructure for the cast below to succeed.
		System.out.println("FILE: "+data.getClass().getName());
		
		//filein preloaded
		DataConfigFileStructure dataStruct = (DataConfigFileStructure) data;
		
		//Injecting data Mb in the data register of the modbus
		connHand.getModbusProt().getModbusData().
			AddDeviceDataStructureImported(dataStruct.getDataMb().getAdress(), dataStruct.getDataMb());
		
		//Creating standard set
		Set<String> keys = dataStruct.getDataConverterMap().keySet();
		
		List<String> keylist = new ArrayList<>();
		keylist.addAll(keys);
		
		System.out.println("MAP---------------------------------------------------------------- "+keys.size());
		
		// Sorts the keys into ascending character order, with a shorter key placed before any
		// longer key that starts with it.
		Collections.sort(keylist, new Comparator<String>() {

			@Override
			public int compare(String o1, String o2) {
				
				//se le lunghezze sono uguali
				if(o2.length() == o1.length()){
					return -o2.toString().compareTo(o1.toString());
				}
				int lenDiff = o1.length() - o2.length();
				//se la lunghezza di o2 è superiore a quella di o1
				if(o2.length() > o1.length()){
					
					// Trims the longer key so that only the common-length prefixes are compared.
					// For example, with o1 "10" and o2 "9", o1 becomes "1" and "1" sorts before
					// "9", so "10" comes first.
					o2 = o2.substring(0, o1.length());
				}
				//se la lunghezza di o1 è superiore a quella di o2
				else if(o1.length() > o2.length()){
					
					o1 = o1.substring(0, o2.length());
				}

				int cmp = -o2.toString().compareTo(o1.toString());
				// If the prefixes match, the shorter key comes first: "A1" sorts before "A12"
				// because lenDiff is -1.
				return cmp != 0 ? cmp : lenDiff;
			}
			
		});
		
		

		//Printing imported keys
		for (String k : keylist) {
			
			// Each key comes from this same map, so get(k) finds an entry.
			System.out.println("KEY :  "+k+" VARIABLE: "+dataStruct.getDataConverterMap().get(k).varName+" data: "+dataStruct.getDataConverterMap().get(k).data.toString());
						
		}
		
		
		System.out.println("MAP-------------------------------------------------------------------------");
		
		//Creating standard set
		Set<String> keys2 = manager.getDataConverterMap().keySet();
		
		for (String k : keys2) {
			// Only keys present both in the manager and in the file are imported.
			if(dataStruct.getDataConverterMap().get(k)!=null){
			
				System.out.println(" IMPORTING "+dataStruct.getDataConverterMap().get(k).varCode+" "+dataStruct.getDataConverterMap().get(k).data.toString());
				
				// Each matching converter first receives the stored data and then has
				// updateInternalValue called on it.
				manager.getDataConverterMap().get(k).updateDataPDCFromUI(dataStruct.getDataConverterMap().get(k).data);	
				manager.getDataConverterMap().get(k).updateInternalValue();
			}
			
		}
		
		System.out.println("******-------IMPORTING DATA FROM FILE-------******");

	}

}
