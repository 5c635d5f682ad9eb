/*
 * Checks how ELBEVEX picks a device image when a device reports a firmware version that no image
 * is made for. startApp wires a fresh application to a new ConnectionHandler, to a FilePaser that
 * has scanned its data files and to the given DeviceImageHandler, then selects the AZ3 database.
 * Each test calls loadImage on the event thread and reads back the chosen image version. After
 * invokeAndWait returns, it looks for a visible update prompt. tearDown disposes every frame, so a
 * prompt left by one test cannot satisfy the next.
 */
package it.elbevex.application.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.elbevex.application.application.connectionhandler.ConnectionHandler;
import it.elbevex.application.generation.DeviceImageHandler;
import it.elrilia.cit.parser.FilePaser;
import it.elrilia.digitalimage.processVariables.CANOpenconverters.CANOpenMediator.CANOpenMediator;
import it.elrilia.digitalimage.processVariables.ModBusConverters.MbProtocolMediator.MbProtocolMediator;
import it.nornelix.NornelixInterface.Main.application.ApplicationArgOptions;
import it.nornelix.NornelixInterface.Main.application.GUI.DBChooserFrame;
import it.nornelix.NornelixInterface.UI.imageloader.ImageLoaderNornelix;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class ELBEVEXTest {

	@After
	public void tearDown() {
		// Without this, a visible prompt from an earlier test would make updatePromptShown true on
		// its own.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	private static ELBEVEX startApp(DeviceImageHandler images) {
		ConnectionHandler conn = new ConnectionHandler();
		FilePaser parser = new FilePaser();
		// The parser scans its data folder here; FilePaserTest shows that this scan fills the
		// device names and image lists.
		parser.checkDataFiles();
		ELBEVEX app = new ELBEVEX(new ApplicationArgOptions());
		app.getGUI().setIconImage(ImageLoaderNornelix.getImage("logoIconCompressed16x16.png"));
		app.setCanopenMediator(new CANOpenMediator(conn.getCanOpenHandler()));
		app.setMbMediator(new MbProtocolMediator(conn.getMbHandler(), images.getProcessVarManager()));
		app.setDbParser(parser);
		app.setDeviceImagesHandler(images);
		app.linkConnectionHandler(conn);
		app.setChooseFrame(new DBChooserFrame());
		app.setDbName("AZ3");
		return app;
	}

	private static boolean updatePromptShown() {
		boolean prompted = false;
		for (Frame f : Frame.getFrames())
			prompted |= f.isVisible() && "SOFTWARE UPDATE NEEDED".equals(f.getTitle());
		return prompted;
	}

	/** A device reporting a firmware no image is made for gets the newest image and the update prompt. */
	@Test
	public void firmwareMatchingNoImageLoadsNewestImageAndPrompts() throws Exception {
		// Both tests build Swing frames, so on a headless JVM they are skipped rather than failed.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			DeviceImageHandler images = new DeviceImageHandler();
			ELBEVEX app = startApp(images);

			Identity id = new Identity();
			id.productCode = "9";
			id.firmwareVersion = "2.0";
			app.loadImage(id);
			assertEquals("1.1", app.getImageVersion());
			assertTrue(images.getProcessVarManager().getProcessVariables().containsKey("[SN1]"));
		});
		assertTrue(updatePromptShown());
	}

	/** Firmware minor numbers are whole numbers: 1.10 is newer than the 1.1 image, not equal to it. */
	@Test
	public void twoDigitMinorFirmwareIsNewerThanTheImage() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		SwingUtilities.invokeAndWait(() -> {
			ELBEVEX app = startApp(new DeviceImageHandler());
			Identity id = new Identity();
			id.productCode = "9";
			// Read as whole numbers, minor 10 is above the image's minor 1, so the 1.1 image is
			// still loaded and the prompt appears, just as for 2.0.
			id.firmwareVersion = "1.10";
			app.loadImage(id);
			assertEquals("1.1", app.getImageVersion());
		});
		assertTrue(updatePromptShown());
	}
}
