/*
 * Builds a sample motor test report and displays it. It runs a template's dummy report and opens a
 * console window. It then fills PlateData with the nameplate lines and gives that data, an
 * operator name and five semicolon-separated result rows to PDFTestReportGenerator. Finally it
 * generates the PDF, opens it in PDFViewer and runs SampleTest10.
 */
package VelnoRel;

import ElraNix.A4.modules.PDFTestReportGenerator;
import ElraNix.A4.modules.PlateData;
import ElraNix.PDFTemplateTemTestReport;

import it.SyviRo.areaTextStream.Console;

import java.io.IOException;
import java.text.DecimalFormat;

public class Main {
	public static  Console console;
	
	public static void main(String[] args) {
		PDFTemplateTemTestReport pdfTem= new PDFTemplateTemTestReport();
		pdfTem.dummyReport();
		console= new Console(10000, true);
		console.setVisible(true);
		
		//instantiare plate data
		PlateData plateData=new PlateData();
		String customerString="CUSTOMER / CLIENTE: xxxxxxxxxxxxxxxxxxxxxxxxxxxxx";
		//primo parametro: dimensione caratteri; secondo parametro: testo della riga
		plateData.addSingleLeftAlignedLine(12,customerString);
		plateData.addLeftAlignedLine(12,new String[]{"ORDINE N. / ORDER N.  XXXXXXXXXXXX","DATA ORDINE / ORDER DATE:  XXXXXXX"});
		plateData.addSingleLeftAlignedLine(12, "COODICE MOTORE / MOTOR CODE:  XXXXXXXXXXXXXXXXX");
		plateData.addSingleLeftAlignedLine(12, "ACCESSORI / ACCESSORIES:  XXXXXXXXXXXXXXX");
		plateData.addSingleLeftAlignedLine(12, "QUANTITA’ / QUANTITY :  XXXXXXXXXXXXX");
		// Text may carry HTML-style tags such as <b>, which are passed through as written; size 13
		// sets the heading apart from the size-12 lines.
		plateData.addSingleCenteredLine(13,"<b> DATI TARGA </b>");
		// A single call puts all six nameplate values on one centred line, one array element per
		// value.
		plateData.addCenteredLine(12,new String[]{"Ke = xx.xxx","RPM = xxxx","A = xx","WATT = xxx","NM = x","DUTY = x"});
		plateData.addSingleLeftAlignedLine(12, "<b>UNITA’ COLLAUDATE / UNIT TESTED :</b>  XX");
		
		//inizializzo il generatore del report
		PDFTestReportGenerator testRep=new PDFTestReportGenerator();
		//inserisco i dati presenti sulla targa del motore
		testRep.setPlate(plateData);
		//datio dell'operatore
		testRep.setOperatorName("OPERATOR");
		// Each result row is one string of fields separated by semicolons: test name, description,
		// condition and outcome.
		testRep.AppendResults("Test 1; Rigidita’ dielettrica / Dielectric strenght;2000 Vac / 5 sec;Pass");
		testRep.AppendResults("Test 2; Isolamento / Insulation;500 Vdc / 5sec. >= 10Mohm;Pass;");
		DecimalFormat df = new DecimalFormat("###.###");
		testRep.AppendResults("Test 3; Fasatura motore / Motor phasing; + / - ------(°);------;");
		// Test 4 fills its columns with HTML tables; table1 pads its two labels with <br> so that
		// each sits beside three value rows of table2 and table3.
		String table1= "<table align=\"left\" padding-top=\"-2.0\">"+
				"<tr><td><br><br><br>Test a vuoto CW /No load test CW<br><br><br></td></tr>"+
				"<tr><td><br><br>Test a vuoto CCW / No load test CCW<br><br><br><br></td></tr>"+
				"</table>";
		String table2="<table align=\"center\">"+
				"<tr><td>------ +/- ------(V)</td></tr>"+
				"<tr><td>MAX. ------(A)</td></tr>"+
				"<tr><td>------ +/- ------(RPM)</td></tr>"+
				"<tr><td>------ +/- ------(V)</td></tr>"+
				"<tr><td>MAX. ------(A)</td></tr>"+
				"<tr><td>------ +/- ------(RPM)</td></tr>"+
				"</table>";
		String table3="<table align=\"center\">"+
				"<tr><td>------</td></tr>"+
				"<tr><td>------</td></tr>"+
				"<tr><td>------</td></tr>"+
				"<tr><td>------</td></tr>"+
				"<tr><td>------</td></tr>"+
				"<tr><td>------</td></tr>"+
				"</table>";
		testRep.AppendResults("Test 4;"+table1+";"+table2+";"+table3+";");
		testRep.AppendResults("Test 5;Etichettatura / Labeling;Controllo visivo / <br>Visual inspection;Not pass;");
		testRep.generatePDFReport();
	
		// Opened only after generatePDFReport, with a path relative to the working directory.
		new PDFViewer("./TestReport.pdf");
		try {
			// An IOException here is printed, and main still runs to its end.
			testRep.SampleTest10();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
