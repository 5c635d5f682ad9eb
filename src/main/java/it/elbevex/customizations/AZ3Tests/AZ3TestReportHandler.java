package it.elbevex.customizations.AZ3Tests;

import it.elbevex.customizations.TemTestReport.MotorTestParameters;
import it.syviro.utils.SerializedObjectExporter;
import it.syviro.utils.SerializedObjectImporter;

import java.io.File;

/**
 * Files of the AZ3 factory bench, as serialized objects under NorneLixAZ3Reports: the last factory
 * serial (SerialData.dat), one file per batch (<batch name>.dat), the motor test parameters
 * (TestParam/Mtp.dat) and one file per tested drive (TestData/<serial>.dat).
 */
public class AZ3TestReportHandler {
	/**
	 * All paths are relative, so the files land under the working directory the program is started
	 * from.
	 */
	public static final String testDirecory = "./Modules/TestReport/NorneLixAZ3Reports";
	public static final String testDirecoryData = testDirecory + "/TestData";
	public static final String serialFile = testDirecory + "/SerialData.dat";
	public static final String paramFile = testDirecory + "/TestParam/Mtp.dat";

	public AZ3TestData data = new AZ3TestData();
	public AZ3TestBatchData testBatchData = new AZ3TestBatchData();
	public MotorTestParameters params;

	SerializedObjectImporter importer = new SerializedObjectImporter(null);
	SerializedObjectExporter exporter = new SerializedObjectExporter(null);

	public AZ3TestReportHandler() {
		// mkdirs also creates missing parents and leaves existing folders as they are, so the
		// exports below find their folders.
		new File(testDirecoryData).mkdirs();
		new File(testDirecory + "/TestParam").mkdirs();
	}

	/**
	 * Loads the batch, the motor test parameters and the last serial. A trial run starts from an
	 * empty batch that is never read from or written to the batch file.
	 */
	public void importTestData(String batchName, boolean tryOnly) {
		// A trial run skips reading the batch file.
		Object o = tryOnly ? null : importer.importWithFilePath(batchFile(batchName));
		// When the import gives null, an empty batch is used.
		testBatchData = o != null ? (AZ3TestBatchData) o : new AZ3TestBatchData();
		o = importer.importWithFilePath(paramFile);
		// The defaults repeat the values the AZ3 panel starts with.
		params = o != null ? (MotorTestParameters) o : defaultParameters();
		// The serial is reloaded last, after the batch and the parameters.
		importTestData();
	}

	/**
	 * Reloads the last serial given, so a run that does not end in a pass uses no serial.
	 */
	public void importTestData() {
		Object o = importer.importWithFilePath(serialFile);
		data = o != null ? (AZ3TestData) o : new AZ3TestData();
	}

	/**
	 * Writes the batch and the last serial.
	 */
	public void exportDataTests(String batchName) {
		exporter.exportToFilePath(testBatchData, batchFile(batchName));
		exporter.exportToFilePath(data, serialFile);
	}

	public void exportTestData(String serial, Az3TestDriveData driveData) {
		exporter.exportToFilePath(driveData, testDirecoryData + "/" + serial + ".dat");
	}

	private String batchFile(String batchName) {
		// The batch name becomes the file name as given, e.g. "B12" gives
		// ./Modules/TestReport/NorneLixAZ3Reports/B12.dat.
		return testDirecory + "/" + batchName + ".dat";
	}

	private MotorTestParameters defaultParameters() {
		MotorTestParameters p = new MotorTestParameters();
		p.speed = "1000";
		p.runTime = "3";
		p.runPerCent = "80";
		p.supplyVolt = "24";
		p.tolSpeed = "50";
		p.tolVbus = "2";
		p.tolArms = "5";
		return p;
	}
}
