/*
 * Loads a serialized object either from a given path or from a file picked in an open dialog,
 * which then goes through the same path-based load.
 */
package it.syviro.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Reads one object per file with Java serialization, the counterpart of SerializedObjectExporter;
 * errors print a stack trace and give null.
 */
public class SerializedObjectImporter {

	JFrame frame;

	public SerializedObjectImporter(JFrame frame) {
		this.frame = frame;
	}

	public Object importWithFilePath(String filepath) {
		File file = new File(filepath);
		// Missing paths and directories are reported on standard output and give null.
		if (!file.isFile()) {
			System.out.println("file not found: " + filepath);
			return null;
		}
		// The stream closes on both success and failure.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Object importWithPrompt() {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle("Import");
		fc.setCurrentDirectory(new File("."));
		fc.addChoosableFileFilter(new FileNameExtensionFilter("dat (.dat)", "dat"));
		// Index 1 is the dat filter, because the chooser lists its accept-all filter first.
		fc.setFileFilter(fc.getChoosableFileFilters()[1]);
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
			return importWithFilePath(fc.getSelectedFile().getAbsolutePath());
		}
		return null;
	}
}
