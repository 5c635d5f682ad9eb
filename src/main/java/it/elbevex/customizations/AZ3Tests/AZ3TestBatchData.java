package it.elbevex.customizations.AZ3Tests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One production batch: the factory serial numbers of the drives that passed, in test order.
 */
public class AZ3TestBatchData implements Serializable {

	/**
	 * This value must stay fixed so batch files saved before still deserialize.
	 */
	private static final long serialVersionUID = -2674027018459937215L;
	/**
	 * The date is set when the object is created, not when it is saved.
	 */
	public Date date = new Date();
	public List<Integer> factorySerialNumbers = new ArrayList<Integer>();
}
