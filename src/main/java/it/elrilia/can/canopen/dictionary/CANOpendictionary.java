/*
 * Serializable holder of a node number, defaulting to 1, and a map from long index keys to their
 * subindex lists.
 */
package it.elrilia.can.canopen.dictionary;

import java.io.Serializable;
import java.util.HashMap;

public class CANOpendictionary implements Serializable {
	
	
	private static final long serialVersionUID = -1028238401260674621L;
	
	public int node=1;
	
	public HashMap<Long,CanDictionaryIndexes> canOpenDictonaryEntries=new HashMap<Long, CanDictionaryIndexes>();	

}
