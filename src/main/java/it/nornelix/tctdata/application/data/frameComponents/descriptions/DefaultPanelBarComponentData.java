/*
 * Adds nothing to the deprecated parent, whose layout fields and converter code it inherits
 * unchanged under its own serialVersionUID.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentAndDataDescription;

import java.io.Serializable;

public class DefaultPanelBarComponentData extends BaseComponentAndDataDescription implements Serializable {
	
	private static final long serialVersionUID = 7734272923402784400L;
	
}
