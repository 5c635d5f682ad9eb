/*
 * Checks that timer settings reach the INI file that ApplicationConfigHandler keeps. A snapshot of
 * that file is taken before each test and restored after it, so the real file is left as it was
 * found: its bytes are written back, or it is deleted if none existed. One test moves the
 * disconnection slider and closes the frame, whose window listener is the handler. The other
 * deletes the file and builds a handler from given data. Both read the saved value back through a
 * fresh handler built with null data.
 */
package it.nornelix.NornelixInterface.UI.Frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.elrilia.digitalimage.processVariables.DataHandlers.ProcessVariableManager;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigData;
import it.nornelix.AZ2Interface.application.fileconfig.ApplicationConfigHandler;
import it.nornelix.Modbus.communication.ModbusRtuConnectionHandler;
import it.nornelix.NornelixInterface.Main.application.routines.ModbusConnectionCheckerRoutine;

import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimersSettingsFrameTest {

	static final File INI = new File(ApplicationConfigHandler.configFileIniPath + "ConfigAZ2ini.dat");
	byte[] saved;

	@Before
	public void keepIniFile() throws IOException {
		// Null records that no file existed, which tells restoreIniFile to delete the file rather
		// than rewrite it.
		saved = INI.isFile() ? Files.readAllBytes(INI.toPath()) : null;
	}

	@After
	public void restoreIniFile() throws IOException {
		if (saved != null)
			Files.write(INI.toPath(), saved);
		else
			INI.delete();
	}

	/** Closing Advanced > Timers Settings saves its values to Az2Config/ConfigAZ2ini.dat, wired as the AZ2 application wires it. */
	@Test
	public void closingTimersSettingsSavesTheIniFile() {
		ApplicationConfigHandler handler = new ApplicationConfigHandler(null, new ApplicationConfigData());
		TimersSettingsFrame frame = new TimersSettingsFrame();
		frame.addWindowListener(handler);
		frame.addPrcManager(new ProcessVariableManager());
		frame.setData(handler.getData());
		frame.addConnectionChecker(new ModbusConnectionCheckerRoutine(new ModbusRtuConnectionHandler(), 1));
		frame.pn.getDisconnect().getSlider().setValue(2500);
		// The closing event goes through the frame's listeners, including the handler added above.
		// dispose alone would not send WINDOW_CLOSING, so the handler would never see the close.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		frame.dispose();
		assertEquals(2500, new ApplicationConfigHandler(null, null).getData().disconnectionTimerDelay);
	}

	/** Without a readable file the handler writes the settings it was given, so the next start reads them. */
	@Test
	public void missingIniFileIsWrittenFromTheGivenSettings() {
		INI.delete();
		ApplicationConfigData data = new ApplicationConfigData();
		data.modbusTimeout = 1234;
		new ApplicationConfigHandler(null, data);
		assertTrue(INI.isFile());
		assertEquals(1234, new ApplicationConfigHandler(null, null).getData().modbusTimeout);
	}
}
