/*
 * Manages a folder-per-device-family store of serialized objects. Each family folder name holds
 * name.db, a DeviceDataDB, plus data images named name-version.dat. checkDataFiles scans every
 * family folder and collects the family names into a list that persists across calls. The other
 * methods build the same path patterns to create, read, check, list or overwrite these files. All
 * reads and writes go through SerializedObjectImporter and SerializedObjectExporter.
 */
package it.elrilia.cit.parser;

import it.elrilia.citdata.devicedata.DeviceDataDB;
import it.elrilia.citdata.devicedata.DeviceDataImage;
import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class FilePaser {
	
	/**
	 * Root of the store. Each method appends "/name/name.db" or "/name/name-version.dat" to it, so
	 * all of them must agree on this layout.
	 */
	String mapFileDirectory = "./DeviceConfigMap/DeviceDataImages";
	SerializedObjectImporter importer=new SerializedObjectImporter(null);
	/**
	 * These two collections are filled only by checkDataFiles and are never cleared. Repeated
	 * scans add only families not already listed.
	 */
	ArrayList<String> deviceNames=new ArrayList<String>();
	/**
	 * Maps a family name to the version taken from the first .db seen for that family, provided
	 * that version was not null.
	 */
	HashMap<String,String> deviceNamesMaxVersion=new HashMap<String, String>();
	
	/**
	 * Walks the direct children of the root folder. Plain files are only printed. For each
	 * directory D that contains D/D.db, the database is loaded and its family recorded. The whole
	 * family list is printed after every directory.
	 */
	public void checkDataFiles(){		
		File folder = new File(mapFileDirectory);
		File[] listOfFiles = folder.listFiles();
		DeviceDataDB db;
		for (int i = 0; i < listOfFiles.length; i++) 
		{
			if (listOfFiles[i].isFile()) 
			{
				System.out.println("File " + listOfFiles[i].getName());
			} 
			else if (listOfFiles[i].isDirectory()) 
			{
				System.out.println("Directory " + listOfFiles[i].getName());
				System.out.println("DB file presence: " + new File(mapFileDirectory+"/"+listOfFiles[i].getName()+"/"+listOfFiles[i].getName()+".db").exists());
				db=null;
				if(new File(mapFileDirectory+"/"+listOfFiles[i].getName()+"/"+listOfFiles[i].getName()+".db").exists()){
					 db=(DeviceDataDB) importer.importWithFilePath(mapFileDirectory+"/"+listOfFiles[i].getName()+"/"+listOfFiles[i].getName()+".db");
					System.out.println("DB dev family: "+db.getDeviceFamily()+" "+db.getDbVersion());
					// The first database seen for a family registers the name and its version.
					// Later databases of the same family do not change the stored entry.
					if(!deviceNames.contains(db.getDeviceFamily())){
						deviceNames.add(db.getDeviceFamily());
						if(db.getDbVersion()!=null)
							deviceNamesMaxVersion.put(db.getDeviceFamily(),db.getDbVersion());
					}
					else{
						if(db.getDbVersion()!=null){
							
							
							// Both the stored version and the new one are split on dots into three
							// tokens, for example "4.0.1" becomes 4, 0 and 1. The tokens are only
							// printed. Each version needs at least three dot-separated parts, or
							// nextToken throws NoSuchElementException.
							String vers=deviceNamesMaxVersion.get(db.getDeviceFamily());
							StringTokenizer st = new StringTokenizer(vers,".");
							String citMaj=st.nextToken();
							String citMin=st.nextToken();
							String dbVers=st.nextToken();
							
							System.out.println(" "+citMaj+"-"+citMin+"-"+dbVers+"||"+deviceNamesMaxVersion.get(db.getDeviceFamily()));
							
							st = new StringTokenizer(db.getDbVersion(),".");
							String dbcitMaj=st.nextToken();
							String dbcitMin=st.nextToken();
							String dbdbVers=st.nextToken();
							
							System.out.println(" "+dbcitMaj+"-"+dbcitMin+"-"+dbdbVers+"||"+deviceNamesMaxVersion.get(db.getDeviceFamily()));
							
						}
					}
				}
				System.out.println("DEVICE DEFINITIONS");
				for(int j=0;j<deviceNames.size();j++)
					System.out.println(deviceNames.get(j));
				
								
					
			}
		}			
		
	}
	
	public ArrayList<String> getDeviceNames() {
		return deviceNames;
	}
	
	/**
	 * Returns the deserialized name/name.db, or null when that file does not exist.
	 */
	public DeviceDataDB getDataBase(String name){
		
		File f=new File(mapFileDirectory+"/"+name+"/"+name+".db");
		if(f.exists()){
			SerializedObjectImporter importer=new SerializedObjectImporter(null);
			return (DeviceDataDB) importer.importWithFilePath(mapFileDirectory+"/"+name+"/"+name+".db");
			
		}		
		return null;
		
	}
	
	/**
	 * Creates a database with placeholder firmware bounds "-.-" and version "4.0.1". mkdir creates
	 * only the last folder level, so the root folder must already exist.
	 */
	public void createDB(String name){
		
		DeviceDataDB db=new DeviceDataDB();
		db.setDeviceFamily(name);
		db.setFwMaxVersion("-.-");
		db.setFwMinVersion("-.-");
		db.setDbVersion("4.0.1");
		
		File f=new File(mapFileDirectory+"/"+name);
		if(!f.exists()){
			f.mkdir();
		}
		SerializedObjectExporter exporter=new SerializedObjectExporter(null);
		exporter.exportToFilePath(db, mapFileDirectory+"/"+name+"/"+name+".db");
		
		
		
		
	}
	
	/**
	 * Writes the image only when the family's .db exists and no image file yet exists for devImg's
	 * firmware version. An existing image is therefore left untouched.
	 */
	public void createNewConfiguration(String dbname,DeviceDataImage devImg){
		File f=new File(mapFileDirectory+"/"+dbname+"/"+dbname+".db");
		if(f.exists()){
			
			 f=new File(mapFileDirectory+"/"+dbname+"/"+dbname+"-"+devImg.getFwVersion()+".dat");
			 if(!f.exists()){
				 System.out.println("CREATING NEW DATA IMAGE");
				 SerializedObjectExporter exporter=new SerializedObjectExporter(null);
				 exporter.exportToFilePath(devImg, mapFileDirectory+"/"+dbname+"/"+dbname+"-"+devImg.getFwVersion()+".dat");				
			 }
			
			
			
		}	
		
	}
	
	// true when no data image exists yet for this version
	public boolean checkExistingConfig(String dbname,String vers){
		// For example, dbname "X" and vers "1.2" check for X/X-1.2.dat.
		File f2=new File(mapFileDirectory+"/"+dbname+"/"+dbname+"-"+vers+".dat");
		if(!f2.exists()){
			return true;
		}
		return false;
		
	}
	
	/**
	 * A null dbname gives an empty list. Otherwise every file whose name contains ".dat" anywhere
	 * is deserialized. It is kept only if its runtime class is exactly DeviceDataImage, so
	 * subclasses are excluded. The list holds file names, not paths.
	 */
	public ArrayList<String> getDBImagesList(String dbname){
		ArrayList<String> deviceIamge=new ArrayList<String>();
		if(dbname!=null){
			File folder = new File(mapFileDirectory+"/"+dbname);
			File[] listOfFiles = folder.listFiles();
			SerializedObjectImporter importer;
			Object o;
			for (int i = 0; i < listOfFiles.length; i++) 
			{
				System.out.println(i+" : "+listOfFiles[i].getName());
				if(listOfFiles[i].getName().contains(".dat")){
					importer=new SerializedObjectImporter(null);
					o=importer.importWithFilePath(mapFileDirectory+"/"+dbname+"/"+listOfFiles[i].getName());
					if(o.getClass().equals(DeviceDataImage.class)){
						System.out.println("IMAGE FILE: "+i+" : "+listOfFiles[i].getName());
						deviceIamge.add(listOfFiles[i].getName());
						
					}
						
						
				}
			}
		}
		
		return deviceIamge;
		
	}
	
	/**
	 * Returns the full relative path of the image when it exists, otherwise null. This lets
	 * callers pass the result straight to a file-path importer.
	 */
	public  String checkpath(String dbname,String imageName){
		
		File f=new File(mapFileDirectory+"/"+dbname+"/"+imageName);
		if(f.exists())
			return mapFileDirectory+"/"+dbname+"/"+imageName;
		return null;
	}
	
	/**
	 * Writes to the same name/name.db path that getDataBase reads, replacing the family's stored
	 * database.
	 */
	public void exportDataBase(String db,DeviceDataDB dbdev){		
		SerializedObjectExporter exporter=new SerializedObjectExporter(null);
		exporter.exportToFilePath(dbdev, mapFileDirectory+"/"+db+"/"+db+".db");		
	}
}
