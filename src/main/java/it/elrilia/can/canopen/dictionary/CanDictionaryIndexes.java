/*
 * Serializable vector of byte arrays, one per subindex; it is the value type of the dictionary
 * map.
 */
package it.elrilia.can.canopen.dictionary;

import java.io.Serializable;
import java.util.Vector;

public class CanDictionaryIndexes implements Serializable {
	
	private static final long serialVersionUID = 1299976450655549728L;
	
	public Vector<byte[]>subindexes=new Vector<byte[]>();
}
