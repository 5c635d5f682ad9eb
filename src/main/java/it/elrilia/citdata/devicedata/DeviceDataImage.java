/*
 * Serializable snapshot of a device's data: keyed objects with a separate list of their order,
 * tooltip texts with their headers, firmware and tool version strings, a configuration name, a
 * process variable map held as a plain Object, and a map of protocol maps. The constructor creates
 * all five collections empty, so their getters return non-null until a setter passes something
 * else. Strings start empty and the process variable map starts null. Setters keep the passed
 * reference without copying it.
 */
package it.elrilia.citdata.devicedata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceDataImage implements Serializable
{
	private static final long serialVersionUID = -7220817054084224471L;
	
	/**
	 * This class never writes IMAGE_VERSION into dataVersion, which stays empty until
	 * setDataVersion is called.
	 */
	public static final String IMAGE_VERSION = "1.0";

	/**
	 * The class does not keep this map and objectsKey in step, so a caller that adds or removes an
	 * entry must update both. Values must be Serializable for the image to serialize.
	 */
	private HashMap<String, Object> mapObjects;
	// this Arraylist holds the same keys contained in mapObjects but in the right order (mapObjects is just an HashMap)
	private ArrayList<String> objectsKey;
	// Informations to form tooltip
	private ArrayList<String> Infos;
	// The Infos headers to form the tooltip 
	private ArrayList<String> InfosHeaders;
	
	public String getFwMinVersion() {
		return fwMinVersion;
	}

	public void setFwMinVersion(String fwMinVersion) {
		this.fwMinVersion = fwMinVersion;
	}

	private String fwVersion="";
	private String fwMinVersion="";
	
	public String getFwMaxVersion() {
		return fwMaxVersion;
	}

	public void setFwMaxVersion(String fwMaxVersion) {
		this.fwMaxVersion = fwMaxVersion;
	}

	private String fwMaxVersion="";
	private String dataVersion="";
	private String configToolVersion="";
	private String deviceConfigName="";
	/**
	 * Because this is typed as Object, any value can be stored, but a non-serializable one makes
	 * serializing the whole image fail.
	 */
	private Object processVariableMap = null;
	
	/**
	 * Its values, like those of mapObjects, must be Serializable for the image to serialize.
	 */
	private HashMap<String, Object> protocolMaps;

	public DeviceDataImage() {
		setMapObjects(new HashMap<String, Object>());
		setObjectsKey(new ArrayList<String>());
		setInfos(new ArrayList<String>());
		setInfosHeaders(new ArrayList<String>());
		protocolMaps = new HashMap<String,Object>();
	}

	public HashMap<String, Object> getMapObjects() {
		return mapObjects;
	}

	public void setMapObjects(HashMap<String, Object> mapObjects) {
		this.mapObjects = mapObjects;
	}

	public ArrayList<String> getObjectsKey() {
		return objectsKey;
	}

	public void setObjectsKey(ArrayList<String> objectsKey) {
		this.objectsKey = objectsKey;
	}

	public ArrayList<String> getInfos() {
		return Infos;
	}

	public void setInfos(ArrayList<String> infos) {
		Infos = infos;
	}

	public ArrayList<String> getInfosHeaders() {
		return InfosHeaders;
	}

	public void setInfosHeaders(ArrayList<String> infosHeaders) {
		InfosHeaders = infosHeaders;
	}

	public String getConfigToolVersion() {
		return configToolVersion;
	}

	public void setConfigToolVersion(String configToolVersion) {
		this.configToolVersion = configToolVersion;
	}

	public String getDeviceConfigName() {
		return deviceConfigName;
	}

	public void setDeviceConfigName(String deviceConfigName) {
		this.deviceConfigName = deviceConfigName;
	}

	public Object getProcessVariableMap() {
		return processVariableMap;
	}

	public void setProcessVariableMap(Object processVariableMap) {
		this.processVariableMap = processVariableMap;
	}

	public HashMap<String, Object> getProtocolMaps() {
		return protocolMaps;
	}

	public void setProtocolMaps(HashMap<String, Object> protocolMaps) {
		this.protocolMaps = protocolMaps;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

}
