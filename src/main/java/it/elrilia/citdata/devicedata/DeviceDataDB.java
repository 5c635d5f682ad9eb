/*
 * Serializable record for a device database: device family, supported firmware range, database
 * version, an icon, a list of file names and a free map of extra objects. Fields start as empty
 * strings, empty collections or a null icon. Setters store the given reference as it is.
 */
package it.elrilia.citdata.devicedata;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

public class DeviceDataDB implements Serializable
{
	/**
	 * Nothing in this class copies DB_VERSION into dbVersion, which stays empty until setDbVersion
	 * is called.
	 */
	public static final String DB_VERSION = "4.0.1";
	private static final long serialVersionUID = 7192953875442732111L;
	private String deviceFamily="";
	private String fwMinVersion="";
	private String fwMaxVersion="";
	private String dbVersion="";
	private ImageIcon icon=null;
	
	public String getDeviceFamily() {
		return deviceFamily;
	}

	public void setDeviceFamily(String deviceFamily) {
		this.deviceFamily = deviceFamily;
	}

	public String getFwMinVersion() {
		return fwMinVersion;
	}

	public void setFwMinVersion(String fwMinVersion) {
		this.fwMinVersion = fwMinVersion;
	}

	public String getFwMaxVersion() {
		return fwMaxVersion;
	}

	public void setFwMaxVersion(String fwMaxVersion) {
		this.fwMaxVersion = fwMaxVersion;
	}
	
	/**
	 * Every value must itself be Serializable, or serializing the whole record fails with
	 * NotSerializableException.
	 */
	private HashMap<String,Object> addtitionalObjects = new HashMap<String,Object>();
	
	public HashMap<String,Object> getAddtitionalObjects() {
		return addtitionalObjects;
	}

	public void setAddtitionalObjects(HashMap<String,Object> addtitionalObjects) {
		this.addtitionalObjects = addtitionalObjects;
	}


	
	private Vector<String> files = new Vector<String>();

	public Vector<String> getFiles() {
		return files;
	}

	public void setFiles(Vector<String> files) {
		this.files = files;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}


	
}
