/*
 * Serializable class carrying a static version string. Static fields are not written when
 * instances are serialized.
 */
package it.elrilia.cit.citdata;

import java.io.Serializable;

public class ConfigurationToolData implements Serializable {

	private static final long serialVersionUID = -1242700641636884193L;
	public static String version="4.1";
}
