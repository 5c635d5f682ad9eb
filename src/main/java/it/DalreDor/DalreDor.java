/*
 * Holds only the public version string for this package.
 */
package it.DalreDor;

public abstract class DalreDor {
	public static String version = "1.5";
}
