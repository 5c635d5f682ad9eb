/*
 * Describes one variable mapped to a Modbus register area: its name, its address, a type string, a
 * current value, and a scale kept as separate numerator and denominator. The class only stores
 * these numbers and performs no conversion itself, so callers must apply the scale.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;

public class ParamterConversionData implements Serializable{
	
	private static final long serialVersionUID = 3826889991924871961L;
	
	/**
	 * These four strings are the expected type values, but the constructor and setType accept any
	 * string, including null.
	 */
	public static final String HOLDINGREG = "Holding register";
	public static final String INPUTREG = "Input register";
	public static final String COIL = "Coil";
	public static final String DISCRETEINPUTS = "Discrete inputs";
	private String type;
	private String varName; 
	private int address;
	/**
	 * The constructor does not set this, so it stays 0.0 until setValue is called.
	 */
	private double value = 0.0;
	private double denominatorScale = 1.0;
	private double numeratorScale = 1.0; 
	
	/**
	 * Arguments run address, type, name, then denominator before numerator. Because this is the
	 * only constructor, the 1.0 initializers of both scale fields are always overwritten.
	 */
	public ParamterConversionData(int address, String type, String name, double den, double num) {
		this.type = type;
		this.address = address;
		this.denominatorScale = den;
		this.numeratorScale = num; 
		this.varName = name;
	}
	
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	
	public double getDenominatorScale() {
		return denominatorScale;
	}
	public void setDenominatorScale(double denominatorScale) {
		this.denominatorScale = denominatorScale;
	}
	public double getNumeratorScale() {
		return numeratorScale;
	}
	public void setNumeratorScale(double numeratorScale) {
		this.numeratorScale = numeratorScale;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getAddress() {
		return address;
	}
	public void setAddress(int address) {
		this.address = address;
	}

	public String getVarName() {
		return varName;
	}

	public void setVarName(String varName) {
		this.varName = varName;
	}
	
}
