package ElraNix.A4.modules;

import ElraNix.A4.PDFA4Handler;

import be.quodlibet.boxable.BaseTable;
import be.quodlibet.boxable.HorizontalAlignment;
import be.quodlibet.boxable.Row;
import be.quodlibet.boxable.VerticalAlignment;
import be.quodlibet.boxable.image.Image;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * A4 test report: header (logo | module name | module code), PN, motor plate, results table and
 * operator. Each write builds its own document, so one generator can write more than once.
 */
public class PDFTestReportGenerator {
	PlateData plate = new PlateData();
	/** One line a test: "Test N;description;spec;result[;]", a field may hold a &lt;table&gt;. */
	Vector<String> results = new Vector<String>();
	String operatorName = "";
	String moduleHeaderCode = "M.X";
	String moduleName = "MODULO X";
	String moduleInternalReference = "";
	String imagePath = "images/tem_logo_color.png";
	String pn = "";
	String reportPath = "./TestReport.pdf";

	/** Widths in percent of the results columns: test, description, spec, result. */
	static final float[] RESULT_WIDTHS = {12, 36, 32, 20};

	public PDFTestReportGenerator()
	{

	}

	public void setPlate(PlateData plate)
	{
		this.plate = plate;
	}

	public void setOperatorName(String operatorName)
	{
		this.operatorName = operatorName;
	}

	public void AppendResults(String line)
	{
		results.add(line);
	}

