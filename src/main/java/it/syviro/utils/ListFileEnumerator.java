package it.syviro.utils;

import java.io.File;

/**
 * Lists the files and folders of one folder.
 */
public class ListFileEnumerator {

	String folder;

	public ListFileEnumerator(String folder) {
		this.folder = folder;
	}

	/** The folder's entries, or an empty array where the folder cannot be read. */
	public File[] enumerateFilesInFolder() {
		// listFiles gives null when the path is not a folder or an I/O error occurs.
		File[] files = new File(folder).listFiles();
		return files == null ? new File[0] : files;
	}
}
