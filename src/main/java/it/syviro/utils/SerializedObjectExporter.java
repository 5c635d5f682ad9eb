/*
 * Writes an object to a file with Java serialization. exportToFilePath writes to a given path. The
 * two prompting variants first ask for a target in a save dialog and append ".dat", one of them
 * also putting a prefix before the file name. Each export opens a file stream, wraps it in an
 * object stream, writes the object and closes both. The stream fields are replaced at the start of
 * each export. I/O errors are printed rather than thrown, and only a failed file open ends an
 * export early.
 */
package it.syviro.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SerializedObjectExporter {

	ObjectOutputStream objectOutStream = null;
	FileOutputStream fileOutStream ;
	JFrame frame;
	 
	public SerializedObjectExporter(JFrame frame){
		// The frame may be null; the dialogs then fall back to the chooser as parent.
		this.frame=frame;
	}
	
	public void exportToFilePath(Object serializedObject , String filepath){
		File salva = new File(filepath);
		fileOutStream = null;
		try {
			fileOutStream = new FileOutputStream(salva);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			// The file was opened above; a failed open has already returned.
			objectOutStream= new ObjectOutputStream(fileOutStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// An object that is not Serializable makes writeObject throw an IOException, which is
			// printed before the streams are closed.
			objectOutStream.writeObject(serializedObject);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		try {
			// The object stream is closed before the file stream, so its final flush reaches the
			// open file.
			objectOutStream.close();
			fileOutStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
		
	public void exportWithPromt(Object serializedObject ){
		
		JFileChooser fc= new JFileChooser();
		
		fc.setDialogTitle("Export");
		fc.setCurrentDirectory( new File(".") );

		fc.addChoosableFileFilter(new FileNameExtensionFilter("dat (.dat)", "dat" ));
		// Index 1 is the ".dat" filter, because the accept-all filter added by default sits at
		// index 0.
		fc.setFileFilter(fc.getChoosableFileFilters()[1]);
		
		
		int returnVal=-1;
		if (frame!= null){
			returnVal = fc.showSaveDialog(frame);
		}else{
			// Without a frame an open dialog is shown instead of a save dialog.
			returnVal = fc.showOpenDialog(fc);
		}
				
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// ".dat" is always appended, so a chosen name "a.dat" becomes "a.dat.dat".
			String fstring = file.getAbsolutePath() +".dat";
						
			File salva = new File(fstring);
			fileOutStream = null;
			try {
				fileOutStream = new FileOutputStream(salva);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			try {
				objectOutStream= new ObjectOutputStream(fileOutStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				objectOutStream.writeObject(serializedObject);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			try {
				objectOutStream.close();
				fileOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void exportWithPromtAndPrefix(Object serializedObject , String prefix){
		
		JFileChooser fc= new JFileChooser();
		
		fc.setDialogTitle("Export");
		fc.setCurrentDirectory( new File(".") );

		fc.addChoosableFileFilter(new FileNameExtensionFilter("dat (.dat)", "dat" ));
		fc.setFileFilter(fc.getChoosableFileFilters()[1]);
		
		
		int returnVal=-1;
		if (frame!= null){
			returnVal = fc.showSaveDialog(frame);
		}else{
			// Without a frame an open dialog is shown instead of a save dialog.
			returnVal = fc.showOpenDialog(fc);
		}
				
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			
			String fstring = file.getAbsolutePath();
			
			System.out.println(" tokens:  "+ fstring);
			
			
			// Example: choosing /tmp/out with prefix "azzo" gives /tmp/outazzo.dat here, and the
			// replace below turns "outazzo.dat" into "azzoout.dat", giving /tmp/azzoout.dat.
			fstring =fstring+ prefix +".dat";
			// move the prefix in front of the chosen file name
			fstring=	fstring.replace(file.getName()+prefix+".dat", prefix+ file.getName() +".dat");
			System.out.println("exporting to path: " + fstring);
						
			File salva = new File(fstring);
			fileOutStream = null;
			try {
				fileOutStream = new FileOutputStream(salva);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			try {
				objectOutStream= new ObjectOutputStream(fileOutStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				objectOutStream.writeObject(serializedObject);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			try {
				objectOutStream.close();
				fileOutStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
