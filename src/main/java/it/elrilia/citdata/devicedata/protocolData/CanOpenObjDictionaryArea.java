/*
 * Serializable named group of CanIndex entries keyed by integer; the no-argument constructor
 * leaves the map empty and the name blank.
 */
package it.elrilia.citdata.devicedata.protocolData;

import java.io.Serializable;
import java.util.HashMap;

public class CanOpenObjDictionaryArea implements Serializable{

	private static final long serialVersionUID = -7520831021811070344L;
	
	public HashMap<Integer, CanIndex> indexes=new HashMap<Integer, CanIndex>();
	public  String areaName="";
	
	public CanOpenObjDictionaryArea(){
		
	}
	

}
