/*
 * Holds the state every frame component shares: linked process variable names, a type string, a
 * position and size that start at zero, and a light gray background.
 */
package it.nornelix.tctdata.application.data.frameComponents;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

public class BaseComponentData implements Serializable {

	private static final long serialVersionUID = -1788333219325838976L;

	public Vector<String> linkedProcessVariables = new Vector<String>();
	
	public String componentType = null;
	
	public int x = 0;
	public int y = 0;
	public int w = 0;
	public int h = 0;
	public Color bgcolor = Color.lightGray;
	
	public BaseComponentData() {
		// At this point componentType is still null, so it stays null unless a subclass overrides
		// getCompClassType.
		componentType = this.getCompClassType();
	}
	
	public String getCompClassType() {
		return componentType;
	}
	
}
