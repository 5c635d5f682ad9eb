/*
 * Internal-frame version of the Modbus function window with seven tabs, the same six plus a
 * save-data tab, all sharing the function object of the given master protocol. Unlike the
 * stand-alone frame it registers no response listener and has no reply area, and it makes itself
 * visible at the end of the constructor.
 */
package it.nornelix.AZ2Interface.UI.Frames.ModbusFunctionFrame;

import it.nornelix.Modbus.communication.ModbusRtuFunctionImplementation;
import it.nornelix.Modbus.communication.ModbusRtuMasterProtocolImplementation;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Finestra modbus function come JInternalFrame.
 */
public class ModbusfunctionInternalFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;
	private ModbusRtuMasterProtocolImplementation modbusRtuProtocol;

	/**
	 * Ritorna l'istanza delle funzioni modbus.
	 * @return riferimento all'istanza delle funzioni modbus.
	 */
	public ModbusRtuFunctionImplementation getModbusFunction() {
		return modbusRtuProtocol.getModbusFunction();
	}
	
	/**
	 * Ritorna il riferimento all'istanza del protocollo master.
	 * @return riferimento all'itanza del protocollo master.
	 */
	public ModbusRtuMasterProtocolImplementation getModbusRtuProtocolImpl() {
		return modbusRtuProtocol;
	}

	/**
	 * Costruttore.
	 * @param modbusProtocol riferimento istanza modbusmaster protocol.
	 */
	public ModbusfunctionInternalFrame(ModbusRtuMasterProtocolImplementation modbusProtocol) {
		JFrame.setDefaultLookAndFeelDecorated(false);
		try {
			// Switches the application-wide look and feel to the platform one before any child is
			// built, so the tabs below pick it up while components made earlier keep their old
			// look. A failure is only printed and the previous look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		// Closing only hides the frame, so it and its tabs survive and can be shown again.
		this.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
		this.setTitle("MODBUS FUNCTION PANEL--pay attention low level tool");
		this.modbusRtuProtocol = modbusProtocol;

		setSize(400, 600);
		// With a null layout the tab pane's bounds of 384 by 561 inside the 400 by 600 frame alone
		// decide its size.
		getContentPane().setLayout(null);
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(0, 0, 384, 561);
		getContentPane().add(tabbedPane);
		final WriteSingleCoilPanel wscPanel = new WriteSingleCoilPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadCoilsPanel reacCoilsPanel = new ReadCoilsPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadDeviceIDPanel readDevPanel = new ReadDeviceIDPanel(
				modbusRtuProtocol.getModbusFunction());
		final WriteSingleRegisterPanel wsrPanel = new WriteSingleRegisterPanel(
				modbusRtuProtocol.getModbusFunction());
		final ReadHoldingRegistersPanel readHoldingRegPn = new ReadHoldingRegistersPanel(
				modbusRtuProtocol.getModbusFunction());
		final WriteMultipleRegisterPanel wmrPanel = new WriteMultipleRegisterPanel(
				modbusRtuProtocol.getModbusFunction());
		final SaveDataFlashPanel saveDataPn = new SaveDataFlashPanel(
				modbusRtuProtocol.getModbusFunction());
		tabbedPane.insertTab("WSC", null, wscPanel,
				"write single coil", 0);
		tabbedPane.insertTab("RC ", null, reacCoilsPanel,
				"read coils", 1);
		tabbedPane.insertTab("WSR ", null, wsrPanel,
				"write single register", 2);
		tabbedPane.insertTab("RHR ", null, readHoldingRegPn,
				"read holding register id", 3);
		tabbedPane.insertTab("RID ", null, readDevPanel,
				"read device basic id", 4);
		tabbedPane.insertTab("WMR ", null, wmrPanel,
				"write multiple register", 5);
		tabbedPane.insertTab("SVD ", null, saveDataPn,
				"Save data on device", 6);
		setVisible(true);
	}
}
