/*
 * Serializable holder mapping frame names to their FramesDefinition entries in one public map,
 * which starts empty at construction.
 */
package it.nornelix.tctdata.application.data.framesData;

import java.io.Serializable;
import java.util.HashMap;

public class FramesData implements Serializable{

	private static final long serialVersionUID = -6792904991742367717L;

	public HashMap<String, FramesDefinition> framesDefinitionMap;
	
	public FramesData(){
		
		framesDefinitionMap = new HashMap<String, FramesDefinition>();
	
	}
	
	
}
