/*
 * Round-trips a list through SerializedObjectExporter and SerializedObjectImporter using a
 * temporary file, expecting an equal list back. Importing a path that does not exist is expected
 * to return null rather than throw.
 */
package it.syviro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SerializedObjectImporterTest {

	@Test
	public void exportedObjectReadsBack() throws Exception {
		File f = File.createTempFile("export", ".dat");
		f.deleteOnExit();
		List<String> list = new ArrayList<>(List.of("a", "b"));
		new SerializedObjectExporter(null).exportToFilePath(list, f.getPath());
		assertEquals(list, new SerializedObjectImporter(null).importWithFilePath(f.getPath()));
	}

	@Test
	public void missingFileGivesNull() {
		assertNull(new SerializedObjectImporter(null).importWithFilePath("no/such/file.dat"));
	}
}
