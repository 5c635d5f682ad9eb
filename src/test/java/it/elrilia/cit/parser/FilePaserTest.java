/*
 * Checks that scanning the data folder finds exactly one device family, AZ3, with exactly one
 * image file.
 */
package it.elrilia.cit.parser;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FilePaserTest {

	@Test
	public void dataFolderListsTheAz3Family() {
		FilePaser parser = new FilePaser();
		parser.checkDataFiles();
		assertEquals("[AZ3]", parser.getDeviceNames().toString());
		assertEquals("[Taurus-1.1.dat]", parser.getDBImagesList("AZ3").toString());
	}
}
