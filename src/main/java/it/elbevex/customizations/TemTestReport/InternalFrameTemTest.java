/*
 * Hosts a Swing internal frame that switches between three test layouts and writes a PDF test
 * report from the collected data. The three layouts are sensor phasing, motor test, and motor test
 * plus phasing. The constructor builds every panel once and passes the same model handler to them.
 * Each show method clears the absolutely positioned content panel, adds and places the panels for
 * its mode, and records the mode in utilType. It also disables their controls, so every mode
 * starts from a reset state. generatePDFReport fills a PDFTestReportGenerator from SensorData,
 * MotorData and CollaudoData, then writes one file per part number.
 */
package it.elbevex.customizations.TemTestReport;

import ElraNix.A4.modules.PDFTestReportGenerator;
import ElraNix.A4.modules.PlateData;

import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class InternalFrameTemTest extends JInternalFrame {

	private static final long serialVersionUID = 4135011045788421686L;
	/**
	 * Mode codes that the show methods write into utilType; the constructor's 0 matches none of
	 * them, so it means no mode has been shown yet.
	 */
	private static final int SENSOR_PHASING=11; 
	private static final int MOTOR_TEST=12; 
	private static final int MOTOR_TEST_AND_PHASING=13;
	
	int utilType;

	boolean okToupdate = true;
	/**
	 * Each of the three show methods sets this to false when it switches layout.
	 */
	public boolean yetEnabled;
	TemPhasingModelHandler modelHnadler;
	Timer t = null;
	public PanelEnterPn DevPNPanel;
	public PanelMovementPanel movementPanel;
	public JCheckBox chckbxNewCheckBox;
	public JButton phasingNext;
	public PanelPnUnderTest PnUnderTestPanel;
	public TemTestReportHandler reportHandler;
	public MotorTestPanel motorTestPn;
	public PanelSensorPhasing phasingPanel;
	public PanelMonitor monitorPanel;
	public JPanel contentPane;
	/**
	 * Replaced by a new generator on every generatePDFReport call.
	 */
	PDFTestReportGenerator pdfGen;

	public InternalFrameTemTest(TemPhasingModelHandler modelHnadler) {
		utilType = 0;
		this.modelHnadler = modelHnadler;
		BufferedImage img = null;
		// An IOException while reading the icon is swallowed, so the frame keeps its default icon.
		try {

			img = ImageIO.read(getClass().getResource("tem_symbol-ico16x16.ico.png"));
			ImageIcon ic = new ImageIcon(img);
			setFrameIcon(ic);
		} catch (IOException e) {
		}
		// The panels are created once and reused across every mode switch; the show methods only
		// re-add and move them.
		reportHandler = new TemTestReportHandler();
		AutomaticMotorTestHandler automot = new AutomaticMotorTestHandler(modelHnadler);
		motorTestPn = new MotorTestPanel(automot);
		monitorPanel = new PanelMonitor(modelHnadler);
		DevPNPanel = new PanelEnterPn();
		phasingPanel = new PanelSensorPhasing(modelHnadler);
		PnUnderTestPanel = new PanelPnUnderTest();
		setBounds(new Rectangle(0, 0, 650, 550));
		this.setPreferredSize(new Dimension(600,550));
		setClosable(true);
		setResizable(true);
		setLayout(new BorderLayout());
		setIconifiable(true);
		setMaximizable(true);
		// The scroll pane shows scroll bars when contentPane's preferred size exceeds the frame,
		// which is why each show method sets that size.
		JScrollPane pane = new JScrollPane();
		getContentPane().add(pane, BorderLayout.CENTER);

		contentPane = new JPanel();
		// With a null layout every child keeps the bounds or location set by hand, so panels must
		// be positioned explicitly.
		contentPane.setLayout(null);
		// Here getSize() is already 650x550 from setBounds above.
		contentPane.setPreferredSize(this.getSize());
		pane.setViewportView(contentPane);
		chckbxNewCheckBox = new JCheckBox("ENABLE MOVEMENT OPERATION");
		chckbxNewCheckBox.setBounds(20, 298, 274, 23);
		phasingNext = new JButton("NEXT");
		phasingNext.setBounds(20, 470, 100, 25);
		phasingNext.setEnabled(false);

		// Receives the same NEXT button that addPhasingPanels later places on contentPane.
		movementPanel = new PanelMovementPanel(modelHnadler, phasingNext);
		// Closing only hides the frame, so its panels and state survive for the next show call.
		setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
	}

	/**
	 * Adds to contentPane without clearing it; showPhasing calls removeAll first. The
	 * sensor-selection toggle is reset to unselected, disabled and labelled CONFIRM.
	 */
	public void addPhasingPanels() {
		phasingNext.setEnabled(false);
		phasingNext.setBorder(new LineBorder(Color.black));
		contentPane.add(phasingPanel);
		contentPane.add(monitorPanel);
		contentPane.add(DevPNPanel);
		contentPane.add(movementPanel);
		contentPane.add(phasingNext);
		phasingPanel.setPhasingEnabled(false);
		phasingPanel.setSensorSelectionenabled(false);
		phasingPanel.tglbtnSensorSelection.setEnabled(false);
		phasingPanel.tglbtnSensorSelection.setSelected(false);
		phasingPanel.tglbtnSensorSelection.setText("CONFIRM");
		DevPNPanel.setVisible(true);
		utilType = SENSOR_PHASING;
	}

	/**
	 * Leaves utilType and contentPane unchanged and only returns the phasing controls to their
	 * start state.
	 */
	public void resetPhasing() {
		phasingNext.setEnabled(false);
		phasingNext.setBorder(new LineBorder(Color.black));
		phasingPanel.setSensorSelectionenabled(false);
		phasingPanel.setPhasingEnabled(false);
		movementPanel.setMovementEnabled(false);
		DevPNPanel.setVisible(true);
		PnUnderTestPanel.setVisible(false);
	}

	public void resetMotorTest() {
		motorTestPn.disableConfirm();
		motorTestPn.disableDataInput();
		motorTestPn.disableTestRoutine();
		DevPNPanel.setVisible(true);
		PnUnderTestPanel.setVisible(false);

	}

	/**
	 * The back button is right-aligned against a 650-pixel width: for example, an 80-pixel button
	 * with a right inset of 5 goes to x = 650 - 80 - 20 = 550.
	 */
	public void showPhasing(JButton back) {
		yetEnabled = false;
		contentPane.removeAll();
		addPhasingPanels();
		setSize(650, 550);
		// Keeps the current preferred width and only fixes the height at 550.
		contentPane.setPreferredSize(new Dimension((int) contentPane.getPreferredSize().getWidth(), 550));
		monitorPanel.setLocation(310, 300);
		contentPane.add(back);
		back.setLocation(650 - back.getWidth() - getInsets().right * 4, 0);
	}

	/**
	 * The motor panel's controls are disabled both before the layout changes and again after the
	 * panels are added.
	 */
	public void showMotorTest(JButton back) {
		yetEnabled = false;
		resetMotorTest();
		contentPane.removeAll();
		DevPNPanel.setVisible(true);
		utilType = MOTOR_TEST;
		contentPane.setPreferredSize(new Dimension(650, 550));
		setSize(new Dimension(600, 600));
		motorTestPn.setLocation(20, 50);
		contentPane.add(DevPNPanel);
		contentPane.add(monitorPanel);
		contentPane.add(motorTestPn);
		// The monitor is placed at an offset from the motor panel that the panel itself reports,
		// so it moves whenever the motor panel moves.
		monitorPanel.setLocation(motorTestPn.getLocation().x + motorTestPn.getOffX(),
				motorTestPn.getLocation().y + motorTestPn.getOffY());
		contentPane.add(back);
		// Uses 600 here to match the 600-pixel frame width set above.
		back.setLocation(600 - back.getWidth() - getInsets().right * 4, 0);
		motorTestPn.disableConfirm();
		motorTestPn.disableDataInput();
		motorTestPn.disableTestRoutine();
	}

	public void setPn(String startPN) {
		DevPNPanel.textFieldPn.setText(startPN);

	}

	/**
	 * Stacks the phasing panel above the motor test panel. The monitor location set first is
	 * replaced later by the position relative to motorTestPn.
	 */
	public void showMotorTestAndPhasing(JButton back) {
		yetEnabled = false;
		contentPane.removeAll();
		motorTestPn.setLocation(20, 50);
		contentPane.add(DevPNPanel);
		DevPNPanel.setVisible(true);
		utilType = MOTOR_TEST_AND_PHASING;
		contentPane.setPreferredSize(new Dimension(800, 800));
		setSize(new Dimension(700, 600));
		contentPane.add(phasingPanel);
		phasingPanel.setPhasingEnabled(false);
		phasingPanel.setSensorSelectionenabled(false);
		phasingPanel.tglbtnSensorSelection.setEnabled(false);
		phasingPanel.tglbtnSensorSelection.setSelected(false);
		phasingPanel.tglbtnSensorSelection.setText("CONFIRM");
		monitorPanel.setLocation(314, 327);
		// Keeps the x of 20 and starts the motor panel just below the phasing panel's current
		// bottom edge.
		motorTestPn.setLocation(motorTestPn.getLocation().x, phasingPanel.getY() + phasingPanel.getHeight());
		contentPane.add(monitorPanel);
		contentPane.add(motorTestPn);
		motorTestPn.disableConfirm();
		motorTestPn.disableDataInput();
		motorTestPn.disableTestRoutine();
		monitorPanel.setLocation(motorTestPn.getLocation().x + motorTestPn.getOffX(),
				motorTestPn.getLocation().y + motorTestPn.getOffY());
		contentPane.add(back);
		back.setLocation(650 - back.getWidth() - getInsets().right * 4, 0);

	}
	
	/**
	 * The batch covers startPN to startPN + quantity - 1; with startPN 1000 and quantity 5, only
	 * an under-test value of 1004 gives true. Any text that Long.parseLong rejects, including
	 * empty text, throws NumberFormatException to the caller.
	 */
	public boolean checkCollaudoFinito() {
		long quantity  = Long.parseLong(reportHandler.dataCollaudo.quantity);
		long startPn  = Long.parseLong(reportHandler.dataCollaudo.startPN);
		long last = (quantity+startPn)-1;
		long undertst = Long.parseLong(PnUnderTestPanel.textFieldPnUnderTest.getText());

		if(undertst==last)
			return true;
		return false;
	}
	
	public void updatePartNumber() {
		// Copies the entered part number into the under-test field as plain text.
		PnUnderTestPanel.textFieldPnUnderTest.setText(DevPNPanel.textFieldPn.getText());
	}
	public void generatePDFReport(SensorData sd,MotorData md,CollaudoData cd,String pn) {
		pdfGen  = new PDFTestReportGenerator();
		pdfGen.setModuleHeaderCode("M.06.HE");
		pdfGen.setModuleName("MODULO COLLAUDO MOTORE");
		pdfGen.setModuleInternalReference("M.06.HE");
		pdfGen.setOperatorName(cd.operator);
		pdfGen.setImagePath(getClass().getResource("tem_logo_color.png").getPath());
		pdfGen.setPN(pn);
		PlateData plateData = new PlateData();
		// Multi-line customer text becomes one line: "A\nB" gives "A B " with a trailing space.
		StringTokenizer tokenizer = new StringTokenizer(cd.customer,"\n");
		String customer="";
		while(tokenizer.hasMoreTokens())
			customer+=tokenizer.nextToken()+" ";
		
		plateData.addSingleLeftAlignedLine(12, "CUSTOMER / CLIENTE: "+customer);
		plateData.addLeftAlignedLine(12, new String[] {"ORDINE N. / ORDER N. "+cd.orderNumber,
				"DATA ORDINE / ORDER DATE: "+" "+cd.orderDateD+"/"+cd.orderDateM+"/"+cd.orderDateY});
		plateData.addSingleLeftAlignedLine(12, "COODICE MOTORE / MOTOR CODE: "+cd.motorCode);
		plateData.addSingleLeftAlignedLine(12, "ACCESSORI / ACCESSORIES: "+cd.accessories);
		plateData.addSingleLeftAlignedLine(12, "QUANTITA’ / QUANTITY : "+" "+cd.quantity);
		plateData.addSingleCenteredLine(13, "<b>"+" DATI TARGA "+"</b>");
		// plate data:
		Vector<String> plateValues=new Vector<>();
		System.out.println("PALTE V BUS "+cd.plateVbus+" "+nullAndemptyCheck(cd.plateVbus));
		// Each plate value is printed only if it parses as a number, so decimal values such as
		// "1.5" are kept.
		if(nullAndemptyCheck(cd.plateVbus))
			plateValues.add("Ke = "+cd.plateVbus);
		if(nullAndemptyCheck(cd.plateRPM))
			plateValues.add("RPM = "+cd.plateRPM);
		if(nullAndemptyCheck(cd.plateAmps))
			plateValues.add("A = "+cd.plateAmps);
		if(nullAndemptyCheck(cd.plateWatt))
			plateValues.add("WATT = "+cd.plateWatt);
		if(nullAndemptyCheck(cd.plateNm))
			plateValues.add("NM = "+cd.plateNm);
		System.out.println("PALTE  DUTY "+cd.plateDuty+" "+nullAndemptyCheck(cd.plateDuty));
		if(nullAndemptyCheck(cd.plateDuty))
			plateValues.add("DUTY = "+cd.plateDuty);
		// Copies the accepted plate values into an array for addCenteredLine; if none pass the
		// check, the array is empty.
		String[] values  = new String[plateValues.size()];
		for(int i=0;i<values.length;i++) {
			values[i] = plateValues.get(i);
			System.out.println("val "+i+"  "+values[i]);
		}
		plateData.addCenteredLine(12, values);
		plateData.addSingleLeftAlignedLine(12,"<b>UNITA’ COLLAUDATE / UNIT TESTED :</b> "+cd.quantity);
		
		pdfGen.setPlate(plateData);
		pdfGen.AppendResults("Test 1; Rigidita’ dielettrica / Dielectric strenght;2000 Vac / 5 sec;Pass");
		pdfGen.AppendResults("Test 2; Isolamento / Insulation;500 Vdc / 5sec. >= 10Mohm;Pass;");
		// For part number 291837 the tolerance is forced to "0.5". The assignment also changes the
		// caller's SensorData object.
		if(pn.equalsIgnoreCase("291837"))
			sd.tolerance="0.5";
		// tolerance is in radians, shown in degrees
		double degtol = Double.parseDouble(sd.tolerance)*57.2958;
		DecimalFormat ft = new DecimalFormat("###.###");
		pdfGen.AppendResults("Test 3; Fasatura motore / Motor phasing; + / - "+ft.format(degtol)+"(°);"+sd.exitus+";");
		// Gives the two row labels, CW and CCW, for Test 4.
		String table1 = "<table align=\"left\" padding-top=\"-2.0\"><tr><td><br><br><br>Test a vuoto CW /No load test CW"+
				"<br><br><br></td></tr><tr><td><br><br>"+"Test a vuoto CCW / No load test CCW"+"<br><br><br><br></td></tr></table>";
		// Six rows: voltage, current limit and speed for CW, then the same three for CCW.
		String table2 = 
				"<table align=\"center\">"
						+ "<tr>"+"<td>"+md.vbusRef+" +/- "+md.vbusTol+"(V)"+"</td></tr>"
						+ "<tr>"+"<td>MAX. "+md.ArmsMax+"(A)</td></tr>"
						+ "<tr>"+"<td>"+md.speedRef+" +/- "+md.speedTol+"(RPM)"+"</td></tr>"
						+ "<tr>"+"<td>"+md.vbusRef+" +/- "+md.vbusTol+"(V)"+"</td></tr>"
						+ "<tr>"+"<td>MAX. "+md.ArmsMax+"(A)</td></tr>"
						+ "<tr>"+"<td>"+md.speedRef+" +/- "+md.speedTol+"(RPM)"+"</td></tr>"
						+ 
						"</table>";
		
		// Result texts in the same six-row order as table2, so each result sits beside its limit.
		String table3 = 
				"<table align=\"center\">"
						+ "<tr>"+"<td>"+md.exitusVbusCw+"</td></tr>"
								+ "<tr>"+"<td>"+md.exitusArmsCw+"</td></tr>"
						+ "<tr>"+"<td>"+md.exitusSpeedCw+"</td></tr>"
						+ "<tr>"+"<td>"+md.exitusVbusCCw+"</td></tr>"
								+ "<tr>"+"<td>"+md.exitusArmsCCw+"</td></tr>"
						+ "<tr>"+"<td>"+md.exitusSpeedCCw+"</td></tr>"
						 
						+ 
						"</table>";
		// Each row string uses ';' to separate test number, description, limit and result, as in
		// Tests 1 to 3. Test 4 puts the three tables in the last three positions.
		pdfGen.AppendResults("Test 4;"+table1+";"+table2+";"+table3+";");
		pdfGen.AppendResults("Test 5;Etichettatura / Labeling;Controllo visivo / <br>Visual inspection;Pass;");
		// The path is relative to the working directory, and the file is named only by pn, so
		// repeated reports for one part number use the same path.
		pdfGen.setReportPath("./Modules/TestReport/TemMotorsReports/TestForms/"+pn+".pdf");
		pdfGen.generatePDFReport();
		
	}
	/**
	 * True only for a non-blank string that Double.parseDouble accepts; null, "", " " and
	 * non-numbers give false.
	 */
	public boolean nullAndemptyCheck(String s) {
		System.out.println("NOT NULL CHECK: "+s);
		if(s==null)
			return false;
		if(s.equalsIgnoreCase(""))
			return false;
		if(s.equalsIgnoreCase(" "))
			return false;
		// Double.parseDouble trims surrounding whitespace and accepts "NaN" and "Infinity", so "
		// 5" and "NaN" both return true.
		try {
			Double.parseDouble(s);
		}catch (Exception e) {
			return false;
		}
		return true;
	}
}
