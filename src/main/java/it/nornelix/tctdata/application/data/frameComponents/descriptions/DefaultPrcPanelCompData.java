/*
 * Adds no fields to BaseComponentData, giving a separate serializable type with the same state.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;

public class DefaultPrcPanelCompData extends BaseComponentData {

	private static final long serialVersionUID = 6009958394311954233L;
	
}
