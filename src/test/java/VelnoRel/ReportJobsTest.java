/*
 * Runs whole report jobs and reads the resulting PDFs back with PDFBox, checking page count and
 * extracted text. The last two tests call the main methods of two programs and read the reports
 * they leave in the working directory.
 */
package VelnoRel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ElraNix.A4.modules.PDFTestReportGenerator;
import ElraNix.A4.modules.PlateData;

import java.io.File;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReportJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Asserts the page count before returning the text, so a wrong count fails first.
	 */
	static String text(File f, int pages) throws Exception {
		try (PDDocument doc = PDDocument.load(f)) {
			assertEquals(pages, doc.getNumberOfPages());
			return new PDFTextStripper().getText(doc);
		}
	}

	/** The report of VelnoRel.Main, and the word marking its PDFViewer does. */
	@Test
	public void mainReportHoldsPlateResultsAndNestedTables() throws Exception {
		PlateData plate = new PlateData();
		plate.addSingleLeftAlignedLine(12, "CUSTOMER / CLIENTE: ACME");
		plate.addCenteredLine(12, new String[]{"Ke = 1.5", "RPM = 3000"});
		PDFTestReportGenerator rep = new PDFTestReportGenerator();
		rep.setPlate(plate);
		rep.setOperatorName("Mario");
		rep.AppendResults("Test 1; Isolamento / Insulation;500 Vdc;Pass;");
		// Cells carry HTML table markup, and only their inner text may reach the PDF, as the check
		// for the absence of <table confirms.
		rep.AppendResults("Test 4;<table align=\"left\"><tr><td>No load test CW</td></tr></table>;<table align=\"center\"><tr><td>MAX. 3(A)</td></tr></table>;x;");
		// The sub folder does not exist beforehand, so the generator is expected to create it.
		File f = new File(tmp.getRoot(), "sub/TestReport.pdf");
		rep.setReportPath(f.getPath());
		rep.generatePDFReport();

		String t = text(f, 1);
		assertTrue(t.contains("CUSTOMER / CLIENTE: ACME") && t.contains("RPM = 3000") && t.contains("OPERATOR: Mario"));
		assertTrue(t.contains("No load test CW") && t.contains("MAX. 3(A)") && t.contains("Pass"));
		assertFalse(t.contains("<table"));
		try (PDDocument doc = PDDocument.load(f)) {
			List<TextPositionSequence> hits = new PDFtextPosStripper().findSubwords(doc, 1, "MODULO");
			assertEquals(1, hits.size());
			assertEquals("MODULO", hits.get(0).toString());
			// Exactly one MODULO is expected on page 1, with positive width and a y coordinate
			// below 150.
			assertTrue(hits.get(0).getWidth() > 0 && hits.get(0).getY() < 150);
		}
	}

	@Test
	public void mainTemNornelixWritesPnPlateAndSevenRows() throws Exception {
		// Takes no arguments, yet the report is expected at a fixed file name in the working
		// directory.
		MainTemNornelix.main(new String[0]);
		String t = text(new File("NornelixTemReport.pdf"), 1);
		assertTrue(t.contains("PN: 1") && t.contains("MOTOR CODE: BTEM1827NHCL") && t.contains("Test 7 Endurance cycle"));
	}

	@Test
	public void mainNornelixWritesBlankForm() throws Exception {
		MainNornelix.main(new String[0]);
		String t = text(new File("NornelixTestReport.pdf"), 1);
		assertTrue(t.contains("ESITO / RESULT") && t.contains("OPERATORE / OPERATOR:"));
	}
}
