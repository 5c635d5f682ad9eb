/*
 * Adds no fields; it is a separate serializable type carrying only the fields of
 * BaseComponentData.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentData;

public class AnalogCircIndCompData extends BaseComponentData {

	private static final long serialVersionUID = 9095857565040456881L;
	
}
