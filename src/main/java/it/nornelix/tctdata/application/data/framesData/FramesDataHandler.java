package it.nornelix.tctdata.application.data.framesData;

public class FramesDataHandler{

	FramesData data;
	
	public FramesDataHandler(){
		
		data = new FramesData();
		
	}
	
	/**
	 * Replaces any definition already stored under the same name and returns it, or null if the
	 * name was new.
	 */
	public FramesDefinition addFrame(String frameName, FramesDefinition frameDef){
	
		return data.framesDefinitionMap.put(frameName, frameDef);
	
	}
	
	public FramesDefinition getFrame(String frameName){
		
		return data.framesDefinitionMap.get(frameName);
		
	}
	
	/**
	 * Returns the removed definition, or null when no frame had that name.
	 */
	public FramesDefinition removeFrame(String frameName){
		
		return data.framesDefinitionMap.remove(frameName);
		
	}

	/**
	 * Restituisce l'intero gestore della struttura dati dei frame.
	 * @return
	 */
	public FramesData getData() {
		return data;
	}

	/**
	 * Imposta l'intero gestore della struttura dati dei frame.
	 * @param data
	 */
	public void setData(FramesData data) {
		// Swaps the whole backing container, so later lookups see only the frames held by the new
		// object.
		this.data = data;
	}
	
}
