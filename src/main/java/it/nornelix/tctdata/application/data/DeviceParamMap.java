/*
 * Bundles one device configuration into a single Serializable object: an extensible parameter
 * structure, a map of objects keyed by string, a list of keys, and two string lists of infos and
 * their headers, with public version, name and protocol strings beside them. Every collection
 * field stays null until its setter is called. Each getter returns the stored instance itself, so
 * changes made through it are seen by every holder of this object.
 */
package it.nornelix.tctdata.application.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceParamMap implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private ParamDeviceDataStructureExtensible dataStructureExt;
    private HashMap<String, Object> mapObjects;
    /**
     * Nothing here keeps this list in step with the keys of mapObjects; callers must do that if
     * they need it.
     */
    private ArrayList<String> objectsKey;
    private ArrayList<String> Infos;
    private ArrayList<String> InfosHeaders;
    
    public String configToolVersion;
    public String deviceConfigName;
    /**
     * Starts as "Modbus" unless reassigned, while the other two public strings start null.
     */
    public String protocolName="Modbus";
    
    public ParamDeviceDataStructureExtensible getDataStructureExt() {
        return dataStructureExt;
    }
    public void setDataStructureExt(ParamDeviceDataStructureExtensible dataStructureExt) {
        this.dataStructureExt = dataStructureExt;
    }
    public HashMap<String, Object> getMapObjects() {
        return mapObjects;
    }
    public void setMapObjects(HashMap<String, Object> mapObjects) {
        this.mapObjects = mapObjects;
    }
    public ArrayList<String> getObjectsKey() {
        return objectsKey;
    }
    public void setObjectsKey(ArrayList<String> objectsKey) {
        this.objectsKey = objectsKey;
    }
    public ArrayList<String> getInfos() {
        return Infos;
    }
    public void setInfos(ArrayList<String> infos) {
        Infos = infos;
    }
    public ArrayList<String> getInfosHeaders() {
        return InfosHeaders;
    }
    public void setInfosHeaders(ArrayList<String> infosHeaders) {
        InfosHeaders = infosHeaders;
    }
    
    
}
