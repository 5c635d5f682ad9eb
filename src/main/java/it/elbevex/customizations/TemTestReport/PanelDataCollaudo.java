/*
 * Swing form that collects a test run's identifying and nameplate data into the CollaudoData
 * record held by the TemTestReportHandler, and saves that record as a serialized file. The
 * constructor places every control at fixed pixel positions and fills in defaults. On the first
 * save, checkDataInput validates the mandatory fields and builds the file name; importData instead
 * loads an existing file into the handler and the form. gatherInputs copies the form into the
 * record and fillInputs copies the record into the form, so reportHandler.dataCollaudo must be
 * non-null before either runs. The fileSel field holds the path that later saves reuse.
 */
package it.elbevex.customizations.TemTestReport;

import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.awt.Color;
import java.util.Calendar;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class PanelDataCollaudo extends JPanel {
	
	private static final long serialVersionUID = -4788162449033000222L;
	private JTextField textFieldOperatore;
	private JTextField textFieldPn;
	private JTextField textFieldMotorCode;
	private JTextField textFieldOrdN;
	private JTextField textFieldQn;
	private JTextField textFieldYear;
	private JTextField textFieldRef;
	private JTextField textFieldAccessory;
	private JTextField textFieldVolts;
	private JTextField textFieldAmpere;
	private JTextField textFieldWatt;
	private JTextField textFieldRpm;
	private JTextField textFieldDuty;
	private JTextField textFieldNm;
	public JButton btnConferma;
	public JButton btnBack;
	private JTextArea textAreaClient;
	private JComboBox<String> listDay;
	private JComboBox<String> listMonth;
	/**
	 * Owner of the dataCollaudo record this panel reads and writes; a null record tells
	 * checkDataInput that nothing has been created or loaded yet.
	 */
	TemTestReportHandler reportHandler;
	
	/**
	 * File name, relative to TemTestReportHandler.testDirecory, of the record being edited; set by
	 * the first successful checkDataInput or by importData and reused by every later save.
	 */
	private String fileSel;
	
	public PanelDataCollaudo(TemTestReportHandler reportHandler) {
		
		this.reportHandler = reportHandler;
		
		// With a null layout, each child is placed only by its setBounds call, so moving or
		// resizing a control means editing those coordinates by hand.
		this.setLayout(null);
		this.setSize(500, 480);
		
		// Create day and month list models
		DefaultComboBoxModel<String> listDayModel = new DefaultComboBoxModel<String>();
		// Index 0 holds "-" so the box can show no day. Days 1 to 31 are stored as strings, the
		// same form that gatherInputs saves and fillInputs looks up.
		listDayModel.addElement("-");
		for(int i=0;i < 31;i++) {
			listDayModel.addElement(Integer.toString(i + 1));
		}
		
		DefaultComboBoxModel<String> listMonthmodel = new DefaultComboBoxModel<String>();
		// Same pattern as the day model: "-" followed by "1" to "12".
		listMonthmodel.addElement("-");
		for(int i=0;i < 12;i++) {
			listMonthmodel.addElement(Integer.toString(i + 1));
		}
		
		
		// Current year
		Calendar c = Calendar.getInstance();
		// Read once at construction and used only as the default text of textFieldYear.
		int year = c.get(Calendar.YEAR);
		
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "CAMPI OBBLIGATORI (USATI PER IDENTIFICARE IL FILE DI COLLAUDO)", TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(2, 39, 480, 125);
		this.add(panel);
		panel.setLayout(null);
		
		textFieldOperatore = new JTextField();
		// Default operator text, so the operator check in checkDataInput passes unless the user
		// clears the field.
		textFieldOperatore.setText("TEM OPERATOR");
		textFieldOperatore.setBounds(196, 94, 274, 20);
		panel.add(textFieldOperatore);
		textFieldOperatore.setColumns(10);
		
		JLabel lblNewLabel = new JLabel("OPERATORE / COLLAUDATORE : ");
		lblNewLabel.setBounds(10, 93, 191, 23);
		panel.add(lblNewLabel);
		
		JLabel lblNumeroOrdine = new JLabel("NUMERO ORDINE");
		lblNumeroOrdine.setBounds(10, 59, 96, 23);
		panel.add(lblNumeroOrdine);
		
		textFieldOrdN = new JTextField();
		// The numeric mandatory fields start at "0", which passes both the emptiness check and
		// checkLong.
		textFieldOrdN.setText("0");
		textFieldOrdN.setBounds(116, 60, 191, 20);
		panel.add(textFieldOrdN);
		textFieldOrdN.setColumns(10);
		
		JLabel lblNewLabel_1 = new JLabel("P.N. PARTENZA");
		lblNewLabel_1.setBounds(10, 28, 107, 23);
		panel.add(lblNewLabel_1);
		
		textFieldPn = new JTextField();
		textFieldPn.setText("0");
		textFieldPn.setBounds(116, 29, 147, 20);
		panel.add(textFieldPn);
		textFieldPn.setColumns(10);
		
		JLabel lblQ = new JLabel("QUANTITA'");
		lblQ.setBounds(289, 26, 72, 23);
		panel.add(lblQ);
		
		textFieldQn = new JTextField();
		textFieldQn.setText("0");
		textFieldQn.setBounds(371, 26, 96, 20);
		panel.add(textFieldQn);
		textFieldQn.setColumns(10);
		

		btnConferma = new JButton("CONFERMA");
		btnConferma.setBounds(389, 431, 93, 38);
		this.add(btnConferma);
		
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(10, 175, 349, 168);
		this.add(panel_1);
		panel_1.setLayout(null);
		
		JLabel lblRiferimento = new JLabel("Riferimento / Ref:");
		lblRiferimento.setBounds(10, 11, 127, 23);
		panel_1.add(lblRiferimento);
		
		textFieldRef = new JTextField();
		textFieldRef.setBounds(147, 12, 191, 20);
		panel_1.add(textFieldRef);
		textFieldRef.setColumns(10);
		
		JLabel lblCodiceMotore = new JLabel("CODICE MOTORE");
		lblCodiceMotore.setBounds(10, 42, 129, 23);
		panel_1.add(lblCodiceMotore);
		
		textFieldMotorCode = new JTextField();
		textFieldMotorCode.setBounds(147, 43, 191, 20);
		panel_1.add(textFieldMotorCode);
		textFieldMotorCode.setColumns(10);
		
		textFieldAccessory = new JTextField();
		textFieldAccessory.setBounds(147, 74, 191, 20);
		panel_1.add(textFieldAccessory);
		textFieldAccessory.setColumns(10);
		
		JLabel lblAccessori = new JLabel("ACCESSORI");
		lblAccessori.setBounds(10, 73, 129, 23);
		panel_1.add(lblAccessori);
		
		JLabel lblCliente = new JLabel("CLIENTE");
		lblCliente.setBounds(10, 104, 129, 23);
		panel_1.add(lblCliente);
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(74, 108, 264, 50);
		panel_1.add(scrollPane);
		
		textAreaClient = new JTextArea();
		scrollPane.setViewportView(textAreaClient);
		
		JPanel panel_2 = new JPanel();
		panel_2.setBounds(10, 344, 378, 125);
		this.add(panel_2);
		panel_2.setLayout(null);
		
		JLabel lblRpm = new JLabel("V/Ke");
		lblRpm.setBounds(10, 24, 31, 23);
		panel_2.add(lblRpm);
		
		JLabel lblA = new JLabel("A");
		lblA.setBounds(10, 58, 31, 23);
		panel_2.add(lblA);
		
		JLabel lblWatt = new JLabel("W");
		lblWatt.setBounds(10, 92, 31, 23);
		panel_2.add(lblWatt);
		
		JLabel lblRpm_1 = new JLabel("RPM");
		lblRpm_1.setBounds(186, 24, 62, 23);
		panel_2.add(lblRpm_1);
		
		JLabel lblDuty = new JLabel("DUTY");
		lblDuty.setBounds(186, 58, 62, 23);
		panel_2.add(lblDuty);
		
		JLabel lblNm = new JLabel("Nm");
		lblNm.setBounds(186, 92, 62, 23);
		panel_2.add(lblNm);
		
		textFieldNm = new JTextField();
		textFieldNm.setBounds(258, 93, 104, 20);
		panel_2.add(textFieldNm);
		textFieldNm.setColumns(10);
		
		textFieldDuty = new JTextField();
		textFieldDuty.setBounds(258, 59, 104, 20);
		panel_2.add(textFieldDuty);
		textFieldDuty.setColumns(10);
		
		textFieldRpm = new JTextField();
		textFieldRpm.setBounds(258, 25, 104, 20);
		panel_2.add(textFieldRpm);
		textFieldRpm.setColumns(10);
		
		textFieldWatt = new JTextField();
		textFieldWatt.setBounds(61, 93, 96, 20);
		panel_2.add(textFieldWatt);
		textFieldWatt.setColumns(10);
		
		textFieldAmpere = new JTextField();
		textFieldAmpere.setBounds(61, 59, 96, 20);
		panel_2.add(textFieldAmpere);
		textFieldAmpere.setColumns(10);
		
		textFieldVolts = new JTextField();
		textFieldVolts.setBounds(61, 25, 96, 20);
		panel_2.add(textFieldVolts);
		textFieldVolts.setColumns(10);
		
		JLabel lblDatiTarga = new JLabel("DATI TARGA");
		lblDatiTarga.setBounds(61, 0, 115, 14);
		panel_2.add(lblDatiTarga);
		
		JPanel panel_3 = new JPanel();
		panel_3.setBounds(369, 164, 111, 147);
		this.add(panel_3);
		panel_3.setLayout(null);
		
		JLabel lblDataOrdine = new JLabel("reportHandler.dataCollaudo ordine");
		lblDataOrdine.setBounds(29, 0, 72, 23);
		panel_3.add(lblDataOrdine);
		
		JLabel lblNewLabel_2 = new JLabel("G.");
		lblNewLabel_2.setBounds(10, 35, 31, 23);
		panel_3.add(lblNewLabel_2);
		
		JLabel lblM = new JLabel("M.");
		lblM.setBounds(10, 69, 21, 23);
		panel_3.add(lblM);
		
		listDay = new JComboBox<String>();
		listDay.setBounds(39, 36, 62, 20);
		panel_3.add(listDay);
		// Set elements inside BOXES
		listDay.setModel(listDayModel);
		
		listMonth = new JComboBox<String>();
		listMonth.setBounds(39, 69, 62, 20);
		panel_3.add(listMonth);
		// Set elements inside BOXES
		listMonth.setModel(listMonthmodel);
		
		textFieldYear = new JTextField();
		textFieldYear.setBounds(40, 102, 61, 20);
		panel_3.add(textFieldYear);
		textFieldYear.setColumns(10);
		// Shows the construction-time year until fillInputs replaces it with the stored year.
		textFieldYear.setText(Integer.toString(year));
		
		btnBack = new JButton("<-");
		btnBack.setBounds(407, 11, 75, 23);
		this.add(btnBack);

	}
	
	/**
	 * On the first call, with no record yet, it requires operator, quantity, start P.N. and order
	 * number to be non-empty and the last three to parse as long. If any check fails it turns the
	 * confirm border red and stops; otherwise it turns the border green and creates the record and
	 * its file name. Every call that gets past this point copies the whole form into the record
	 * and writes it to testDirecory/fileSel, so later calls write to the same path without
	 * re-validating.
	 */
	public void checkDataInput() {
		
		SerializedObjectExporter exporter = new SerializedObjectExporter(null);
		
		if(reportHandler.dataCollaudo == null) {
			
			// The && chain stops at the first failure. For example, quantity "12a" is non-empty
			// but fails checkLong, so the red branch runs.
			if(checkNotNullAndNotEmpty(textFieldOperatore.getText()) && checkNotNullAndNotEmpty(textFieldQn.getText()) 
												&& checkNotNullAndNotEmpty(textFieldPn.getText()) 
														 && checkNotNullAndNotEmpty(textFieldOrdN.getText()) 
																	 && checkLong(textFieldPn.getText())
																			&& checkLong(textFieldOrdN.getText()) 
																						&& checkLong(textFieldQn.getText()) ) {
					
					btnConferma.setBorder(new LineBorder(Color.green));
					// Only the core and nameplate fields are set here; gatherInputs below fills
					// the rest, including the order date, customer and reference.
					reportHandler.dataCollaudo = new CollaudoData();
					//add all the inputs
					reportHandler.dataCollaudo.operator = textFieldOperatore.getText();
					reportHandler.dataCollaudo.startPN = textFieldPn.getText();
					reportHandler.dataCollaudo.quantity = textFieldQn.getText();
					reportHandler.dataCollaudo.orderNumber = textFieldOrdN.getText();
					
					reportHandler.dataCollaudo.plateVbus = textFieldVolts.getText();
					reportHandler.dataCollaudo.plateRPM = textFieldRpm.getText();
					reportHandler.dataCollaudo.plateAmps = textFieldAmpere.getText();
					reportHandler.dataCollaudo.plateWatt = textFieldWatt.getText();
					reportHandler.dataCollaudo.plateNm = textFieldNm.getText();
					reportHandler.dataCollaudo.plateDuty = textFieldDuty.getText();
					
					// The sequence number is one more than enumerateTests returns, read before
					// this record is written.
					int collaudi = TemTestReportHandler.enumerateTests() + 1;
					
					// With sequence 3, order 15, P.N. 100 and quantity 4, the name is
					// "TEST#3-ORDINE- 15 -PN- 100 -QN- 4"; the spaces around each value come from
					// the literals.
					fileSel = "TEST#" + Integer.toString(collaudi) + "-" + "ORDINE- " + textFieldOrdN.getText() + " -" + "PN- " + textFieldPn.getText() + " -" + "QN- " + textFieldQn.getText();
			}
			else {
				btnConferma.setBorder(new LineBorder(Color.red));
				// Returning here leaves dataCollaudo null, so the next call validates again and
				// nothing is written.
				return;
			}
		}
		
		// gather all entered data
		gatherInputs();
		// Refilling right after gatherInputs makes the form show exactly what was stored. The
		// record is then exported to the path built from testDirecory, "/" and fileSel.
		fillInputs();
		// save dat collaudo
		exporter.exportToFilePath(reportHandler.dataCollaudo, TemTestReportHandler.testDirecory + "/" + fileSel);
		
	}
	
	public boolean checkNotNullAndNotEmpty(String text) {
		
		// Comparing to "" with equalsIgnoreCase is only an emptiness test, so a string of spaces
		// counts as filled.
		if(text != null && !text.equalsIgnoreCase("")) {
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Accepts what Long.parseLong accepts: an optional sign followed by decimal digits within long
	 * range. "007" and "-5" pass; "1.5", " 5", "" and null fail.
	 */
	public boolean checkLong(String text) {
			
		try {
			Long.parseLong(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public void importData(String fileSel) {
		this.fileSel = fileSel;
		SerializedObjectImporter importer = new SerializedObjectImporter(null);
		Object loaded = importer.importWithFilePath(TemTestReportHandler.testDirecory + "/" + fileSel);
		// The cast throws ClassCastException if the file holds an object of another type.
		CollaudoData dataCollaudo = (CollaudoData) loaded;
		// Once the handler holds this record, later checkDataInput calls skip validation and save
		// back to this same fileSel.
		reportHandler.dataCollaudo = dataCollaudo;
		fillInputs();
		
	}
	
	public void fillInputs() {
		
		textFieldOrdN.setText(reportHandler.dataCollaudo.orderNumber);
		textFieldOperatore.setText(reportHandler.dataCollaudo.operator);
		textFieldPn.setText(reportHandler.dataCollaudo.startPN);
		textFieldQn.setText(reportHandler.dataCollaudo.quantity);
		textFieldAccessory.setText(reportHandler.dataCollaudo.accessories);
		textAreaClient.setText(reportHandler.dataCollaudo.customer);
		textFieldMotorCode.setText(reportHandler.dataCollaudo.motorCode);
		// These boxes are never made editable, so setSelectedItem changes the selection only when
		// the stored string matches an entry, such as "-" or "7".
		listMonth.setSelectedItem(reportHandler.dataCollaudo.orderDateM);
		listDay.setSelectedItem(reportHandler.dataCollaudo.orderDateD);
		textFieldYear.setText(reportHandler.dataCollaudo.orderDateY);
		textFieldAmpere.setText(reportHandler.dataCollaudo.plateAmps);
		textFieldDuty.setText(reportHandler.dataCollaudo.plateDuty);
		textFieldNm.setText(reportHandler.dataCollaudo.plateNm);
		textFieldRpm.setText(reportHandler.dataCollaudo.plateRPM);
		textFieldVolts.setText(reportHandler.dataCollaudo.plateVbus);
		textFieldWatt.setText(reportHandler.dataCollaudo.plateWatt);
		textFieldRef.setText(reportHandler.dataCollaudo.orderReference);
	}
	
	/**
	 * Overwrites every form-backed field of the record, including the mandatory ones, so edits
	 * made after the first save are kept even though validation no longer runs.
	 */
	public void gatherInputs() {
		
		reportHandler.dataCollaudo.accessories = textFieldAccessory.getText();
		reportHandler.dataCollaudo.customer = textAreaClient.getText();
		reportHandler.dataCollaudo.motorCode = textFieldMotorCode.getText();
		reportHandler.dataCollaudo.operator = textFieldOperatore.getText();
		
		// The selected item is the model string itself, so an untouched box stores "-".
		reportHandler.dataCollaudo.orderDateM = (String) listMonth.getSelectedItem();
		reportHandler.dataCollaudo.orderDateD = (String) listDay.getSelectedItem();
		reportHandler.dataCollaudo.orderDateY = textFieldYear.getText();
		
		reportHandler.dataCollaudo.orderNumber = textFieldOrdN.getText();
		
		reportHandler.dataCollaudo.plateAmps = textFieldAmpere.getText();
		reportHandler.dataCollaudo.plateDuty = textFieldDuty.getText();
		reportHandler.dataCollaudo.plateNm = textFieldNm.getText();
		reportHandler.dataCollaudo.plateRPM = textFieldRpm.getText();
		reportHandler.dataCollaudo.plateVbus = textFieldVolts.getText();
		reportHandler.dataCollaudo.plateWatt = textFieldWatt.getText();
		reportHandler.dataCollaudo.quantity = textFieldQn.getText();
		reportHandler.dataCollaudo.startPN = textFieldPn.getText();
		reportHandler.dataCollaudo.orderReference = textFieldRef.getText();
	}
	
	/**
	 * Resets the numeric fields to "0" and the operator to a placeholder, and empties the optional
	 * fields; it leaves reportHandler.dataCollaudo untouched.
	 */
	public void clearInputs() {
		textFieldOrdN.setText("0");
		textFieldOperatore.setText("OPERATOR NAME");
		textFieldPn.setText("0");
		textFieldQn.setText("0");
		textFieldAccessory.setText("");
		textAreaClient.setText("");
		textFieldMotorCode.setText("");
		listMonth.setSelectedItem("");
		listDay.setSelectedItem("");
		textFieldYear.setText("");
		textFieldAmpere.setText("");
		textFieldDuty.setText("");
		textFieldNm.setText("");
		textFieldRpm.setText("");
		textFieldVolts.setText("");
		textFieldWatt.setText("");
		textFieldRef.setText("");
	}
	
	/**
	 * These are the three values that checkDataInput puts into the file name; passing false stops
	 * the user from editing them.
	 */
	public void setMandatoryFieldLock(boolean enabled) {
		textFieldOrdN.setEnabled(enabled);
		textFieldPn.setEnabled(enabled);
		textFieldQn.setEnabled(enabled);
	}
}
