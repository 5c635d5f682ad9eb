/*
 * Carries the same range, default, label and unit as a plain view entry, plus two open-ended
 * vectors of extra labels and extra parameter objects. The values are stored as passed, and the
 * two vectors can be replaced through their setters.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.Vector;

public class ParameterViewDataExtendable implements Serializable {
	
	private static final long serialVersionUID = 2369454684095907199L;

	private double min, max, defValue;
	private String label, Unita;
	/**
	 * Starts empty rather than null, so a newly built instance can be appended to at once. A null
	 * passed to the setter replaces the empty vector.
	 */
	private Vector<String> extendedLabels = new Vector<String>();
	/**
	 * Holds plain Objects, so every element must itself be Serializable for the instance to
	 * serialize. Nothing here pairs these entries index by index with extendedLabels.
	 */
	private Vector<Object> extendedParams = new Vector<Object>();
	
    /**
     * Takes min, max, default, label, unit in that order; the two extra vectors are left empty.
     */
    public ParameterViewDataExtendable(double min, double max, double defVal, String label, String unita) {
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

	public Vector<String> getExtendedLabels() {
		return extendedLabels;
	}

	public void setExtendedLabels(Vector<String> extendedLabels) {
		this.extendedLabels = extendedLabels;
	}

	public Vector<Object> getExtendedParams() {
		return extendedParams;
	}

	public void setExtendedParams(Vector<Object> extendedParams) {
		this.extendedParams = extendedParams;
	}
	
	
	
}
