/*
 * Swing strip where the user types a part number. The CONFIRM button gets no listener here, while
 * CHECK is wired inside the constructor. CHECK loads the TestReportData stored for that part
 * number and, if one is returned, opens a PromptMessageFrame. The frame summarises the SENSOR_DATA
 * and MOTOR_DATA entries of the record's testData map as text joined with <br> tags.
 */
package it.elbevex.customizations.TemTestReport;

import it.nornelix.NornelixInterface.UI.PromptMessageFrame;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PanelEnterPn extends JPanel {

	private static final long serialVersionUID = 8720639834417656681L;
	public JTextField textFieldPn;
	public JButton btnConfirmPn;
	public JButton btnCheck;

	/**
	 * Create the panel.
	 */
	public PanelEnterPn() {
		
		// Absolute layout: the panel and each child are positioned by explicit bounds.
		this.setBounds(21, 11, 440, 55);
		this.setLayout(null);
		
		textFieldPn = new JTextField();
		textFieldPn.setBounds(146, 8, 158, 20);
		this.add(textFieldPn);
		textFieldPn.setColumns(10);
		
		JLabel lblNewLabel_8 = new JLabel("Enter Part Number");
		lblNewLabel_8.setBounds(10, 11, 126, 14);
		this.add(lblNewLabel_8);
		
		btnConfirmPn = new JButton("CONFIRM");
		btnConfirmPn.setBounds(314, 7, 89, 23);
		this.add(btnConfirmPn);
		
		JLabel lblNewLabel_9 = new JLabel("(...enter zero to use utils without saving reports...)");
		lblNewLabel_9.setBounds(10, 36, 304, 14);
		
		btnCheck = new JButton("CHECK");
		btnCheck.setBounds(314, 34, 89, 19);
		this.add(btnCheck);
		
		btnCheck.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				TestReportData data;
				
				SerializedObjectImporter importer = new SerializedObjectImporter(null);
				// The path is testDirecoryData, "/", the raw field text and ".dat", so part number
				// 1234 reads testDirecoryData/1234.dat; the text is used as typed.
				data = (TestReportData) importer.importWithFilePath(TemTestReportHandler.testDirecoryData + "/" + textFieldPn.getText() + ".dat");
				
				// When the importer returns null, no window opens.
				if(data != null) {
					
					// These start empty so the message still builds when SENSOR_DATA is absent.
					String exitus = "";
					String tolerance = "";
					String plus = "";
					String minus = "";
					String sensor = "";
					
					// Entries are looked up by fixed string keys and cast; a missing key gives
					// null and leaves the sensor strings empty.
					SensorData ds = (SensorData) data.testData.get("SENSOR_DATA");
					if(ds != null ) {
						// In this pattern KK is the hour from 0 to 11, a is the AM/PM marker and Z
						// is the numeric zone offset, such as +0100.
						exitus = ds.exitus + " <br> DATE: " + new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(ds.date);
						tolerance = ds.tolerance;
						plus = ds.hallDisplacementCw;
						minus = ds.hallDisplacementCCw;
						// The index displacement is appended to the CCW line, so it appears in the
						// message under the CCW mean error.
						minus = minus + " <br>Index disp: " + ds.indexDisplacement;
						sensor = ds.sensor;
					}
					
					String motorData;
					
					MotorData dm = (MotorData) data.testData.get("MOTOR_DATA");
					if(dm != null ) {
						motorData = "MOTORE - COLLAUDO PRESENTE" + 
								"<br> esito: " + dm.exitus + 
								" <br> DATE: " + new SimpleDateFormat("MM/dd/yyyy KK:mm a Z").format(dm.date) + 
								" <br> [A] CCW: " + dm.ArmsCCw + 
								" <br> [A] CW: " + dm.ArmsCw + 
								"  <br> [A] MAX: " + dm.ArmsMax + 
								"<br> [RPM] CCW: " + dm.speedCCw + 
								"<br> [RPM] CW: " + dm.speedCw + 
								"<br> [V] CCW: " + dm.vBusCCw + 
								"<br> [V] CW: " + dm.vBusCw + 
								"<br> [A] Tol." + dm.ArmsTol + 
								"<br> Esito A CCW: " + dm.exitusArmsCCw +
								"<br> Esito A CW: " + dm.exitusArmsCw + 
								"<br> Esito speed CCW: " + dm.exitusSpeedCCw +
								"<br> Esito speed CW: " + dm.exitusSpeedCw + 
								"<br> Esito Vbus CCW: " + dm.exitusVbusCCw + 
								"<br> Esito Vbus CW: " + dm.exitusVbusCw + 
								"<br> % Time sample: " + dm.percSample + 
								"<br> Run time: " + dm.runTime + 
								"<br> Speed ref: " + dm.speedRef + 
								"<br> Speed tol: " + dm.speedTol + 
								"<br> vbus ref: " + dm.vbusRef + 
								"<br> vbus tol: " + dm.vbusTol;
					}
					else {
						// Without MOTOR_DATA, the sensor part is still shown, followed by this
						// not-present line.
						motorData = "MOTORE - COLLAUDO NON PRESENTE";
					}
						
					PromptMessageFrame prompt = new PromptMessageFrame("SENSORE - DATO PRESENTE"
							+ " <br>esito: " + exitus + "<br> Sensor: " + sensor + " <br>tolerance: " 
							+ tolerance + "<br> CW Mean err: " + plus + "<br> CCW Mean err: " 
							+ minus + " <br><br>" + motorData);
					prompt.resizeFrame(400, 600);
					prompt.setVisible(true);
					
				}
				
			}});
		
	}
}