	public void setModuleHeaderCode(String moduleHeaderCode)
	{
		this.moduleHeaderCode = moduleHeaderCode;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public void setModuleInternalReference(String moduleInternalReference)
	{
		this.moduleInternalReference = moduleInternalReference;
	}

	public void setImagePath(String imagePath)
	{
		this.imagePath = imagePath;
	}

	public void setPN(String pn)
	{
		this.pn = pn;
	}

	/**
	 * The folders of the path are created here, as nothing else makes them.
	 */
	public void setReportPath(String reportPath)
	{
		this.reportPath = reportPath;
		// The path is made absolute first, because a bare name such as "TestReport.pdf" has no
		// parent and would get no folder.
		File folder = new File(reportPath).getAbsoluteFile().getParentFile();
		if (folder != null)
			folder.mkdirs();
	}

	public void generatePDFReport()
	{
		try {
			// A failure is only printed; the caller is not told and no file is written.
			writeReport(results, reportPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sample of the same form with ten numbered result rows, written to ./SampleTest10.pdf.
	 */
	public void SampleTest10() throws IOException
	{
		Vector<String> sample = new Vector<String>();
		for (int i = 1; i <= 10; i++)
			sample.add("Test " + i + ";Sample test " + i + ";Sample specification " + i + ";" + (i % 2 == 0 ? "Pass" : "Not pass") + ";");
		writeReport(sample, "./SampleTest10.pdf");
	}

	/**
	 * The file is saved only once every row is drawn, so a failure leaves no half-written report.
	 */
	void writeReport(Vector<String> lines, String path) throws IOException
	{
		PDFA4Handler pdfHandler = new PDFA4Handler();
		try {
			PDPage docPage = new PDPage(PDRectangle.A4);
			pdfHandler.addPage(docPage);
			float margin = 50;
			// A4 is about 595 x 842 points, so with a 50 pt margin the table starts near y 792 and
			// is about 495 wide.
			float yStartNewPage = docPage.getMediaBox().getHeight() - (1 * margin);
			float tableWidth = docPage.getMediaBox().getWidth() - (2 * margin);
			float bottomMargin = 70;
			// The same top is used for the first page and for every page the table spills onto;
			// rows stop 70 pt above the bottom edge.
			BaseTable table = new BaseTable(yStartNewPage, yStartNewPage, bottomMargin, tableWidth, margin, pdfHandler.getDocument(), docPage, true, true);

			// The header must be added first: rows are laid out in the order they are created, and
			// only a header row is repeated on later pages.
			generateFormHeader(table, pdfHandler);
			PlateData pnLine = new PlateData();
			pnLine.addSingleLeftAlignedLine(12, "<b>PN:</b> " + pn);
			PlateGenerator.generateFormPlate(table, pnLine);
			PlateGenerator.generateFormPlate(table, plate);
			PlateGenerator.generateFormPlate(table, resultsData(lines));
			PlateData footer = new PlateData();
			// The operator takes 70 percent of the width and the internal reference takes 30.
			footer.addLine(lineOf(new String[]{"<b>OPERATORE / OPERATOR:</b> " + operatorName, moduleInternalReference}, new float[]{70, 30}, 10));
			PlateGenerator.generateFormPlate(table, footer);
			// Nothing reaches the page before this call; here the rows are laid out and new pages
			// are added.
			table.draw();

			pdfHandler.getDocument().save(path);
		} finally {
			// The document is closed even when drawing or saving throws, so it is never left open.
			pdfHandler.getDocument().close();
		}
	}

	/**
	 * Header row, repeated on every page: logo | module name | module code. A logo that cannot
	 * be read leaves its cell empty.
	 */
	void generateFormHeader(BaseTable table, PDFA4Handler pdfHandler) throws IOException
	{
		PDImageXObject pdImage = pdfHandler.generateImage(imagePath);
		Row<PDPage> row = table.createRow(30f);
		if (pdImage != null)
			row.createImageCell(30f, new Image(pdImage.getImage()), HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE);
		else
			row.createCell(30f, "");
		row.createCell(40f, "<b>" + moduleName + "</b>", HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE).setFontSize(12);
		row.createCell(30f, "<b>" + moduleHeaderCode + "</b>", HorizontalAlignment.CENTER, VerticalAlignment.MIDDLE).setFontSize(12);
		table.addHeaderRow(row);
	}

	/**
	 * Title row and one row a results line; missing fields are left blank.
	 */
	static PlateData resultsData(Vector<String> lines)
	{
		PlateData data = new PlateData();
		data.addLine(lineOf(new String[]{"<b>TEST</b>", "<b>DESCRIZIONE / DESCRIPTION</b>", "<b>SPECIFICA / SPECIFICATION</b>", "<b>ESITO / RESULT</b>"}, RESULT_WIDTHS, 10));
		for (String line : lines)
		{
			// split drops trailing empty fields, so the closing ";" adds nothing. "Test 3;Motor"
			// gives the cells "Test 3", "Motor", "" and "".
			String[] fields = line.split(";");
			// Any fields past the fourth are dropped.
			String[] cells = new String[RESULT_WIDTHS.length];
			for (int i = 0; i < cells.length; i++)
				cells[i] = i < fields.length ? fields[i] : "";
			data.addLine(lineOf(cells, RESULT_WIDTHS, 10));
		}
		return data;
	}

	static PlateLineData lineOf(String[] texts, float[] widths, float fontSize)
	{
		PlateLineData line = new PlateLineData();
		for (int i = 0; i < texts.length; i++)
		{
			// widths must have at least as many entries as texts.
			PlateHeaderCellData cell = PlateLineData.generateSimpleCellData(texts[i], fontSize, widths[i], "LEFT");
			// Every cell is coloured by its text, not only the result cell, so a description that
			// reads "Pass" also turns green.
			cell.fontColor = resultColor(texts[i]);
			line.addCellData(cell);
		}
		return line;
	}

	/**
	 * As CellTestResult: "pass" green, "not pass" red, anything else black (any letter case).
	 */
	static Color resultColor(String text)
	{
		// The text is trimmed first, so " PASS " is also green.
		if (text.trim().equalsIgnoreCase("pass"))
			return new Color(50, 150, 50);
		if (text.trim().equalsIgnoreCase("not pass"))
			return Color.red;
		return Color.black;
	}
}
