/*
 * Adds two string vectors, the list elements and their index associations, to BaseComponentData.
 * Both start empty, and nothing here keeps them the same length.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;

import java.util.Vector;

public class ListChooserCompData extends BaseComponentData {
	
	private static final long serialVersionUID = -4279251115533034743L;

	public Vector<String> listIndexesAssociations = new Vector<String>();
	public Vector<String> listElements = new Vector<String>();
	
}
