/*
 * Builds a Swing window whose scrollable panel is rebuilt for one of three modes (sensor phasing,
 * motor test, or both), then writes a PDF test report from the collected data. The constructor
 * creates every panel once, and each show method clears the content panel, re-adds the shared
 * panels at absolute positions and records the mode in utilType. monitorPanel is never created
 * here, so it must be assigned before any show method runs, since each one positions it.
 * checkCollaudoFinito and updatePartNumber compare and copy part numbers between the entry panel
 * and the under-test panel.
 */
package it.elbevex.customizations.EnduranceAZ3BG;

import ElraNix.A4.modules.PDFTestReportGenerator;
import ElraNix.A4.modules.PlateData;

import it.elbevex.customizations.TemTestReport.AutomaticMotorTestHandler;
import it.elbevex.customizations.TemTestReport.CollaudoData;
import it.elbevex.customizations.TemTestReport.MotorData;
import it.elbevex.customizations.TemTestReport.MotorTestPanel;
import it.elbevex.customizations.TemTestReport.PanelEnterPn;
import it.elbevex.customizations.TemTestReport.PanelMovementPanel;
import it.elbevex.customizations.TemTestReport.PanelPnUnderTest;
import it.elbevex.customizations.TemTestReport.PanelSensorPhasing;
import it.elbevex.customizations.TemTestReport.SensorData;
import it.elbevex.customizations.TemTestReport.TemTestReportHandler;
import it.nornelix.NornelixInterface.UI.customizations.Tem.phasing.TemPhasingModelHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.border.LineBorder;

public class FrameTestHandler extends JFrame {

	private static final long serialVersionUID = 4135011045788421686L;
	/**
	 * Mode codes stored in utilType; the field starts at 0 until a mode is chosen.
	 */
	private static final int SENSOR_PHASING = 11;
	private static final int MOTOR_TEST = 12;
	private static final int MOTOR_TEST_AND_PHASING = 13;
	
	int utilType = 0;
	
	boolean okToupdate = true;
	/**
	 * Cleared by each show method when a mode is opened.
	 */
	public boolean yetEnabled;
	
	 TemPhasingModelHandler modelHnadler;
	 Timer t = null;
	 
	 
	 public PanelEnterPn DevPNPanel;
	 public PanelMovementPanel movementPanel;
	 public JCheckBox chckbxNewCheckBox;
	 public JButton phasingNext;
	 public PanelPnUnderTest PnUnderTestPanel ;
	 public TemTestReportHandler reportHandler;

	 public MotorTestPanel motorTestPn;
	 public PanelSensorPhasing phasingPanel;
	 public PanelMonitor monitorPanel ;

	 /**
	  * The scroll pane's view; it uses a null layout, so every child is placed by explicit
	  * coordinates.
	  */
	 public JPanel contentPane;
	 
	 /**
	  * Replaced by a fresh generator on each report, so no content carries over from a previous
	  * report.
	  */
	 PDFTestReportGenerator pdfGen;
	 
	 /**
	  * Creates all panels once; the show methods only rearrange and re-enable these same
	  * instances, sharing modelHnadler with the phasing, movement and automatic motor-test parts.
	  */
	 public FrameTestHandler(TemPhasingModelHandler modelHnadler){
		 
		 this.modelHnadler = modelHnadler;
		 setLayout(null);
		 
		 //the test data report handler
		 reportHandler = new TemTestReportHandler();
		 
		 // MOTOR TEST PANELS
		 AutomaticMotorTestHandler automot = new AutomaticMotorTestHandler(modelHnadler);

		 motorTestPn = new MotorTestPanel(automot);
		  
		
		 DevPNPanel = new PanelEnterPn();
		 phasingPanel = new PanelSensorPhasing(modelHnadler);
		 PnUnderTestPanel = new PanelPnUnderTest();
		 
		 
	      setBounds(new Rectangle(0, 0, 800, 600));
	      Dimension defLocation = new Dimension((800), 600);
	      
	      setPreferredSize(defLocation);
	      setResizable(true);
	      
	      
			setLayout(new BorderLayout());
			
			JScrollPane pane = new JScrollPane();
			getContentPane().add(pane, BorderLayout.CENTER);

			contentPane = new JPanel();
			
			contentPane.setLayout(null);
			// Starts with the frame's 800x600 size; each show method replaces it, and the scroll
			// pane uses it to decide how far the view can scroll.
			contentPane.setPreferredSize(getSize());
			pane.setViewportView(contentPane);
			
			chckbxNewCheckBox = new JCheckBox("ENABLE MOVEMENT OPERATION");
			
			chckbxNewCheckBox.setBounds((20), (298), 274, 23);
			
			phasingNext = new JButton("NEXT");
			phasingNext.setBounds((20), (470), 100, 25);
			
			// The same NEXT button is handed to movementPanel below, so both share one instance;
			// it starts disabled.
			phasingNext.setEnabled(false);
			
			movementPanel = new PanelMovementPanel(modelHnadler, phasingNext);

			// Hiding rather than disposing keeps the frame and its panels alive so it can be shown
			// again.
			setDefaultCloseOperation(HIDE_ON_CLOSE);
	 }
	 
