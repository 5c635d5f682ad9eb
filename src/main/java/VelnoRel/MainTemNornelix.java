/*
 * Builds a sample report with PDFTemplateNornelixTemReport. It sets part number "1" and fills
 * PlateData with five left-aligned order lines and one centred line of nameplate values. It then
 * gives the plate to the template, appends seven semicolon-separated test rows and generates the
 * PDF.
 */
package VelnoRel;

import ElraNix.A4.modules.PlateData;
import ElraNix.PDFTemplateNornelixTemReport;

import java.text.DecimalFormat;

public class MainTemNornelix {

	public static void main(String[] args) {
		PDFTemplateNornelixTemReport temTestReport=new PDFTemplateNornelixTemReport();
		temTestReport.setPN("1");
 
		PlateData data=new PlateData();
		// Each line is passed as a one-element array, so it holds a single left-aligned text at
		// size 10.
		data.addLeftAlignedLine(10, new String[]{"CUSTOMER / CLIENTE: ------------------------"} );
		data.addLeftAlignedLine(10, new String[]{"ORDINE N. / ORDER N. 1 DATA ORDINE / ORDER DATE:  dd/mm/yyyy"} );
		data.addLeftAlignedLine(10, new String[]{"COODICE MOTORE / MOTOR CODE: BTEM1827NHCL"} );
		data.addLeftAlignedLine(10, new String[]{"ACCESSORI / ACCESSORIES: ---- ----- -----"} );
		data.addLeftAlignedLine(10, new String[]{"QUANTITA’ / QUANTITY :  N"} );

		// Six values, one array element each, share one centred line at size 12, larger than the
		// order lines above.
		data.addCenteredLine(12, new String[]{"Ke = xx.xxx","RPM = xxxx","A = xx","WATT = xxx","NM = x","DUTY = x"});
		temTestReport.setPlate(data);
		
		temTestReport.AppendResults("Test 1; Rigidita’ dielettrica / Dielectric strenght;2000 Vac / 5 sec;Pass");
		temTestReport.AppendResults("Test 2; Isolamento / Insulation;500 Vdc / 5sec. >= 10Mohm;Pass;");
		DecimalFormat df = new DecimalFormat("###.###");
		temTestReport.AppendResults("Test 3; Fasatura motore / Motor phasing; + / - ------(°);------;");
		// Test 4's columns are HTML tables: table1 pads the CW and CCW labels with <br> so that
		// each sits beside three value rows in table2 and table3.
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
		temTestReport.AppendResults("Test 4;"+table1+";"+table2+";"+table3+";");
		temTestReport.AppendResults("Test 5;Etichettatura / Labeling;Controllo visivo / <br>Visual inspection;Not pass;");
		// The empty string adds nothing, so the row reads "Test
		// 6;Endurance;--------------------;Pass;".
		temTestReport.AppendResults("Test 6;"+""+"Endurance;--------------------;Pass;");
		temTestReport.AppendResults("Test 7;"+"Endurance cycle;-----------------;Pass;");
		
		// Called last, once the plate and every result row have been set.
		temTestReport.generatePDFReport();

	}

}
