/*
 * Serializable holder of a public map from string keys to ProcessVariableData, created empty and
 * exposed directly.
 */
package it.elrilia.citdata.devicedata;

import java.io.Serializable;
import java.util.HashMap;

public class ProcessVariableMap implements Serializable
{

	private static final long serialVersionUID = 684227547285403003L;
	
	public HashMap<String, ProcessVariableData> processVariableDataMap = new HashMap<String, ProcessVariableData>();
	
	
}
