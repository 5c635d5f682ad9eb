/*
 * Serializable record for one indexed entry: an integer index, descriptive strings, two flags, two
 * untyped objects, and child CanIndex entries keyed by integer, so entries can nest into a tree.
 */
package it.elrilia.citdata.devicedata.protocolData;

import java.io.Serializable;
import java.util.HashMap;

public class CanIndex implements Serializable{

	private static final long serialVersionUID = -6255110745067174942L;
	
	
	
	public int index=0;
	public String PrcVarCode="";
	public String objtype="";
	public String datatype="";
	public String accessType="";
	public String name="";
	
	public boolean pdoMap=false;
	public boolean enabled=false;
	public HashMap<Integer, CanIndex> subindexes=new HashMap<Integer, CanIndex>();
	public Object obj; //if mapped -> it is a mapped obj
	public Object bitmapping; //Map: fieldname->pos in bitmap 
	
}
