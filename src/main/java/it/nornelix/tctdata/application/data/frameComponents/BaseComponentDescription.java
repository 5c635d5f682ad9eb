/*
 * Declares shared layout fields for deprecated component descriptions: type string, zero position
 * and size, and a light gray background.
 */
package it.nornelix.tctdata.application.data.frameComponents;

import java.awt.Color;
import java.io.Serializable;

@Deprecated
public abstract class BaseComponentDescription implements Serializable{
	
	private static final long serialVersionUID = 7258159306285897865L;
	
	public String componentType = null;
	
	public int x = 0;
	public int y = 0;
	public int w = 0;
	public int h = 0;
	public Color bgcolor = Color.lightGray;
	
}
