/*
 * Writes text to a file whose path is the given base with ".txt" appended. openFile must be called
 * before any write or closeFile, since it creates the writer; with append false the existing
 * content is replaced. Each write flushes at once, so text reaches the file without waiting for
 * closeFile.
 */
package it.syviro.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class TxtFileHandler {

	private String filePath;
	private File txtFile;
	private PrintWriter fileWriter;
	
	public TxtFileHandler(String filePath){
		this.filePath =filePath; 
		
	}
	
	
	public void openFileWithPrompt(){
		
	}
	
	public void openFile(boolean append){
		txtFile    = new File(filePath + ".txt");
		
		if(txtFile .exists() == false){
	   	     try {
					txtFile .createNewFile();
				} catch (IOException e) {
					System.out.println(this.getClass()+"Can't create file");	
				}
		}
		try {
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(	txtFile, append	)));
		} catch (IOException e) {
			// On failure the writer field keeps its previous value, which is null on first use, so
			// later writes throw.
			System.out.println(this.getClass()+"Can't create file writer");
		}
		
	}
	public void writeTofile( String s){
		fileWriter.write(s);
		// PrintWriter reports write errors through checkError rather than exceptions.
		fileWriter.flush();
	}
	
	public void writeLineTofile( String s){
		fileWriter.write(s);
		fileWriter.write(new String("\n"));
		fileWriter.flush();
	}
	/**
	 * On a PrintWriter, append produces the same output as write.
	 */
	public void appendLineTofile( String s){
		fileWriter.append(s);
		fileWriter.append(new String("\n"));
		fileWriter.flush();
	}
	
	public void closeFile(){
		
		fileWriter.close();
	}
}
