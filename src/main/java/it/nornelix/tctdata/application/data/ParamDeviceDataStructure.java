/*
 * Indexes ParameterViewConfigData blocks by their config name for one device configuration, whose
 * own name starts as "defaultName". Blocks go in through addConfigStructureBlock and come out
 * through getConfigStructureBlock. getDataStructure hands out the live map itself, not a copy.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.HashMap;

public class ParamDeviceDataStructure implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String deviceConfigurationName;
    
    /**
     * Configuration blocks keyed by their configuration name
     */
    private HashMap<String, ParameterViewConfigData> parameterStructuresBLocks;


    /**
     * Constructor
     */
    public ParamDeviceDataStructure() {
        parameterStructuresBLocks = new HashMap<String, ParameterViewConfigData>();
        deviceConfigurationName = "defaultName";
    }
    
    /**
     * The key is the block's config name at the moment of insertion. A second block with the same
     * name replaces the first, and a null name is stored under the null key.
     */
    public void addConfigStructureBlock(ParameterViewConfigData Pvcd) {
	    parameterStructuresBLocks.put(Pvcd.getConfigName(),Pvcd);
    }
    
   
    public ParameterViewConfigData getConfigStructureBlock(String name) {
        ParameterViewConfigData tmp = parameterStructuresBLocks.get(name);
        // A missing name prints a message to standard output and still returns null, so callers
        // must check the result.
        if (tmp == null) {
            System.out.println(this.toString()+"Error retriving block config");
        }
        return tmp;
    }

    
    public HashMap<String, ParameterViewConfigData> getDataStructure() {
        return parameterStructuresBLocks;
    }

    public String getDeviceConfigurationName() {
        return deviceConfigurationName;
    }

    public void setDeviceConfigurationName(String deviceConfigurationName) {
        this.deviceConfigurationName = deviceConfigurationName;
    }
}
