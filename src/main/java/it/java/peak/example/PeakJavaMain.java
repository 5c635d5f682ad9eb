/*
 * Tries to load the CAN API through PCANBasic.initializeAPI, prints success or failure, then
 * prints every JVM system property with its value.
 */
package it.java.peak.example;

import peak.can.basic.PCANBasic;

public class PeakJavaMain {

	public static void main(String[] args) {
		PCANBasic can = new PCANBasic();
		boolean b = can.initializeAPI();
		if(b) {
			System.out.println("SUCCESFUL CAN API LOAD");
		}else {
			System.out.println("API LOAD ERROR");
		}
		
	
		for(Object k : System.getProperties().keySet()) {
			System.out.println("PROPERTY: "+k+" value "+System.getProperties().get(k));
		}
		
	}
	
	

}
