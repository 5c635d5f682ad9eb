/*
 * Keeps a registry of windows by key, plus a fixed table that maps button labels to those keys, so
 * a button can bring up its window. Windows enter the registry through `addFrame`, and
 * `getFrameUI` looks them up by key. `hifeShowFrame` first turns a button label into a key through
 * `pairing`, so a window must be registered under the exact paired key, spaces included, before
 * its button can show it.
 */
package it.nornelix.NornelixInterface.UI;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

public class InternalFrameMap {

	HashMap<String,String> pairing = new HashMap<String,String>();
	/**
	 * Values are stored as Object and are cast to Component, JFrame or JInternalFrame only when
	 * shown.
	 */
	HashMap<String,Object> frameMap = new HashMap<String,Object>();
	
	/**
	 * Returns the live map, so changes made by the caller also change this registry.
	 */
	public HashMap<String, Object> getFrameMap() {return frameMap;}

	public InternalFrameMap() {
		
		//pairs each button name with the key of its frame in frameMap
		pairing.put("Drive Parameters","DRIVE PARAMETERS");
		// The paired key ends with a space, so the window must be registered under "DRIVE DATA "
		// with that trailing space.
		pairing.put("Device configs","DRIVE DATA ");
		pairing.put("Device flags","deviceFlags");
		pairing.put("PID Id","ID PID");
		pairing.put("PID Iq","IQ PID"); 
		pairing.put("PID SPEED","SPEED PID");
		pairing.put("PID TUNING","PID TUNING");
		pairing.put("VIRTUAL SCOPE","Oscilloscope");
		pairing.put("Alarm","Alarms");
		pairing.put("Spidac","Spidac");
		pairing.put("Factors","FACTORS");
		pairing.put("Monitor","Monitor");		
		pairing.put("Digital inputs","DIGITAL INPUTS");
		pairing.put("Drive flags","Drive Flags");
		pairing.put("canDebug","canDebug");
		pairing.put("debug Ints","debug Ints");
		pairing.put("debug float","debug float");
		pairing.put("Channel selectors","Channel selectors");
		pairing.put("Time stamp","Time stamp");
		pairing.put("10p Speed","Profile10p Speed");
		pairing.put("10p Time","Profile10p time (s)");
		pairing.put("COMMANDS","Commands");
		pairing.put("Torque Factors","Torque Factors");
		
		pairing.put("PROFILE 10p","PROFILE 10p");
		pairing.put("VL PARAMS","VL PARAMS");
		pairing.put("REMOTE", "REMOTE");
		pairing.put("Commands Coil","Commands Coil");
		
		pairing.put("Monitor variables","Monitor variables");
		pairing.put("POSITION POINTS DEMO","POSITION POINTS DEMO");
		pairing.put("DIAGNOSTIC","DIAGNOSTIC");
		pairing.put("Diagnostic RAM log","Diagnostic RAM log");
		pairing.put("Diagnostic log","Diagnostic log");
		pairing.put("Diagnostic exchange area","Diagnostic exchange area");
		pairing.put("Diagnostic log headers","Diagnostic log headers");
		pairing.put("Diagnostic log commands","Diagnostic log commands");
		pairing.put("ANALOG INPUTS","ANALOG INPUTS");
		
	}
	
	//add new frame into the HashMap
	public void addFrame(String name,Object jintFrame){
		// A second frame added under the same name replaces the first.
		frameMap.put(name, jintFrame);
	}
	
	//returns the frame stored under the given name
	public Object getFrameUI(String name) {
		return frameMap.get(name);
	}
	
	/**
	 * For a label with no pairing, `pairing.get` gives null, and `frameMap` has nothing under null
	 * unless something was added with a null name, so only the "NOT VISIBLE" message is printed. A
	 * stored object that is not a Component throws ClassCastException at the cast.
	 */
	public void hifeShowFrame(String name){	
		
		if(frameMap.get(pairing.get(name))!=null){		

			System.out.println( frameMap.get(pairing.get(name))+"'suc "+((Component)frameMap.get(pairing.get(name))).isVisible());
			
			((Component)frameMap.get(pairing.get(name))).setVisible(true);
			
			// The class-name test matches only plain JFrame and JInternalFrame instances, so a
			// subclass is made visible but not brought to the front.
			if(((Component)frameMap.get(pairing.get(name))).getClass().getName().equals(JFrame.class.getName()))
				((JFrame)frameMap.get(pairing.get(name))).toFront();
						
			if(((Component)frameMap.get(pairing.get(name))).getClass().getName().equals(JInternalFrame.class.getName()))
				((JInternalFrame)frameMap.get(pairing.get(name))).toFront();
		}
		else System.out.println("NOT VISIBLE");
	}

}
