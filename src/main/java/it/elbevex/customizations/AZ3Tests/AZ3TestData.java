package it.elbevex.customizations.AZ3Tests;

import java.io.Serializable;

/**
 * Bench-wide data kept between runs: the last factory serial number given to a drive.
 */
public class AZ3TestData implements Serializable {

	/**
	 * This value must stay fixed so saved bench data still deserializes.
	 */
	private static final long serialVersionUID = 3108655170527360301L;
	public long serial = 0;
}
