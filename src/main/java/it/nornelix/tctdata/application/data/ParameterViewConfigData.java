/*
 * Holds one named configuration block: a ParameterDataVector of parameters and an ordered Vector
 * of ParameterViewData display entries. The constructor creates both containers empty. The config
 * name stays null until it is set, and it must be set before the block is passed to
 * ParamDeviceDataStructure, which keys blocks on it.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.Vector;

public class ParameterViewConfigData implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * The parameters vector
     */
    private ParameterDataVector paramVector;


    private Vector<ParameterViewData> paramViewDataVector;

    private String configName;

    /**
     * Constructor
     */
    public ParameterViewConfigData() {
        paramVector = new ParameterDataVector();
        paramViewDataVector = new Vector<ParameterViewData>();
    }

    /*
     * Getters and setters
     */
    public ParameterDataVector getParamVector() {
        return paramVector;
    }
    public void setParamVector(ParameterDataVector paramVector) {
        this.paramVector = paramVector;
    }

    public Vector<ParameterViewData> getParamViewDataVector() {
        return paramViewDataVector;
    }

    /**
     * Appends in call order; the Vector accepts duplicates and nulls.
     */
    public void addDataViewElemnt(ParameterViewData paramViewData){
        paramViewDataVector.add(paramViewData);
    }

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}
}
