package ElraNix;

/**
 * The same report form as PDFTemplateNornelixTemReport, left blank to be filled in by hand,
 * written to ./NornelixTestReport.pdf.
 */
public class PDFTemplateNornelixTestReport extends PDFTemplateNornelixTemReport {

	public PDFTemplateNornelixTestReport()
	{
		// This runs after the parent constructor, so this path replaces ./NornelixTemReport.pdf.
		setReportPath("./NornelixTestReport.pdf");
	}
}
