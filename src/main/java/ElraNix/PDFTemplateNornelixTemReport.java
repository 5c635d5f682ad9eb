package ElraNix;

import ElraNix.A4.modules.PDFTestReportGenerator;

/**
 * The TEM test report form of PDFTestReportGenerator, written to ./NornelixTemReport.pdf.
 */
public class PDFTemplateNornelixTemReport extends PDFTestReportGenerator {

	public PDFTemplateNornelixTemReport()
	{
		// setReportPath also creates the folder, which here is the working directory.
		setReportPath("./NornelixTemReport.pdf");
	}
}
