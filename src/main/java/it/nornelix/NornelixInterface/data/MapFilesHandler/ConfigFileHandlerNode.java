package it.nornelix.NornelixInterface.data.MapFilesHandler;

import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;
import it.nornelix.tctdata.application.data.DeviceParamMap;
import it.nornelix.tctdata.application.data.ParameterViewConfigDataExtendable;
import it.syviro.utils.ListFileEnumerator;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class ConfigFileHandlerNode {

	public final static String parameterConfigFilePath = "DeviceConfigMap/Maps/";
	

	ListFileEnumerator listFile;
	
	public HashMap<String, ParameterViewConfigDataExtendable> dataConfigs = new HashMap<String, ParameterViewConfigDataExtendable>();
	
	public File[] listOfFiles;

	private SerializedObjectImporter serializedImporter;

	private DeviceParamMap deviceMap;

	public ConfigFileHandlerNode(JFrame frame){
		serializedImporter = new SerializedObjectImporter(frame);
		listFile = new ListFileEnumerator(parameterConfigFilePath);
	}
	
	public void importFiles(){
		//creates list of files
		listOfFiles = listFile.enumerateFilesInFolder();
		//instantiate file by file
		ParameterViewConfigDataExtendable configTemp; 
		for (int i = 0; i < listOfFiles.length; i++) {
			if (listOfFiles[i].isFile()) {

				configTemp = new ParameterViewConfigDataExtendable();
				configTemp =(ParameterViewConfigDataExtendable) serializedImporter.importWithFilePath(parameterConfigFilePath+listOfFiles[i].getName());
				
				String tempName = configTemp.getConfigName();

				ParameterViewConfigDataExtendable ret = dataConfigs.put(tempName, configTemp);
				if(ret != null ){
					System.out.println(this.getClass().toString() + "WARN: Multiple configuration matches");
				}

			} else if (listOfFiles[i].isDirectory()) {

				System.out.println("Directory " + listOfFiles[i].getName());
			}
		}
	}
	
	public void  imporConfigtFile(String filename){
		deviceMap = (DeviceParamMap) serializedImporter.importWithFilePath(parameterConfigFilePath+filename);
		System.out.println(">> "+ this.getClass().toString()+ ": Importing device data structure ");
		checkConfigs(deviceMap, filename);
	}
	
	public HashMap<String, ParameterViewConfigDataExtendable> getDataconfigs() {
		return dataConfigs;
	}

	public ParameterViewConfigDataExtendable getDataconfig(String name) {
		return dataConfigs.get(name);
	}

	//INNER CLASS
	class ErrorFrame extends JFrame{
		private static final long serialVersionUID = 1L;

		ImageLoaderNornelix imgload = new ImageLoaderNornelix();
		
		JLabel label1;
		Font lblFont = new Font("Tahoma", Font.PLAIN, 12);
		String filename = new String();

		JButton exit = new JButton("EXIT");
		
		public ErrorFrame(){
			this.setSize(400, 200);
			this.setResizable(false);
			this.setIconImage(imgload.logoico32.getImage());
			this.setLayout(null);
			
			label1 = new JLabel("Parameter file: " + filename + " not found");
			label1.setFont(lblFont);
			label1.setBounds(0, 20, 400, 50);
			label1.setHorizontalAlignment(SwingConstants.CENTER);
			this.getContentPane().add(label1);
			//exit button create
			exit.setBounds(150, 130, 100 , 30);
			this.getContentPane().add(exit);
			exit.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			});
			
		}
		public void setfilename(String name){
			filename = name;
			label1.setText("Parameter file: " + filename + " not found");
		}
	}
	
	public void  imporConfigFileNonSTDpath(String filename){
		DeviceParamMap configTemp; 
		
				configTemp =(DeviceParamMap) serializedImporter.importWithFilePath(filename);

		System.out.println(this.getClass().toString() + ": Importing device data structure ");
		//creating object, checking its not empty
		if(configTemp == null){
			
			//Error panel creation
			ErrorFrame error = new ErrorFrame();
			error.setVisible(true);
			
			error.setfilename(filename);
			
			error.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 - error.getWidth()/2 , 
					(int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2 - error.getHeight()/2);
			error.setAlwaysOnTop(true);
			return;
		}
		dataConfigs = configTemp.getDataStructureExt().getDataStructure();
		
	}
			

	//Prints the device map info and loads its data structure
	public void checkConfigs(DeviceParamMap configTemp, String filename) {
		
		if(configTemp == null){
			
			//Error panel creation
			ErrorFrame error = new ErrorFrame();
			error.setVisible(true);
			
			error.setfilename(filename);
			
			error.setLocation((int)Toolkit.getDefaultToolkit().getScreenSize().getWidth()/2 - error.getWidth()/2 , 
					(int)Toolkit.getDefaultToolkit().getScreenSize().getHeight()/2 - error.getHeight()/2);
			error.setAlwaysOnTop(true);
			return;
		}
		
		System.out.println(">> version: " + configTemp.configToolVersion );
		System.out.println(">> Configuration name: " + configTemp.deviceConfigName);
		System.out.println(">> Protocol name: "+configTemp.protocolName);
		
		System.out.println(">> infos: " + configTemp.getInfos());
		System.out.println(">> infos headers: " + configTemp.getInfosHeaders() );
		System.out.println(">> object keys: " + configTemp.getObjectsKey() );
		System.out.println(">> objects: " + configTemp.getMapObjects());
		
		dataConfigs = configTemp.getDataStructureExt().getDataStructure();
		
	}
	public DeviceParamMap getDeviceMap() {
		return deviceMap;
	}

}