	 /**
	  * Adds without clearing, so a caller must call removeAll first, as showPhasing does; the
	  * sensor toggle is reset to unselected with the CONFIRM label so a new phasing run starts
	  * from its first step.
	  */
	 public void addPhasingPanels(){
		 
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
	  * Returns the phasing flow to part-number entry by disabling NEXT, sensor selection, phasing
	  * and movement, without removing any component.
	  */
	 public void resetPhasing(){
		 
		 phasingNext.setEnabled(false);
		 phasingNext.setBorder(new LineBorder(Color.black));
			phasingPanel.setSensorSelectionenabled(false);

		 phasingPanel.setPhasingEnabled(false);
		 movementPanel.setMovementEnabled(false);
		
		  DevPNPanel.setVisible(true);
		 PnUnderTestPanel.setVisible(false);
	 }
	 
	 public void resetMotorTest(){
		 
		 motorTestPn.disableConfirm();
		 motorTestPn.disableDataInput();
		 motorTestPn.disableTestRoutine();
		 
		 DevPNPanel.setVisible(true);
		 PnUnderTestPanel.setVisible(false);
	 }
	 
	 public void showPhasing(JButton back){
		 yetEnabled = false;
		 
		 
		// Removes every child, including the previous mode's back button, before the phasing
		// layout is re-added.
		contentPane.removeAll();
		addPhasingPanels();

		 this.setSize(650, 550);
		 contentPane.setPreferredSize(new Dimension((int)contentPane.getPreferredSize().getWidth(), 550));
		 monitorPanel.setLocation(310, 300);
		 contentPane.add(back);
		 // Pins the back button to the top right: with a button width of 80 and a right inset of
		 // 8, x = 650 - 80 - 32 = 538.
		 back.setLocation(650 - back.getWidth() - this.getInsets().right*4, 0);

	 }
	 
	 public void showMotorTest(JButton back){
		 yetEnabled = false;
		 
		 // Disables the motor-test controls before the rebuild; they are disabled again after the
		 // panels are added.
		 resetMotorTest();
		 contentPane.removeAll();
		 DevPNPanel.setVisible(true);
		 
		 utilType = MOTOR_TEST;
		contentPane.setPreferredSize(new Dimension(650, 550));
		
		this.setSize(new Dimension(600, 600));
		
		 motorTestPn.setLocation(20, 50);
		 
	
		 contentPane.add(DevPNPanel);
		 
		 contentPane.add(monitorPanel);
		 contentPane.add(motorTestPn);
		 
		 // The monitor is placed relative to motorTestPn, so this must follow its setLocation;
		 // with offsets (300, 10) it lands at (320, 60).
		 monitorPanel.setLocation(motorTestPn.getLocation().x + motorTestPn.getOffX(), motorTestPn.getLocation().y + motorTestPn.getOffY());
		 
		 contentPane.add(back);
		 back.setLocation(600 - back.getWidth()- this.getInsets().right*4, 0);

		 motorTestPn.disableConfirm();
		 motorTestPn.disableDataInput();
		 motorTestPn.disableTestRoutine();
	 }
	 
	 public void setPn(String startPN){
		 
		 DevPNPanel.textFieldPn.setText(startPN);
	 }
	 
	 public void showMotorTestAndPhasing(JButton back){
		 yetEnabled = false;
		 
		   contentPane.removeAll();
		   motorTestPn.setLocation(20, 50);
		   contentPane.add(DevPNPanel);
		   DevPNPanel.setVisible(true);
		   		 
		 utilType = MOTOR_TEST_AND_PHASING;
		 
		// The preferred size is larger than the 700x600 window, so the scroll pane lets the user
		// reach the motor-test panel below the phasing panel.
		contentPane.setPreferredSize(new Dimension(800, 800));
		this.setSize(new Dimension(700, 600));
	
		 contentPane.add(phasingPanel);
		 
		
			phasingPanel.setPhasingEnabled(false);
			phasingPanel.setSensorSelectionenabled(false);
			phasingPanel.tglbtnSensorSelection.setEnabled(false);
			phasingPanel.tglbtnSensorSelection.setSelected(false);
			phasingPanel.tglbtnSensorSelection.setText("CONFIRM");

		 monitorPanel.setLocation(314, 327);
		 // Puts the motor-test panel directly under the phasing panel using that panel's current
		 // bounds, so phasingPanel must already have its size and position.
		 motorTestPn.setLocation(motorTestPn.getLocation().x, phasingPanel.getY()+phasingPanel.getHeight());
		 
		 contentPane.add(monitorPanel);
		 contentPane.add(motorTestPn);
		 

		 motorTestPn.disableConfirm();
		 motorTestPn.disableDataInput();
		 motorTestPn.disableTestRoutine();
		 
		 monitorPanel.setLocation(motorTestPn.getLocation().x + motorTestPn.getOffX(), motorTestPn.getLocation().y + motorTestPn.getOffY());

				 
		 
		 contentPane.add(back);
		 back.setLocation(650 - back.getWidth()- this.getInsets().right*4, 0);
		 
	 }
	 
	 /**
	  * The batch covers startPN through startPN + quantity - 1; with start 1000 and quantity 5 the
	  * last unit is 1004, and only that value returns true. Empty or non-numeric text in any of
	  * the three values makes Long.parseLong throw NumberFormatException.
	  */
	 public boolean checkCollaudoFinito(){
		 
		 long quantity = Long.parseLong(reportHandler.dataCollaudo.quantity);
		 long startPn = Long.parseLong(reportHandler.dataCollaudo.startPN);
		 long last = quantity + startPn -1;
		 
		 long undertst = Long.parseLong(PnUnderTestPanel.textFieldPnUnderTest.getText());
		 
		 if(undertst == last){
			 return true;
		 } else return false;
	 }
	 
	 public void updatePartNumber(){
		 // Copies the entered part number into the field that checkCollaudoFinito later reads.
		 PnUnderTestPanel.textFieldPnUnderTest.setText(DevPNPanel.textFieldPn.getText());
	 }
	 

		/**
		 * Generates the PDF Test report file
		 * @param sd the sensor offset data obtained after phasing operation
		 * @param md the collected data obtained from the motor test panel
		 * @param cd the data entered by the user through the TemTestPanel
		 */
		public void generatePDFReport(SensorData sd, MotorData md, CollaudoData cd, String pn){
			
			pdfGen = new PDFTestReportGenerator();
			
			// get all info for the module
			pdfGen.setModuleHeaderCode("M.06.HE");
			pdfGen.setModuleName("MODULO COLLAUDO MOTORE");
			pdfGen.setModuleInternalReference("M.06.HE");
			pdfGen.setOperatorName(cd.operator);
			// The logo is looked up next to this class; if it is missing, getResource returns null
			// and getPath throws NullPointerException.
			pdfGen.setImagePath(this.getClass().getResource("tem_logo_color.png").getPath());
			pdfGen.setPN(pn);
			
			// creates plate data
			PlateData plateData = new PlateData();
					
			// Multi-line customer text is joined with spaces, so "A\nB" becomes "A B " with a
			// trailing space.
			StringTokenizer tokenizer = new StringTokenizer(cd.customer,"\n");
			
			String customer = "";
			while(tokenizer.hasMoreTokens()){
				customer = customer + tokenizer.nextToken() + " ";
			}
			
			plateData.addSingleLeftAlignedLine(12, "CUSTOMER / CLIENTE: "+ customer);
			plateData.addLeftAlignedLine(12, new String[]{"ORDINE N. / ORDER N. "+cd.orderNumber,"DATA ORDINE / ORDER DATE:  "+ cd.orderDateD + "/"+ cd.orderDateM + "/"+ cd.orderDateY});
			plateData.addSingleLeftAlignedLine(12, "COODICE MOTORE / MOTOR CODE: "+cd.motorCode);
			plateData.addSingleLeftAlignedLine(12,"ACCESSORI / ACCESSORIES: "+cd.accessories);
			plateData.addSingleLeftAlignedLine(12,"QUANTITA’ / QUANTITY :  "+cd.quantity);
			
			plateData.addSingleCenteredLine(13,"<b> DATI TARGA </b>");	
			
			// Only plate values that pass nullAndemptyCheck are listed, in the fixed order Ke,
			// RPM, A, WATT, NM, DUTY; with RPM "3000" and every other value blank, the row holds
			// just "RPM = 3000".
			Vector<String> plateValues = new Vector<String>();
		
			System.out.println("PALTE V BUS "+cd.plateVbus +" "+ nullAndemptyCheck(cd.plateVbus));
			if(nullAndemptyCheck(cd.plateVbus))
				plateValues.add("Ke = "+cd.plateVbus);
			
			if(nullAndemptyCheck(cd.plateRPM))
				plateValues.add("RPM = "+cd.plateRPM);
			
			if(nullAndemptyCheck(cd.plateAmps))
				plateValues.add("A = "+ cd.plateAmps);
			
			if(nullAndemptyCheck(cd.plateWatt))
				plateValues.add("WATT = "+cd.plateWatt);
			
			if(nullAndemptyCheck(cd.plateNm))	
				plateValues.add("NM = "+cd.plateNm);
			
			System.out.println("PALTE  DUTY "+cd.plateDuty +" "+ nullAndemptyCheck(cd.plateDuty));
			if(nullAndemptyCheck(cd.plateDuty))
				plateValues.add("DUTY = "+cd.plateDuty);
			
			// The collected values are copied into an array because the centered line takes a
			// String[].
			String[] values = new String[plateValues.size()];
			for(int i =0; i < values.length;i++){
				
				values[i] = plateValues.get(i);
				System.out.println("val "+ i + "  "+values[i]);
			}
			
			plateData.addCenteredLine(12, values);
			
			plateData.addSingleLeftAlignedLine(12, "<b>UNITA’ COLLAUDATE / UNIT TESTED :</b> "+cd.quantity);
			
			pdfGen.setPlate(plateData);
			// ADD TEST LINE 1			
			pdfGen.AppendResults("Test 1; Rigidita’ dielettrica / Dielectric strenght;2000 Vac / 5 sec;Pass");
			
			// ADD TEST LINE 2
			pdfGen.AppendResults("Test 2; Isolamento / Insulation;500 Vdc / 5sec. >= 10Mohm;Pass;");
					
			// ADD TEST LINE 3
			double degtol = Double.parseDouble(sd.tolerance)* 57.2958;
			
			// The tolerance is converted from radians to degrees with 57.2958, then printed with
			// at most three decimals: 0.01 becomes 0.572958 and prints as 0.573. A non-numeric
			// tolerance makes parseDouble throw.
			DecimalFormat ft = new DecimalFormat("###.###");
			pdfGen.AppendResults("Test 3; Fasatura motore / Motor phasing; + / - "+ft.format(degtol)+"(°);"+sd.exitus+";");
			
			//ADD TEST LINE 4
			String table1 = "<table align=\"left\" padding-top=\"-2.0\"><tr><td><br><br><br>"+"Test a vuoto CW /No load test CW<br><br><br>"+"</td></tr><tr><td><br><br>"+"Test a vuoto CCW / No load test CCW<br><br><br><br>"+"</td></tr></table>";  
			
			// The three reference rows are repeated for CW and then CCW so that each lines up with
			// one of the six result cells in table3.
			String table2 = "<table align=\"center\"><tr><td>"+md.vbusRef +" +/- "+ md.vbusTol+"(V)"+"</td></tr><tr><td>"+"MAX. "+md.ArmsMax+"(A)"+"</td></tr><tr><td>"+md.speedRef +" +/- "+ md.speedTol+"(RPM)"+"</td></tr><tr><td>"+md.vbusRef +" +/- "+ md.vbusTol+"(V)"+"</td></tr><tr><td>"+"MAX. "+md.ArmsMax+"(A)"+"</td></tr><tr><td>"+md.speedRef +" +/- "+ md.speedTol+"(RPM)"+"</td></tr></table>";  
			
			String table3 = "<table align=\"center\"><tr><td>"+md.exitusVbusCw +"</td></tr><tr><td>"+md.exitusArmsCw+"</td></tr><tr><td>"+md.exitusSpeedCw +"</td></tr><tr><td>"+md.exitusVbusCCw+"</td></tr><tr><td>"+md.exitusArmsCCw +"</td></tr><tr><td>"+md.exitusSpeedCCw+"</td></tr></table>";  
			
			// Each result line is split on semicolons into test number, description, requirement
			// and outcome, so the HTML tables must not contain a semicolon.
			pdfGen.AppendResults("Test 4;"+table1+";"+table2+";"+table3+";");
			
			//ADD TEST LINE 5
			pdfGen.AppendResults("Test 5;Etichettatura / Labeling;Controllo visivo / <br>Visual inspection;Pass;");
			
			//SET THE FILEPATH
			pdfGen.setReportPath("./Modules/TestReport/TemMotorsReports/TestForms/"+pn+".pdf");
			
			//PRODUCE THE PDF FILE
			pdfGen.generatePDFReport();
			
		}

		public boolean nullAndemptyCheck(String s){
			System.out.println("NOT NULL CHECK: "+s);
			if(s == null){
				return false;
			}else {
				
				// Only numeric text counts as present: an empty string or a single space is
				// rejected, and anything Double.parseDouble cannot read (for example "1 200")
				// returns false; decimal plate values such as "12.5" are kept.
				if(s.equalsIgnoreCase("")) return false;
				// Other blank text, such as two spaces, falls through to the parse, which rejects
				// it.
				if(s.equalsIgnoreCase(" ")) return false;
				else{
					//check number
					try{
					// The parsed value is discarded and serves only as a validity test;
					// parseDouble ignores leading and trailing whitespace and also accepts "NaN"
					// and "Infinity", so those count as present.
					Double.parseDouble(s);
					
					return true;
					}catch(Exception e){
					
						return false;
					}
				}
			}
		}
}
