/*
 * Builds the test fixture on disk from strings: XML datasets that use the ILCD Process and Common
 * namespaces, and one-sheet workbooks of string cells. The constructor writes the package,
 * converter and process files from the helpers below. Each helper returns an XML fragment, and
 * process nests them into a full processDataSet. read and first parse the output back for the
 * assertions.
 */
package general;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A small package (ILCD lookups, the six converter methods, REPORT_PR.xlsx, Mapping_UUID.xlsx), a
 * process folder and an empty output folder under one root, for the conversion tests.
 */
class SamplePackage {
	/**
	 * Spliced into each root element, so unprefixed tags take the Process namespace and common:
	 * tags the Common one.
	 */
	static final String NS = " xmlns=\"http://lca.jrc.it/ILCD/Process\" xmlns:common=\"http://lca.jrc.it/ILCD/Common\"";
	/**
	 * OLD_METHOD is the result every sample process starts with, NEW_METHOD is the converter
	 * method that carries factors, and UNMAPPED_METHOD appears in no converter file.
	 */
	static final String OLD_METHOD = "b2ad6d9a-c78d-11e6-9d9d-cec0c932ce01";
	static final String NEW_METHOD = "6209b35f-9447-40b5-b68c-a1099e3674a0";
	static final String UNMAPPED_METHOD = "11111111-2222-3333-4444-555555555555";
	/**
	 * CONVERTED, ALREADY_31, PARTLY and PARTLY_UNMAPPED are the four process files. IN_REPORT and
	 * UNKNOWN are only referenced: IN_REPORT is listed in REPORT_PR.xlsx and UNKNOWN appears
	 * nowhere.
	 */
	static final String CONVERTED = "a0000000-0000-0000-0000-000000000001";
	static final String ALREADY_31 = "a0000000-0000-0000-0000-000000000002";
	static final String PARTLY = "a0000000-0000-0000-0000-000000000003";
	static final String PARTLY_UNMAPPED = "a0000000-0000-0000-0000-000000000004";
	static final String IN_REPORT = "a0000000-0000-0000-0000-000000000005";
	static final String UNKNOWN = "a0000000-0000-0000-0000-000000000006";
	static final String FLOW1 = "f0000000-0000-0000-0000-000000000001";
	static final String FLOW2 = "f0000000-0000-0000-0000-000000000002";
	/**
	 * The six converter method files; only NEW_METHOD gets factors, and the others have empty
	 * characterisationFactors.
	 */
	static final String[] CONVERTER = { "b5c611c6-def3-11e6-bf01-fe55135034f3", NEW_METHOD,
			"05316e7a-b254-4bea-9cf0-6bf33eb5c630", "2299222a-bbd8-474f-9d4f-4dd1f18aea7c",
			"7cfdcfcf-b222-4b26-888a-a55f9fbf7ac8", "b5c610fe-def3-11e6-bf01-fe55135034f3" };

	final File pkg;
	final File processes;
	final File output;

	SamplePackage(File root) throws IOException {
		pkg = new File(root, "package");
		processes = new File(root, "processes");
		output = new File(root, "output");
		output.mkdirs();
		// One unit group, one flow property and one flow (FLOW1) make the ILCD lookups; FLOW2 has
		// no flow file.
		write(pkg, "ILCD/unitgroups/u1.xml", "<unitGroupDataSet" + NS + "><common:UUID>u1</common:UUID>"
				+ "<units><unit><name>kg</name></unit></units></unitGroupDataSet>");
		write(pkg, "ILCD/flowproperties/p1.xml", "<flowPropertyDataSet" + NS + "><common:UUID>p1</common:UUID>"
				+ "<referenceToReferenceUnitGroup refObjectId=\"u1\"/></flowPropertyDataSet>");
		write(pkg, "ILCD/flows/" + FLOW1 + ".xml", "<flowDataSet" + NS + "><baseName>carbon dioxide</baseName>"
				+ "<common:category>air</common:category></flowDataSet>");
		for (String id : CONVERTER) {
			// NEW_METHOD's factors are FLOW1 at 2 without a location, FLOW2 at 10 in DE and FLOW2
			// at 100 without a location. CONVERTED's DE exchange of FLOW2 matches the 10, giving
			// 0.5 x 10 = 5.
			String factors = id.equals(NEW_METHOD) ? factor(FLOW1, "", "2") + factor(FLOW2, "DE", "10")
					+ factor(FLOW2, "", "100") : "";
			write(pkg, "other/converter/" + id + ".xml", "<LCIAMethodDataSet" + NS + "><common:UUID>" + id
					+ "</common:UUID><common:name>Method " + id + "</common:name><common:dataSetVersion>"
					+ "03.01.000</common:dataSetVersion><characterisationFactors>" + factors
					+ "</characterisationFactors></LCIAMethodDataSet>");
		}
		// Versions sit in column 3 below a header row; ALREADY_31 is listed with 09.09.009.
		workbook(new File(pkg, "other/converter/REPORT_PR.xlsx"), "REPORT", new String[][] {
				{ "UUID", "", "", "version" }, { IN_REPORT, "", "", "02.00.000" }, { ALREADY_31, "", "", "09.09.009" } });
		// Pairs CONVERTED with PARTLY below a header row; PARTLY_UNMAPPED has no row.
		workbook(new File(pkg, "other/converter/Mapping_UUID.xlsx"), "LCIResults-PartTerm",
				new String[][] { { "partner", "partly terminated" }, { CONVERTED, PARTLY } });

		// All four processes share the same two results: OLD_METHOD at 99 and UNMAPPED_METHOD at
		// 5.
		String results = result(OLD_METHOD, "99") + result(UNMAPPED_METHOD, "5");
		// CONVERTED is at 03.00.005 with an old comment, three included processes and a
		// complementing reference at 01.00.000. Its three exchanges are FLOW1 3 with
		// resultingAmount 1.5, FLOW1 2, and FLOW2 0.5 in DE.
		write(processes, CONVERTED + ".xml", process(CONVERTED, "Unit process, single operation", "03.00.005",
				"3f5b0b56-60e6-4df7-869d-a811830386d9", "<common:generalComment>Old comment</common:generalComment>",
				included(ALREADY_31) + included(IN_REPORT) + included(UNKNOWN)
						+ "<referenceToComplementingProcess uri=\"../processes/" + IN_REPORT + "?version=01.00.000\"/>",
				exchange(FLOW1, "", "3", "<resultingAmount>1.5</resultingAmount>") + exchange(FLOW1, "", "2", "")
						+ exchange(FLOW2, "DE", "0.5", ""), results));
		// ALREADY_31 is at 03.01.000 with a different compliance id and no comment, references or
		// exchanges.
		write(processes, ALREADY_31 + ".xml", process(ALREADY_31, "Unit process, single operation", "03.01.000",
				"0eb2b770-2cb1-43cf-9fbc-215df36fe9f0", "", "", "", results));
		// PARTLY and PARTLY_UNMAPPED differ only in uuid and have no exchanges of their own.
		write(processes, PARTLY + ".xml", process(PARTLY, "Partly terminated system", "03.00.005",
				"3f5b0b56-60e6-4df7-869d-a811830386d9", "", "", "", results));
		write(processes, PARTLY_UNMAPPED + ".xml", process(PARTLY_UNMAPPED, "Partly terminated system",
				"03.00.005", "3f5b0b56-60e6-4df7-869d-a811830386d9", "", "", "", results));
	}

