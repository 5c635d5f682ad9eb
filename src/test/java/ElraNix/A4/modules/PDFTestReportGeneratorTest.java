/*
 * Checks that the report generator still writes a PDF when the logo path names a file that does
 * not exist and a result line has only two fields.
 */
package ElraNix.A4.modules;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFTestReportGeneratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void missingLogoAndShortLineStillGiveAReadableReport() throws Exception {
		PDFTestReportGenerator rep = new PDFTestReportGenerator();
		rep.setImagePath(new File(tmp.getRoot(), "nologo.png").getPath());
		rep.AppendResults("Test 9;only a description");
		File f = new File(tmp.getRoot(), "r.pdf");
		rep.setReportPath(f.getPath());
		rep.generatePDFReport();
		try (PDDocument doc = PDDocument.load(f)) {
			String t = new PDFTextStripper().getText(doc);
			// The two fields are expected joined by a space, with the heading text MODULO X
			// present.
			assertTrue(t.contains("MODULO X") && t.contains("Test 9 only a description"));
		}
	}
}
