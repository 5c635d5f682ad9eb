/*
 * Holds one named block of extendable view entries alongside a ParameterDataVector of parameters.
 * Both containers start empty. The config name is null until set, and
 * ParamDeviceDataStructureExtensible uses that name as the block's key when the block is added.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.Vector;

public class ParameterViewConfigDataExtendable implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * The parameters vector
     */
    private ParameterDataVector paramVector;


    private Vector<ParameterViewDataExtendable> paramViewDataVector;

    private String configName;

    /**
     * Constructor
     */
    public ParameterViewConfigDataExtendable() {
        paramVector = new ParameterDataVector();
        paramViewDataVector = new Vector<ParameterViewDataExtendable>();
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

    public Vector<ParameterViewDataExtendable> getParamViewDataVector() {
        return paramViewDataVector;
    }

    /**
     * Entries keep their insertion order, and repeated or null entries are accepted.
     */
    public void addDataViewElemnt(ParameterViewDataExtendable paramViewData){
        paramViewDataVector.add(paramViewData);
    }

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}
}
