/*
 * Serializable holder for one ordered list of strings, kept in a Vector, whose methods are
 * synchronized.
 */
package it.elrilia.citdata.devicedata.protocolData;

import java.io.Serializable;
import java.util.Vector;

public class CanOpenBitMapping implements Serializable{


	private static final long serialVersionUID = 2718491204124274366L;
	
	public Vector<String> bitmapping=new Vector<String>();
	
	
	

}
