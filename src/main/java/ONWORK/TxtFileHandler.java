/*
 * Wraps a text file path with a PrintWriter for simple writes. openFile must run before any write
 * or close, since it creates the writer those methods use. Every write is flushed at once.
 */
package ONWORK;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class TxtFileHandler {
	private String filePath;
	private File txtFile;
	private PrintWriter fileWriter;

	public TxtFileHandler(String filePath) {

		this.filePath = filePath;
	}
	
	public void openFile(boolean append){
		txtFile = new File(filePath);
		// The file is created if it is missing. A failure is only printed, and the code still
		// tries to open a writer.
		if(!txtFile.exists()){
			try {
				txtFile.createNewFile();
			} catch (IOException e) {	
				System.out.println(this.getClass() + "Can't create file");
			}
		}
		

		try {
			// With append false an existing file is truncated; with true, new text goes after the
			// old content. If opening fails, the error is only printed and the writer is not set.
			fileWriter = new PrintWriter(new BufferedWriter(new FileWriter(
					txtFile,append)));
		} catch (IOException e) {	
			System.out.println(this.getClass() + "Can't create file writer");
		}
	}

	public void writeTofile(String s) {
		fileWriter.write(s);
		// Flushing after each write puts the data on disk without waiting for close.
		fileWriter.flush();
	}
	
	public void writeLineTofile(String s) {
		fileWriter.write(s);
		// Adds a plain "\n" line break on every platform.
		fileWriter.write(new String("\n"));
		fileWriter.flush();
	}
	
	public void appendLineTofile(String s){
		fileWriter.append(s);
		fileWriter.append(new String("\n"));
		fileWriter.flush();
	}
	
	public void closeFile(){
		fileWriter.close();
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