	/**
	 * The location element is left out when the location is empty.
	 */
	static String factor(String flow, String location, String value) {
		return "<factor><referenceToFlowDataSet refObjectId=\"" + flow + "\"/>"
				+ (location.isEmpty() ? "" : "<location>" + location + "</location>") + "<meanValue>" + value
				+ "</meanValue></factor>";
	}

	static String included(String id) {
		return "<referenceToIncludedProcesses refObjectId=\"" + id + "\" version=\"01.00.000\"/>";
	}

	/**
	 * more is appended after meanAmount; CONVERTED uses it for a resultingAmount element.
	 */
	static String exchange(String flow, String location, String amount, String more) {
		return "<exchange><referenceToFlowDataSet refObjectId=\"" + flow + "\"><common:shortDescription>flow"
				+ "</common:shortDescription></referenceToFlowDataSet>"
				+ (location.isEmpty() ? "" : "<location>" + location + "</location>") + "<meanAmount>" + amount
				+ "</meanAmount>" + more + "</exchange>";
	}

	/**
	 * Each result references its method at version 01.00.000 with the short description old
	 * method.
	 */
	static String result(String method, String amount) {
		return "<LCIAResult><referenceToLCIAMethodDataSet refObjectId=\"" + method + "\" version=\"01.00.000\">"
				+ "<common:shortDescription>old method</common:shortDescription></referenceToLCIAMethodDataSet>"
				+ "<meanAmount>" + amount + "</meanAmount></LCIAResult>";
	}

	static String process(String uuid, String type, String version, String compliance, String comment,
			String references, String exchanges, String results) {
		return "<processDataSet" + NS + "><processInformation><dataSetInformation><common:UUID>" + uuid
				+ "</common:UUID><name><baseName>Process " + uuid + "</baseName></name>" + comment
				+ "</dataSetInformation><technology>" + references + "</technology></processInformation>"
				+ "<modellingAndValidation><LCIMethodAndAllocation><typeOfDataSet>" + type + "</typeOfDataSet>"
				+ "</LCIMethodAndAllocation><complianceDeclarations><compliance>"
				+ "<common:referenceToComplianceSystem refObjectId=\"" + compliance + "\">"
				+ "<common:shortDescription>EF</common:shortDescription></common:referenceToComplianceSystem>"
				+ "</compliance></complianceDeclarations></modellingAndValidation><administrativeInformation>"
				+ "<dataEntryBy><common:timeStamp>2020-01-01T00:00:00</common:timeStamp></dataEntryBy>"
				+ "<publicationAndOwnership><common:dataSetVersion>" + version + "</common:dataSetVersion>"
				+ "</publicationAndOwnership></administrativeInformation><exchanges>" + exchanges
				+ "</exchanges><LCIAResults>" + results + "</LCIAResults></processDataSet>";
	}

	/**
	 * Creates any missing parent folders, then writes the string as UTF-8 bytes, replacing an
	 * existing file.
	 */
	static void write(File folder, String path, String xml) throws IOException {
		File f = new File(folder, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Writes each rows[r][c] as a string cell at row r, column c; a shorter row leaves its later
	 * cells absent.
	 */
	static void workbook(File f, String sheetName, String[][] rows) throws IOException {
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			Sheet sheet = workbook.createSheet(sheetName);
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
		}
	}

	/**
	 * The default factory is not namespace-aware, so the tests match tags by their literal
	 * prefixed names such as common:UUID.
	 */
	static Document read(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	static Element first(Element parent, String tag) {
		// Returns null when no descendant has the tag, which lets the tests assert that an element
		// is absent.
		return (Element) parent.getElementsByTagName(tag).item(0);
	}
}
