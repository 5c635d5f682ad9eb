/*
 * Describes how one parameter is presented: a numeric minimum, maximum and default, a label and a
 * unit string. Values are stored exactly as given, so callers must keep the default between min
 * and max.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;

public class ParameterViewData implements Serializable {
	
	private static final long serialVersionUID = -1678602446745206039L;

	private double min, max, defValue;
	private String label, Unita;
	
    /**
     * Argument order is min, max, default, label, then unit. The last two are both Strings, so
     * swapping them still compiles.
     */
    public ParameterViewData(double min, double max, double defVal, String label, String unita) {
        this.min = min;
        this.max = max;
        this.defValue = defVal;
        this.label = label;
        this.Unita = unita;
    }

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getDefValue() {
		return defValue;
	}

	public void setDefValue(double defValue) {
		this.defValue = defValue;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String labl) {
		this.label = labl;
	}

	public String getUnita() {
		return Unita;
	}

	public void setUnita(String unita) {
		Unita = unita;
	}
	
	
	
}
