/*
 * Extends the deprecated layout description with a public converter-code string, which starts
 * null.
 */
package it.nornelix.tctdata.application.data.frameComponents;

import java.io.Serializable;

@Deprecated
public class BaseComponentAndDataDescription extends BaseComponentDescription implements Serializable {
	
	private static final long serialVersionUID = 842957671027612024L;
	
	public String paramDataConverterCode;
	
}
