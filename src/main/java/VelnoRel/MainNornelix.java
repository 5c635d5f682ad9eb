/*
 * Creates the Nornelix test report template and generates its PDF.
 */
package VelnoRel;

import ElraNix.PDFTemplateNornelixTestReport;

public class MainNornelix {

	public static void main(String[] args) {
		PDFTemplateNornelixTestReport temecrep=new PDFTemplateNornelixTestReport();
		temecrep.generatePDFReport();;
	}

}
