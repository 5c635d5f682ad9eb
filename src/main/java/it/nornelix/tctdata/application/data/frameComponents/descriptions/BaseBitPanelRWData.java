/*
 * Gives the deprecated description a default size of 250 by 50 at the origin, plus a button size
 * of 30.
 */
package it.nornelix.tctdata.application.data.frameComponents.descriptions;

import it.nornelix.tctdata.application.data.frameComponents.BaseComponentAndDataDescription;

import java.io.Serializable;

public class BaseBitPanelRWData  extends BaseComponentAndDataDescription implements Serializable
{

	private static final long serialVersionUID = 2755306726350239572L;
	
	public int btnSize = 30;
	
	public BaseBitPanelRWData() {
		// x and y are already zero from the parent, so only w and h change.
		this.x = 0;
		this.y = 0;
		this.w = 250;
		this.h = 50;
	}

}
