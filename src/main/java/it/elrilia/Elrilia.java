/*
 * Holds the library version and a name-plus-version entry for each listed dependency.
 */
package it.elrilia;

import it.EvnoNor.EvnoNor;

public class Elrilia {
	public static final String ELRILIA_VERSION = "1.4";
	public static final String[] dependencies  = new String []{ 
		EvnoNor.class.getName()+" "+EvnoNor.version,
	};
}
