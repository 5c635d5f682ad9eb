package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.Vector;

/**
 * The conversion data of one parameter block; all its entries share one Modbus table type
 * ("Coil", "Holding register", "Input register", "Discrete inputs").
 */
public class ParameterDataVector implements Serializable {

	private static final long serialVersionUID = -2474190356214869093L;

	private Vector<ParamterConversionData> data = new Vector<ParamterConversionData>();

	public Vector<ParamterConversionData> getData() {
		return data;
	}

	/**
	 * The table type of the block, taken from its entries; null while the block is empty.
	 */
	public String getType() {
		return data.isEmpty() ? null : data.get(0).getType();
	}
}
