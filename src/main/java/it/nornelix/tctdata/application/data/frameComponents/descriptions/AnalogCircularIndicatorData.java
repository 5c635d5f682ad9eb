/*
 * Adds no fields to its deprecated parent, which supplies the layout and converter code, and
 * declares its own serialVersionUID.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentAndDataDescription;

import java.io.Serializable;

public class AnalogCircularIndicatorData extends BaseComponentAndDataDescription implements Serializable {

	private static final long serialVersionUID = -2145008684638264562L;
	
}
