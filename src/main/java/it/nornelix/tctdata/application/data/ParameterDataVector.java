package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.Vector;

/**
 * The register group of a parameter configuration: its ParamterConversionData items, all of one
 * register type.
 */
public class ParameterDataVector implements Serializable {

	/**
	 * Keeping this value fixed lets files written earlier still deserialize after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * getData returns this vector itself, so callers add items here directly; getType reads only
	 * item 0.
	 */
	private Vector<ParamterConversionData> data = new Vector<ParamterConversionData>();

	public Vector<ParamterConversionData> getData() {
		return data;
	}

	/**
	 * The register type of the group ("Coil", "Holding register", ...), that of its first item;
	 * null when empty.
	 */
	public String getType() {
		return data.isEmpty() ? null : data.get(0).getType();
	}
}
