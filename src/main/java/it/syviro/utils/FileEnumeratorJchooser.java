/*
 * Lets the user pick a directory in a Swing chooser, then lists the files in it. importFileList
 * shows the dialog and, on approval, stores an enumerator for the chosen path. getFileList must
 * come afterwards, since it returns null until a directory has been approved.
 */
package it.syviro.utils;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

public class FileEnumeratorJchooser {
	
	JFileChooser fc= new JFileChooser();
	JFrame frame= null;
	/**
	 * Stays null until a dialog is approved; a later cancelled dialog keeps the previous
	 * enumerator.
	 */
	ListFileEnumerator listFilenEnumerator = null;

	public FileEnumeratorJchooser(){
	}
	
	public FileEnumeratorJchooser(JFrame frame){
		this();
		this.frame = frame;
	}
	
	public void importFileList(){
		
		fc.setDialogTitle("Import file in directory");
		fc.setCurrentDirectory( new File(".") );
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Removes the "All Files" entry so only directories can be chosen.
		fc.setAcceptAllFileFilterUsed(false);
		
		int returnVal=-1;
		if (frame!= null){
			returnVal = fc.showOpenDialog(frame);
		}else{
			// Without a frame the chooser is passed as its own parent component.
			returnVal = fc.showOpenDialog(fc);
		}
		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			String fstring = file.getAbsolutePath();
						
			System.out.println(this.getClass().toString() + " path selected: " + fstring);
			System.out.println(this.getClass().toString() + " is directory: " +file.isDirectory());
			System.out.println(this.getClass().toString() + " enumerating file in Dir" );
			
			listFilenEnumerator=new ListFileEnumerator(fstring);
		}
		
		
	}
	
	
	public File[] getFileList(){
		File[] filelist=null;
		
		if (listFilenEnumerator != null){
			filelist = listFilenEnumerator.enumerateFilesInFolder();			
		}
		return filelist;
	}
	
}
