/*
 * Serializable container that joins integer-keyed type-name tables, a free-form string-keyed
 * object map, and CanOpenObjDictionaryArea groups. The three named areas are created as fields.
 * canOpenODAreas starts empty, and nothing here links it to those three areas.
 */
package it.elrilia.citdata.devicedata.protocolData;

import java.io.Serializable;
import java.util.HashMap;

public class CanOpenProtocolDataMap implements Serializable{

	private static final long serialVersionUID = 2658120637618504807L;

	public HashMap<String, Object> additionalObjects=new HashMap<String, Object>();
	
	public HashMap<Integer,String> supportedDataTypes=new HashMap<Integer,String>();
	public HashMap<Integer,String> supportedObjectTypes=new HashMap<Integer,String>();
	
	public CanOpenObjDictionaryArea manufacturerArea=new CanOpenObjDictionaryArea();
	public CanOpenObjDictionaryArea profileArea=new CanOpenObjDictionaryArea();
	public CanOpenObjDictionaryArea communicatioArea=new CanOpenObjDictionaryArea();
	public HashMap<String,CanOpenObjDictionaryArea> canOpenODAreas=new HashMap<String,CanOpenObjDictionaryArea>();
	
	
	public CanOpenProtocolDataMap(){
		
	}
	
}
