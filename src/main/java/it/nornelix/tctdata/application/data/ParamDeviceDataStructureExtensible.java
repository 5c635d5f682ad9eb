/*
 * Indexes ParameterViewConfigDataExtendable blocks by their config name for one device
 * configuration, whose name starts as "defaultName". Blocks are stored with
 * addConfigStructureBlock and read back with getConfigStructureBlock. getDataStructure returns the
 * backing map, so edits made through it change this structure.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.HashMap;

public class ParamDeviceDataStructureExtensible implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String deviceConfigurationName;
    
    /**
     * Configuration blocks keyed by their configuration name
     */
    private HashMap<String, ParameterViewConfigDataExtendable> parameterStructuresBLocks;


    /**
     * Constructor
     */
    public ParamDeviceDataStructureExtensible() {
        parameterStructuresBLocks = new HashMap<String, ParameterViewConfigDataExtendable>();
        deviceConfigurationName = "defaultName";
    }
    
    /**
     * Uses the block's config name as it stands when added. A block with the same name overwrites
     * the one already stored, and renaming a block afterwards leaves it under its old key.
     */
    public void addConfigStructureBlock(ParameterViewConfigDataExtendable Pvcd) {
	    parameterStructuresBLocks.put(Pvcd.getConfigName(),Pvcd);
    }
    
   
    public ParameterViewConfigDataExtendable getConfigStructureBlock(String name) {
        ParameterViewConfigDataExtendable tmp = parameterStructuresBLocks.get(name);
        // On a miss this only prints to standard output and returns null, so callers must handle
        // null.
        if (tmp == null) {
            System.out.println(this.toString()+"Error retriving block config");
        }
        return tmp;
    }

    
    public HashMap<String, ParameterViewConfigDataExtendable> getDataStructure() {
        return parameterStructuresBLocks;
    }

    public String getDeviceConfigurationName() {
        return deviceConfigurationName;
    }

    public void setDeviceConfigurationName(String deviceConfigurationName) {
        this.deviceConfigurationName = deviceConfigurationName;
    }
}
