/*
 * Declares one no-argument callback with the same signature as AutobaudListener's.
 */
package it.elrilia.can.Peak;

public interface PeakAutobaudListener 
{

	void sendAutoSearchEnd(); 
}
