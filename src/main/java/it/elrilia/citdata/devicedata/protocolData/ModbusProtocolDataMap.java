/*
 * Serializable bundle of string-to-integer maps for four register kinds, matching string-to-list
 * group maps, and per-group address and size tables, all reached through plain getters and
 * setters. All maps but groupSize and additionalObj are built as fields; those two are built in
 * the constructor, so none is null after construction unless a setter stores null. Getters hand
 * out the live maps, so a caller that edits one changes this object's state directly. Setters
 * store the given reference as-is, without copying.
 */
package it.elrilia.citdata.devicedata.protocolData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class ModbusProtocolDataMap implements Serializable{

	
	private static final long serialVersionUID = 5186972059804024393L;
	


	/**
	 * Each of these four maps goes from a string key to an Integer; nothing here limits the value
	 * range or stops two keys from sharing a value.
	 */
	private HashMap<String, Integer> holdingRegistersMap=new HashMap<String, Integer>();
	private HashMap<String, Integer> inputRegistersMap=new HashMap<String, Integer>();
	private HashMap<String, Integer> CoilsMap=new HashMap<String, Integer>();
	private HashMap<String, Integer> discreteInputsMap=new HashMap<String, Integer>();
	

	/**
	 * Each group map ties a group key to an ordered Vector of strings; nothing here checks that
	 * those strings also appear as keys in the matching single-entry map above.
	 */
	private HashMap<String,Vector<String>> holdingRegistersGroupMap=new HashMap<String, Vector<String>>();
	private HashMap<String,Vector<String>> inputRegistersGroupMap=new HashMap<String, Vector<String>>();
	private HashMap<String,Vector<String>> CoilsGroupMap=new HashMap<String, Vector<String>>();
	private HashMap<String,Vector<String>> discreteInputsGroupMap=new HashMap<String, Vector<String>>();
	
	/**
	 * groupAddr and groupSize are keyed by string on their own; no code here keeps their key sets
	 * matched to each other or to the group maps.
	 */
	private HashMap<String,Integer> groupAddr=new HashMap<String, Integer>();
	
	private HashMap<String,Integer> groupSize;
	
	
	
	/**
	 * Open-ended string-keyed slot for extra objects of any type.
	 */
	private HashMap<String,Object> additionalObj;

	public ModbusProtocolDataMap(){
		
		setGroupSize(new HashMap<String, Integer>());
		
		
		
		additionalObj=new HashMap<String, Object>();
	}
	
	
	
	
	
	public HashMap<String, Integer> getHoldingRegistersMap() {
		return holdingRegistersMap;
	}

	/**
	 * Stores the caller's map itself, so later edits to it show through the getter, and a null
	 * argument makes the getter return null.
	 */
	public void setHoldingRegistersMap(HashMap<String, Integer> holdingRegistersMap) {
		this.holdingRegistersMap = holdingRegistersMap;
	}

	public HashMap<String, Integer> getInputRegistersMap() {
		return inputRegistersMap;
	}

	public void setInputRegistersMap(HashMap<String, Integer> inputRegistersMap) {
		this.inputRegistersMap = inputRegistersMap;
	}

	public HashMap<String, Integer> getCoilsMap() {
		return CoilsMap;
	}

	public void setCoilsMap(HashMap<String, Integer> coilsMap) {
		CoilsMap = coilsMap;
	}

	public HashMap<String, Integer> getDiscreteInputsMap() {
		return discreteInputsMap;
	}

	public void setDiscreteInputsMap(HashMap<String, Integer> discreteInputsMap) {
		this.discreteInputsMap = discreteInputsMap;
	}

	public HashMap<String,Vector<String>> getHoldingRegistersGroupMap() {
		return holdingRegistersGroupMap;
	}

	public void setHoldingRegistersGroupMap(
			HashMap<String,Vector<String>> holdingRegistersGroupMap) {
		this.holdingRegistersGroupMap = holdingRegistersGroupMap;
	}

	public HashMap<String,Vector<String>> getInputRegistersGroupMap() {
		return inputRegistersGroupMap;
	}

	public void setInputRegistersGroupMap(
			HashMap<String,Vector<String>> inputRegistersGroupMap) {
		this.inputRegistersGroupMap = inputRegistersGroupMap;
	}

	public HashMap<String,Vector<String>> getCoilsGroupMap() {
		return CoilsGroupMap;
	}

	public void setCoilsGroupMap(HashMap<String,Vector<String>> coilsGroupMap) {
		CoilsGroupMap = coilsGroupMap;
	}

	public HashMap<String,Vector<String>> getDiscreteInputsGroupMap() {
		return discreteInputsGroupMap;
	}

	public void setDiscreteInputsGroupMap(
			HashMap<String,Vector<String>> discreteInputsGroupMap) {
		this.discreteInputsGroupMap = discreteInputsGroupMap;
	}

	public HashMap<String,Integer> getGroupSize() {
		return groupSize;
	}

	public void setGroupSize(HashMap<String,Integer> groupSize) {
		this.groupSize = groupSize;
	}

	public HashMap<String,Integer> getGroupAddr() {
		return groupAddr;
	}

	public void setGroupAddr(HashMap<String,Integer> groupAddr) {
		this.groupAddr = groupAddr;
	}


	public HashMap<String,Object> getAdditionalObj() {
		return additionalObj;
	}


	public void setAdditionalObj(HashMap<String,Object> additionalObj) {
		this.additionalObj = additionalObj;
	}
	


	
	
	
	
}
