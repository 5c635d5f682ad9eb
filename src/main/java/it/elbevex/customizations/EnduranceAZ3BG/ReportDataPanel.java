/*
 * Swing form that edits the CollaudoData record held by the shared TemTestReportHandler and saves
 * it as a serialized file in the handler's test directory. The constructor places every widget at
 * fixed coordinates and groups order number, starting P.N. and quantity as the mandatory fields.
 * On the first confirm, checkDataInput creates the record and its file name. Each confirm then
 * copies the form into the record with gatherInputs, writes the record back to the form with
 * fillInputs, and exports it. importData loads an existing file into the same record and form, so
 * a later confirm overwrites that file.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import it.elbevex.customizations.TemTestReport.CollaudoData;
import it.elbevex.customizations.TemTestReport.TemTestReportHandler;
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

public class ReportDataPanel extends JPanel {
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
	 * Shared with the owning frame. A null dataCollaudo means no record exists yet, and
	 * checkDataInput uses that to decide between creating a record and saving the current one.
	 */
	TemTestReportHandler reportHandler;
	/**
	 * File name under testDirecory. It is set either by checkDataInput for a new record or by
	 * importData, and it is reused on every later save, so repeated confirms overwrite the same
	 * file.
	 */
	private String fileSel;
	public ReportDataPanel(TemTestReportHandler reportHandler){
		this.reportHandler = reportHandler;
		// With a null layout, every child needs the setBounds calls below. The fixed 500x480 size
		// is what the frame reads when it resizes itself to fit this panel.
		setLayout(null);
		setSize(500, 480);

		// Index 0 is a "-" placeholder, followed by the strings "1" to "31". Because the entries
		// are strings, gatherInputs stores values such as "7" and fillInputs selects them again by
		// the same string.
		DefaultComboBoxModel<String> listDayModel = new DefaultComboBoxModel<>();
		listDayModel.addElement("-");
		for (int i = 0; i < 31; i++) {
			listDayModel.addElement(Integer.toString(i + 1));
		}

		DefaultComboBoxModel<String> listMonthmodel = new DefaultComboBoxModel<>();
		listMonthmodel.addElement("-");
		for (int i = 0; i < 12; i++) {
			listMonthmodel.addElement(Integer.toString(i + 1));
		}

		// Only the year is taken from the clock, as the default for textFieldYear. Day and month
		// start on "-".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);

		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder("TitledBorder.border"), "CAMPI OBBLIGATORI (USATI PER IDENTIFICARE IL FILE DI COLLAUDO)",
				TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		panel.setBounds(2, 39, 480, 125);
		add(panel);
		panel.setLayout(null);

		textFieldOperatore = new JTextField();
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
		// The "0" defaults parse as longs, so the mandatory checks in checkDataInput pass even if
		// the user leaves these fields untouched.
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
		add(btnConferma);

		JPanel panel_1 = new JPanel();
		panel_1.setBounds(10, 175, 349, 168);
		add(panel_1);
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
		add(panel_2);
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
		add(panel_3);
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

		listDay = new JComboBox<>();
		listDay.setBounds(39, 36, 62, 20);
		panel_3.add(listDay);
		listDay.setModel(listDayModel);

		listMonth = new JComboBox<>();
		listMonth.setBounds(39, 69, 62, 20);
		panel_3.add(listMonth);
		listMonth.setModel(listMonthmodel);

		textFieldYear = new JTextField();
		textFieldYear.setBounds(40, 102, 61, 20);
		panel_3.add(textFieldYear);
		textFieldYear.setColumns(10);
		// The year text is stored as typed and is never checked as a number.
		textFieldYear.setText(Integer.toString(year));

		btnBack = new JButton("<-");
		btnBack.setBounds(407, 11, 75, 23);
		add(btnBack);

	}



	/**
	 * Validation runs only while no record exists. All four mandatory fields must be non-empty,
	 * and order number, P.N. and quantity must parse as long. On failure the record stays null,
	 * which the frame's confirm listener uses to keep the form on screen. Once a record exists,
	 * whether imported or created by an earlier confirm, the checks are skipped and the form is
	 * saved directly.
	 */
	public void checkDataInput() {
		SerializedObjectExporter exp = new SerializedObjectExporter(null);
		if (reportHandler.dataCollaudo == null) {
			// For example, a quantity of "2a" fails checkLong, so the button turns red and nothing
			// is saved.
			if (checkNotNullAndNotEmpty(textFieldOperatore.getText()) && checkNotNullAndNotEmpty(textFieldQn.getText()) && checkNotNullAndNotEmpty(textFieldPn.getText()) && checkNotNullAndNotEmpty(textFieldOrdN.getText()) &&
					checkLong(textFieldPn.getText()) && checkLong(textFieldOrdN.getText()) && checkLong(textFieldQn.getText())) {
				btnConferma.setBorder(new LineBorder(Color.green));
				reportHandler.dataCollaudo = new CollaudoData();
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
				// The new file's number is the count returned by enumerateTests plus one. With a
				// count of 4, order "123", P.N. "10" and quantity "2", fileSel becomes
				// "TEST#5-ORDINE- 123 -PN- 10 -QN- 2".
				int collaudi = TemTestReportHandler.enumerateTests();
				collaudi++;
				fileSel="TEST#" + Integer.toString(collaudi) + "-"+"ORDINE- " + textFieldOrdN.getText() + " -" + "PN- " + textFieldPn.getText() + " -" + "QN- " + textFieldQn.getText(); 
			} else {
				btnConferma.setBorder(new LineBorder(Color.red));
				// no test data exists yet, nothing to gather or save
				return;
			}
		}
		// gatherInputs overwrites every field, including those just set above, so the exported
		// record always matches the form. fillInputs then writes the same values back to the
		// widgets.
		gatherInputs();
		fillInputs();
		// The path is testDirecory + "/" + fileSel, the same form importData reads from.
		exp.exportToFilePath(reportHandler.dataCollaudo, TemTestReportHandler.testDirecory+"/"+fileSel);
	}

	/**
	 * Only null and "" are rejected. A string of spaces counts as filled.
	 */
	public boolean checkNotNullAndNotEmpty(String s) {
		if (s != null && !s.equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}
	/**
	 * Long.parseLong accepts an optional leading sign and rejects empty text, surrounding spaces
	 * and decimals. So "-3" passes, while "3.0" and " 3" fail.
	 */
	public boolean checkLong(String s) {
		try {
			Long.parseLong(s);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * The name is stored first so that the next checkDataInput saves back to this file. The cast
	 * throws ClassCastException if the file holds another type. Call this only after
	 * pannelloCollaudo, because that method clears the form.
	 */
	public void importData(String fileSel) {
		this.fileSel =fileSel;
		SerializedObjectImporter importer = new SerializedObjectImporter(null);
		Object o = importer.importWithFilePath(TemTestReportHandler.testDirecory+"/"+fileSel);
		CollaudoData dataCollaudo = (CollaudoData)o;
		reportHandler.dataCollaudo=dataCollaudo;
		fillInputs();
	}
	/**
	 * Needs a non-null record. For the non-editable combo boxes, setSelectedItem changes the
	 * selection only when the stored string is one of the model's entries.
	 */
	public void fillInputs(){
		textFieldOrdN.setText(reportHandler.dataCollaudo.orderNumber);
		textFieldOperatore.setText(reportHandler.dataCollaudo.operator);
		textFieldPn.setText(reportHandler.dataCollaudo.startPN);
		textFieldQn.setText(reportHandler.dataCollaudo.quantity);
		textFieldAccessory.setText(reportHandler.dataCollaudo.accessories);
		textAreaClient.setText(reportHandler.dataCollaudo.customer);
		textFieldMotorCode.setText(reportHandler.dataCollaudo.motorCode);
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
	 * The inverse of fillInputs over the same fields. It needs a non-null record, and the combo
	 * selections are cast to String because both models hold only strings.
	 */
	public void gatherInputs(){
		reportHandler.dataCollaudo.accessories = textFieldAccessory.getText();
		reportHandler.dataCollaudo.customer = textAreaClient.getText();
		reportHandler.dataCollaudo.motorCode = textFieldMotorCode.getText();
		reportHandler.dataCollaudo.operator = textFieldOperatore.getText();
		reportHandler.dataCollaudo.orderDateM = (String) listMonth.getSelectedItem();
		reportHandler.dataCollaudo.orderDateD = (String) listDay.getSelectedItem();
		reportHandler.dataCollaudo.orderDateY = textFieldYear.getText();
		reportHandler.dataCollaudo.orderNumber = textFieldOrdN.getText();
		reportHandler.dataCollaudo.plateAmps = textFieldAmpere.getText();
		reportHandler.dataCollaudo.plateDuty = textFieldDuty.getText();
		reportHandler.dataCollaudo.plateNm =textFieldNm.getText();
		reportHandler.dataCollaudo.plateRPM = textFieldRpm.getText();
		reportHandler.dataCollaudo.plateVbus =textFieldVolts.getText();
		reportHandler.dataCollaudo.plateWatt =textFieldWatt.getText();
		reportHandler.dataCollaudo.quantity= textFieldQn.getText();
		reportHandler.dataCollaudo.startPN=textFieldPn.getText();
		reportHandler.dataCollaudo.orderReference=textFieldRef.getText();
	}
	/**
	 * The frame calls this each time the form is shown. The "0" defaults again satisfy the numeric
	 * checks.
	 */
	public void clearInputs(){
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
	 * These three fields make up the file name built in checkDataInput. The frame locks them when
	 * an existing file is resumed and unlocks them for a new procedure.
	 */
	public void setMandatoryFieldLock(boolean b) {
		textFieldOrdN.setEnabled(b);
		textFieldPn.setEnabled(b);
		textFieldQn.setEnabled(b);
	}
}
