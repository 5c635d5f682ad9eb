package it.elrilia.cit.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FilePaserTest {

	@Test
	public void dataFolderListsTheAz3Family() {
		FilePaser parser = new FilePaser();
		parser.checkDataFiles();
		assertEquals("[AZ3]", parser.getDeviceNames().toString());
		assertEquals("[Taurus-1.1.dat]", parser.getDBImagesList("AZ3").toString());
	}

	@Test
	public void missingDataFolderListsNoFamily() {
		FilePaser parser = new FilePaser();
		parser.mapFileDirectory = "./no-such-folder/DeviceDataImages";
		parser.checkDataFiles();
		assertTrue(parser.getDeviceNames().isEmpty());
	}
}
