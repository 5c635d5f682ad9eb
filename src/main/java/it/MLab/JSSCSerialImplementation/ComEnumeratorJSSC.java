/*
 * Copies the serial port names jSSC reports into a static Vector shared by all instances; each
 * constructor call replaces that Vector, and each listing clears and refills it.
 */
package it.MLab.JSSCSerialImplementation;

import java.util.Vector;

import jssc.SerialPortList;

public class ComEnumeratorJSSC {
    public static Vector<String> SerialList;
    private String[] portNames = new String[128];
    
    public ComEnumeratorJSSC(){
    	SerialList = new Vector<String>();
    }
    
	/**
	 * Replaces the shared list with the current port names.
	 */
	public Vector<String> listSerialPorts() { 	

		portNames = SerialPortList.getPortNames();	
		SerialList.clear();
		for(int i = 0; i < portNames.length; i++){
			SerialList.addElement(portNames[i]);
		}
		return SerialList;
	}
}
