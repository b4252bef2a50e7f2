/*
 * Runs ProcesRun.execute on the SamplePackage folders and checks the converted process files and
 * the two workbooks it writes. execute runs on its own thread through a FutureTask, because it
 * ends in a modal message dialog. The test thread dismisses that dialog, then waits up to a minute
 * on the task, so an exception from the run surfaces from get. results and rows index the parsed
 * XML by method id and the REPORT sheet by first cell.
 */
package general;

import static general.SamplePackage.*;
import static org.junit.Assert.*;

import java.io.File;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProcesRunTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsTheSamplePackage() throws Exception {
		final SamplePackage s = new SamplePackage(tmp.getRoot());
		Util.folderPackage = s.pkg.getAbsolutePath();
		Util.folderProcess = s.processes.getAbsolutePath();
		Util.folderOutputProcess = s.output.getAbsolutePath();
		FutureTask<Void> run = new FutureTask<>(() -> {
			new ProcesRun().execute(Util.folderPackage, Util.folderProcess, Util.folderOutputProcess);
			return null;
		});
		new Thread(run).start();
		// Dismisses the dialog first: calling run.get before this would wait on a thread held by
		// the modal dialog.
		assertEquals("All the files have been processed ", Dialogs.dismissMessage());
		run.get(1, TimeUnit.MINUTES);

		Element converted = read(new File(s.output, CONVERTED + ".xml")).getDocumentElement();
		Map<String, Element> results = results(converted);
		// The OLD_METHOD result is expected to be replaced by one for NEW_METHOD, which references
		// the method by version 03.01.000, a relative uri and the converter file's method name.
		Element mapped = results.get(NEW_METHOD);
		Element reference = first(mapped, "referenceToLCIAMethodDataSet");
		assertEquals("03.01.000", reference.getAttribute("version"));
		assertEquals("../lciamethods/" + NEW_METHOD + ".xml", reference.getAttribute("uri"));
		assertEquals("Method " + NEW_METHOD, first(mapped, "common:shortDescription").getTextContent());
		// 2 x (resultingAmount 1.5 + meanAmount 2) for FLOW1, 10 x 0.5 for FLOW2 in DE
		assertEquals("12.0", first(mapped, "meanAmount").getTextContent());
		// The result for UNMAPPED_METHOD, which is in no converter file, keeps its original amount
		// of 5.
		assertEquals("5", first(results.get(UNMAPPED_METHOD), "meanAmount").getTextContent());
		assertFalse(results.containsKey(OLD_METHOD));

		assertEquals("03.01.000", first(converted, "common:dataSetVersion").getTextContent());
		// Only checks that the new time stamp parses as an offset date-time.
		OffsetDateTime.parse(first(converted, "common:timeStamp").getTextContent());
		Element compliance = first(converted, "common:referenceToComplianceSystem");
		assertEquals("0eb2b770-2cb1-43cf-9fbc-215df36fe9f0", compliance.getAttribute("refObjectId"));
		assertEquals("Environmental Footprint 3.1", compliance.getTextContent());
		// The new notice is expected in front of the kept old comment.
		String comment = first(converted, "common:generalComment").getTextContent();
		assertTrue(comment.startsWith("Notice: this data set supersedes"));
		assertTrue(comment.endsWith("Old comment"));

		NodeList included = converted.getElementsByTagName("referenceToIncludedProcesses");
		// Included process versions: ALREADY_31 gets 03.01.000, not the 09.09.009 listed for it in
		// REPORT_PR.xlsx. IN_REPORT gets 02.00.000 from the report, and UNKNOWN, found in neither
		// place, keeps 01.00.000.
		assertEquals("03.01.000", ((Element) included.item(0)).getAttribute("version"));
		assertEquals("02.00.000", ((Element) included.item(1)).getAttribute("version"));
		assertEquals("01.00.000", ((Element) included.item(2)).getAttribute("version"));
		// The version in the complementing reference's uri changes from 01.00.000 to IN_REPORT's
		// report version.
		assertEquals("../processes/" + IN_REPORT + "?version=02.00.000",
				first(converted, "referenceToComplementingProcess").getAttribute("uri"));

		// A dataset already at 03.01.000 keeps its version, time stamp and OLD_METHOD result of
		// 99, and still has no comment.
		Element already = read(new File(s.output, ALREADY_31 + ".xml")).getDocumentElement();
		assertEquals("03.01.000", first(already, "common:dataSetVersion").getTextContent());
		assertEquals("2020-01-01T00:00:00", first(already, "common:timeStamp").getTextContent());
		assertEquals("99", first(results(already).get(OLD_METHOD), "meanAmount").getTextContent());
		assertNull(first(already, "common:generalComment"));

		// PARTLY is the Mapping_UUID partner of CONVERTED and is expected to carry the same 12.0.
		// PARTLY_UNMAPPED has no partner and is not written.
		Element partly = read(new File(s.output, PARTLY + ".xml")).getDocumentElement();
		assertEquals("12.0", first(results(partly).get(NEW_METHOD), "meanAmount").getTextContent());
		assertTrue(first(partly, "common:generalComment").getTextContent().startsWith("Notice:"));
		assertFalse(new File(s.output, PARTLY_UNMAPPED + ".xml").exists());

		Map<String, Row> report = rows(new File(s.output, "REPORT_PR.xlsx"));
		assertEquals(4, report.size());
		// Report columns read here: 2 is the dataset type, 3 the old version, 4 the new version
		// (empty when not converted) and 5 the reason.
		assertEquals("03.00.005", report.get(CONVERTED).getCell(3).getStringCellValue());
		assertEquals("03.01.000", report.get(CONVERTED).getCell(4).getStringCellValue());
		assertEquals("Partly terminated system", report.get(PARTLY).getCell(2).getStringCellValue());
		assertEquals("", report.get(PARTLY_UNMAPPED).getCell(4).getStringCellValue());
		assertEquals("Doesn't have LCI result in excel for  Partly terminated system",
				report.get(PARTLY_UNMAPPED).getCell(5).getStringCellValue());
		// ALREADY_31 needed no conversion and gets no report row.
		assertFalse(report.containsKey(ALREADY_31));

		Map<String, Row> errors = rows(new File(s.output, "error.xlsx"));
		assertEquals(2, errors.size());
		// Column 1 of CONVERTED's error row names UNKNOWN, the included process found neither in
		// the process folder nor in the report.
		assertEquals(UNKNOWN, errors.get(CONVERTED).getCell(1).getStringCellValue());
	}

	/** The dataset's LCIA results by method id. */
	static Map<String, Element> results(Element dataset) {
		// Keyed by the refObjectId of each result's method reference; a later result with the same
		// id replaces an earlier one.
		Map<String, Element> results = new HashMap<>();
		NodeList list = dataset.getElementsByTagName("LCIAResult");
		for (int i = 0; i < list.getLength(); i++) {
			Element result = (Element) list.item(i);
			results.put(first(result, "referenceToLCIAMethodDataSet").getAttribute("refObjectId"), result);
		}
		return results;
	}

	/** The rows of sheet REPORT by their first cell. */
	static Map<String, Row> rows(File f) throws Exception {
		Map<String, Row> rows = new HashMap<>();
		try (XSSFWorkbook workbook = new XSSFWorkbook(f)) {
			Sheet sheet = workbook.getSheet("REPORT");
			for (Row row : sheet) {
				// Each row needs a string first cell; a row without cell 0 ends in a
				// NullPointerException here.
				rows.put(row.getCell(0).getStringCellValue(), row);
			}
		}
		return rows;
	}
}
