/*
 * Builds, from a device parameter map, one TmcDataStructureHandlerV2 per entry of its data
 * structure, then gathers the converters of all those handlers into one map keyed by variable
 * code. All the work happens in the constructor, and each handler is given the same Modbus RTU
 * connection object, so the public fields are filled as soon as construction ends.
 */
package it.nornelix.NornelixInterface.DataUI.converters.mapFactory;

import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.DataUI.converters.ParamDataConverter;
import it.nornelix.NornelixInterface.data.handler.TmcDataStructureHandlerV2;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public class ConverterMap {

	public HashMap<String, ParamDataConverter> convertersMap ;
	public Vector<TmcDataStructureHandlerV2> handlersVector;
	/**
	 * Created with the object and passed to each handler built in the constructor, so all handlers
	 * share this one connection instance.
	 */
	public ModbusRtuConnectionHandler conn = new ModbusRtuConnectionHandler();
	
	public ConverterMap(DeviceParamMap devMap){
	
		System.out.println("OLD MB DATAMANAGER V2 GENERATION ");
		this.convertersMap = new HashMap<String,ParamDataConverter>();
		this.handlersVector = new Vector<TmcDataStructureHandlerV2>();
		Set<String> keySet = devMap.getDataStructureExt().getDataStructure().keySet();
		
		// one handler per data structure section
		for (Object key :keySet){
			TmcDataStructureHandlerV2 tmcDH = new TmcDataStructureHandlerV2(conn,devMap.getDataStructureExt().getDataStructure().get(key),1);
			this.handlersVector.add(tmcDH);
			}

		// index every converter of every handler by its variable code
		for (int i = 0;i< handlersVector.size();i++ ){
		
			for (int j = 0;j<handlersVector.get(i).getParamConverterGroup().getConverterVector().size();j++){
			
				convertersMap.get(handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j).varCode);
				// A later converter whose varCode is already stored replaces the earlier one, so
				// for each code only the converter visited last stays in the map.
				convertersMap.put(handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j).varCode, handlersVector.get(i).getParamConverterGroup().getConverterVector().get(j));
				
				}
			}
				System.out.println("OLD MB DATAMANAGER V2 GENERATION --END");
			}
	}
