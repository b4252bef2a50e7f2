/*
 * Converts a folder of XML process datasets by re-pointing their impact-assessment results to
 * replacement method datasets, recomputing each result from the dataset's own exchanges, and
 * writing the converted files to an output folder under their UUIDs. execute runs in fixed phases.
 * It first loads unit lookups and the method mapping, then converts each input file. It then
 * re-reads the whole output folder, refreshes the versions of referenced included and
 * complementing processes, and copies results into "Partly terminated" datasets from a mapped
 * partner file. Finally it writes two spreadsheets: one row per converted dataset, and one row per
 * unresolved reference. Helpers share folderPackage and other state inherited from ProcesRunUtil.
 * Most failures are logged per file, so one bad file never stops the run.
 */
package general;

import bean.FormReportBean;
import bean.MethodBean;
import bean.ProcessBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Inherits folderPackage, methodConfigMap, getProcessVersion, saveNewXml, fileExit, getVal and
 * createExcelFile from ProcesRunUtil; the phases below depend on those members for paths, version
 * lookup and file output.
 */
public class ProcesRun  extends ProcesRunUtil {

	/**
	 * Receives the per-file warnings from the catch blocks below, which log only the exception's
	 * toString, not its stack trace.
	 */
	static final Logger logger = Logger.getLogger(ProcesRun.class);
	/**
	 * Static and never cleared, so it is shared by all instances and keeps entries across execute
	 * calls. updatePropertisFlowsUnit fills it with flow-property UUID to unit-name pairs,
	 * overwriting any id it sees again.
	 */
	static final HashMap<String, String> propertisFlowsUnit = new HashMap<String, String>();

	// Parser factory that does not load external entities or DTDs
	private static DocumentBuilderFactory newDocumentBuilderFactory()
			throws ParserConfigurationException {
		// Features are set before any builder is created because a builder takes its settings when
		// it is made. The apache feature name is understood by the JDK's Xerces-based parser; a
		// parser that does not support a feature makes setFeature throw
		// ParserConfigurationException. The factory stays non-namespace-aware, so
		// getElementsByTagName("common:UUID") and similar calls match the literal prefixed tag
		// name.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Runs the whole conversion and ends with a modal dialog. Exceptions inside the phases are
	 * logged rather than thrown, so only parser setup failures reach the caller.
	 */
	public void execute(String folderPackage, String folderProcess,
			String folderOutputProcess) throws ParserConfigurationException,
			URISyntaxException {

		// Update  propertisFlowsUnit
		updatePropertisFlowsUnit();
		// Upload all processes
		updateBaseProceses();
		// Keys are the method ids searched for in the input LCIA results. Each value names the
		// converter file that loadMethod reads for that key. Some pairs map an id to itself, and
		// the converter file then has the same name as the id.
		HashMap<String, String> mappUUIDMethod = new HashMap<String, String>();

		// Holds one report per dataset that was actually converted, keyed by dataset UUID.
		// Datasets that already carry the new compliance id never get an entry.
		HashMap<String, FormReportBean> mappUUIDProcessReport = new HashMap<String, FormReportBean>();

		String idMeth1 = "b5c611c6-def3-11e6-bf01-fe55135034f3";
		String idMeth2 = "b2ad6d9a-c78d-11e6-9d9d-cec0c932ce01";
		String idMeth3 = "ee1082d1-b0f7-43ca-a1f0-21e2a4a74511";
		String idMeth4 = "2299222a-bbd8-474f-9d4f-4dd1f18aea7c";
		String idMeth5 = "3af763a5-b7a1-48c9-9cee-1f223481fcef";
		String idMeth6 = "b5c610fe-def3-11e6-bf01-fe55135034f3";

		mappUUIDMethod.put(idMeth1, "b5c611c6-def3-11e6-bf01-fe55135034f3");
		mappUUIDMethod.put(idMeth2, "6209b35f-9447-40b5-b68c-a1099e3674a0");
		mappUUIDMethod.put(idMeth3, "05316e7a-b254-4bea-9cf0-6bf33eb5c630");
		mappUUIDMethod.put(idMeth4, "2299222a-bbd8-474f-9d4f-4dd1f18aea7c");
		mappUUIDMethod.put(idMeth5, "7cfdcfcf-b222-4b26-888a-a55f9fbf7ac8");
		mappUUIDMethod.put(idMeth6, "b5c610fe-def3-11e6-bf01-fe55135034f3");

		// Base folder for the flow files read by checkNameFlowElemantary.
		String folderILCD = folderPackage + File.separator + "ILCD"
				+ File.separator;

		// One builder is reused for every file in all phases; each parse call returns a new
		// Document.
		DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();

		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();

		// Only read in the code below. When a flow id has no entry, uploadMapProcess falls back to
		// reading the flow file.
		HashMap<String, String> flowNameMap = new HashMap<String, String>();
		// Set on the inherited field before any file is processed.
		methodConfigMap = updateFromConfig(folderPackage);

		// A dataset whose compliance reference matches the old id is switched to the new id. A
		// dataset that already references the new id is copied to the output unchanged.
		String idComplianceOld = "3f5b0b56-60e6-4df7-869d-a811830386d9";
		String idComplianceNew = "0eb2b770-2cb1-43cf-9fbc-215df36fe9f0";

		// Prepended with no separator to an existing general comment, or used alone when the
		// dataset has none.
		String notice = "Notice: this data set supersedes the EF3.0-compliant version (see link under \"preceding data set version\" below calculated with the EF3.0). The life cycle inventory is not changed from the original EF3.0 data set. The LCIA results are calculated based on the EF3.1 methods which provide updated characterisation factors in the following impact categories: Climate Change, Ecotoxicity freshwater, Photochemical Ozone Formation, Acidification, Human Toxicity non-cancer, and Human Toxicity cancer. The review report and the data quality ratings refer to the original results. The data set has been updated by the European Commission on the basis of the original EF3.0 data set delivered by the data provider.";
		try {

			File pathProcess = new File(folderProcess);

			// listFiles returns null when the folder does not exist. The loop then throws, the
			// catch further down logs it, and the later phases still run on whatever is already in
			// the output folder.
			File[] filesProcess = pathProcess.listFiles();

			for (int i = 0; i < filesProcess.length; i++) {

				// Hidden files are skipped, but no extension check is made here, so every visible
				// file must parse as XML or it is logged and skipped.
				if (filesProcess[i].isFile()
						&& !filesProcess[i].isHidden()) {

					XSSFWorkbook workbook = new XSSFWorkbook();

					try {

						System.out.println(filesProcess[i] + "");

						// A parse failure jumps to the per-file catch, so nothing is written for
						// that file.
						Document processDoc = docBuilder
								.parse(filesProcess[i]);

						// A file without common:UUID fails here and is skipped. Two inputs with
						// the same UUID write to the same output name, and the later one wins.
						String uuid = processDoc
								.getElementsByTagName("common:UUID").item(0)
								.getTextContent();
						String name = "";
						if (processDoc.getElementsByTagName("baseName")
								.item(0) != null) {
							name = processDoc.getElementsByTagName("baseName")
									.item(0).getTextContent();

						}

						String typeOfDataSet = "";
						if (processDoc.getElementsByTagName("typeOfDataSet")
								.item(0) != null) {
							typeOfDataSet = processDoc
									.getElementsByTagName("typeOfDataSet")
									.item(0).getTextContent();
						}

						// Collects the columns of the summary sheet as the conversion proceeds.
						FormReportBean report = new FormReportBean(uuid, name);
						report.setType(typeOfDataSet);
						
						HashMap<String, ProcessBean> valProcessMap = new HashMap<String, ProcessBean>();

						// Merges adjacent text nodes so getTextContent reads whole values.
						processDoc.getDocumentElement().normalize();

						// Set to true if any LCIAResult references a key of mappUUIDMethod. A
						// false result only adds a warning; conversion still goes ahead.
						boolean hasMappedMethod = false;

						try {
							NodeList lciaResults = (NodeList) xpath.evaluate(
									"//LCIAResult", processDoc,
									XPathConstants.NODESET);

							for (int y = 0; y < lciaResults.getLength(); y++) {
								Node node = lciaResults.item(y);

								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element elem = (Element) node;
									// getElementsByTagName never returns null, so this check
									// always passes. An LCIAResult without the child makes item(0)
									// null, and the exception that follows is not an
									// XPathExpressionException, so the outer per-file catch skips
									// the whole file.
									if (elem.getElementsByTagName(
											"referenceToLCIAMethodDataSet") != null) {
										String	id = ((Element) elem.getElementsByTagName(
												"referenceToLCIAMethodDataSet")
												.item(0))
												.getAttribute("refObjectId")
												.trim();

										if (mappUUIDMethod.containsKey(id)) {
											hasMappedMethod = true;
										}
									}
									
								}
							}
						} catch (XPathExpressionException e) {
							e.printStackTrace();
						}
						if (!hasMappedMethod) {
							report.setReport5("Doesn't have  LCIA results");
							System.err.println("This file"+filesProcess[i]
									+ " doesn't have  LCIA results");
						}

						// Cleared when any compliance block already references the new id,
						// compared case-insensitively. This decides between converting the file
						// and copying it as is.
						boolean testUpdateProcess = true;

						NodeList listC1 = (NodeList) xpath.evaluate(
								"//compliance", processDoc,
								XPathConstants.NODESET);
						for (int j = 0; j < listC1.getLength(); j++) {
							Node node = listC1.item(j);

							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element elem = (Element) node;

								// Compliance blocks without a reference child are ignored.
								if (elem
										.getElementsByTagName(
												"common:referenceToComplianceSystem")
										.item(0) != null) {

									String idRef = ((Element) elem
											.getElementsByTagName(
													"common:referenceToComplianceSystem")
											.item(0)).getAttribute("refObjectId");
									if (idRef
											.equalsIgnoreCase(idComplianceNew)) {
										testUpdateProcess = false;

									}

								}
							}
						}

						// The conversion steps below change the parsed document in place;
						// saveNewXml writes it out afterwards.
						if (testUpdateProcess) {
							
							// Must run before loadMethod, because loadMethod multiplies
							// characterisation factors by the exchange amounts this map holds.
							uploadMapProcess(valProcessMap, processDoc,
									folderILCD, flowNameMap);
							HashMap<String, MethodBean> valmeth = new HashMap<String, MethodBean>();

							// Fills valmeth with one MethodBean for every key of mappUUIDMethod.
							// If any converter file is missing or malformed, the exception skips
							// this dataset.
							loadMethod(mappUUIDMethod, valProcessMap, valmeth);

							try {
								NodeList lciaResults = (NodeList) xpath.evaluate(
										"//LCIAResult", processDoc,
										XPathConstants.NODESET);

								for (int y = 0; y < lciaResults.getLength(); y++) {
									Node node = lciaResults.item(y);

									if (node.getNodeType() == Node.ELEMENT_NODE) {
										Element elem = (Element) node;
										if (elem.getElementsByTagName(
												"referenceToLCIAMethodDataSet") != null) {
											String	id = ((Element) elem
													.getElementsByTagName(
															"referenceToLCIAMethodDataSet")
													.item(0))
													.getAttribute("refObjectId")
													.trim();

											// Results that reference ids outside the mapping keep
											// their old reference and amount.
											if (mappUUIDMethod
													.containsKey(id)) {

												// Never null here: loadMethod stores a bean under
												// every mapping key. The reference is rewritten to
												// the bean's UUID and version, with a uri that
												// points into ../lciamethods/.
												MethodBean methodBean = valmeth.get(id);
												((Element) elem
														.getElementsByTagName(
																"referenceToLCIAMethodDataSet")
														.item(0))
														.setAttribute(
																"refObjectId",
																methodBean.getUuid());

												((Element) elem
														.getElementsByTagName(
																"referenceToLCIAMethodDataSet")
														.item(0)).setAttribute(
														"version",
														methodBean.getVersion());

												((Element) elem
														.getElementsByTagName(
																"referenceToLCIAMethodDataSet")
														.item(0)).setAttribute(
														"uri", "../lciamethods/"
																+ methodBean.getUuid()
																+ ".xml");
												// The short description becomes the name read from
												// the method dataset, if the element is present.
												if (elem.getElementsByTagName(
														"common:shortDescription") != null
														&& elem
																.getElementsByTagName(
																		"common:shortDescription")
																.item(0) != null) {
													((Element) elem
															.getElementsByTagName(
																	"common:shortDescription")
															.item(0))
															.setTextContent(methodBean
																	.getShortDesc());
												}
												// Parsing and re-concatenating normalises the
												// number's text. For example, a weighted total of
												// "7.0" is written as 7.0, and very small totals
												// appear in exponent form such as 1.0E-5.
												if (elem.getElementsByTagName(
														"meanAmount") != null
														&& elem
																.getElementsByTagName(
																		"meanAmount")
																.item(0) != null) {
													((Element) elem
															.getElementsByTagName(
																	"meanAmount")
															.item(0))
															.setTextContent(""
																	+ Double.parseDouble(methodBean
																			.getWeighted()));
												}
											}
										}

									}
								}
							} catch (XPathExpressionException e) {
								e.printStackTrace();
							}

							// Reads the first common:dataSetVersion in document order, which the
							// code treats as the dataset's own version.
							Element version = (Element) processDoc
									.getElementsByTagName("common:dataSetVersion")
									.item(0);
							if (version != null) {
								String val = version.getTextContent();
								report.setReport1(val);
								// Increments the two digits at positions 3 and 4 and resets the
								// rest. Example: "03.00.005" gives "00" → 1 → "01", so the result
								// is "03.01.000". A value shorter than five characters, or
								// non-numeric there, throws and the file is skipped.
								int a = Integer.parseInt(
										val.substring(3, 5).trim()) + 1;
								// formatForLegh pads the incremented number to two digits, so 1
								// becomes "01".
								version.setTextContent(val.substring(0, 3)
										+ formatForLegh("" + a, 2, "0")
										+ ".000");
								report.setReport2(val.substring(0, 3)
										+ formatForLegh("" + a, 2, "0")
										+ ".000");
							} else {
								System.err.println("Il file:"
										+ processDoc.getLocalName()
										+ "doesn't have tag common:dataSetVersion");
								report.setReport3("doesn't have tag common:dataSetVersion");

							}

							// The timestamp uses the machine's default zone and is written with
							// its offset, in ISO_OFFSET_DATE_TIME form.
							Date now = new Date();
							ZonedDateTime time1 = now.toInstant()
									.atZone(ZoneId.systemDefault());
							// A missing timeStamp only sets report column 3. That overwrites any
							// earlier dataSetVersion warning held in the same column.
							if (processDoc.getElementsByTagName(
									"common:timeStamp").item(0) != null) {
								processDoc.getElementsByTagName(
										"common:timeStamp").item(0)
										.setTextContent(time1.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
							} else {
								report.setReport3("doesn't have tag common:timeStamp");
							}

							// Second compliance pass. Reaching it means no block holds the new id,
							// so only blocks with the old id are changed.
							NodeList listC = (NodeList) xpath.evaluate(
									"//compliance", processDoc,
									XPathConstants.NODESET);
							for (int j = 0; j < listC.getLength(); j++) {
								Node node = listC.item(j);

								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element elem = (Element) node;

									if (elem
											.getElementsByTagName(
													"common:referenceToComplianceSystem")
											.item(0) != null) {

										String idRef = ((Element) elem
												.getElementsByTagName(
														"common:referenceToComplianceSystem")
												.item(0))
												.getAttribute("refObjectId");
										// Besides the id, it sets a fixed version, a uri under
										// ../sources/ and a new short description. The short
										// description element must exist inside that compliance
										// block, or the file is skipped.
										if (idRef
												.equalsIgnoreCase(idComplianceOld)) {
											((Element) elem
													.getElementsByTagName(
															"common:referenceToComplianceSystem")
													.item(0)).setAttribute(
													"refObjectId",
													idComplianceNew);
											((Element) elem
													.getElementsByTagName(
															"common:referenceToComplianceSystem")
													.item(0)).setAttribute(
													"version", "00.00.001");
											((Element) elem
													.getElementsByTagName(
															"common:referenceToComplianceSystem")
													.item(0))
													.setAttribute(
															"uri",
															"../sources/"
																	+ idComplianceNew
																	+ ".xml");

											((Element) elem
													.getElementsByTagName(
															"common:shortDescription")
													.item(0))
													.setTextContent("Environmental Footprint 3.1");

										}

									}
								}
							}

							// Only the first common:generalComment is changed.
							if (processDoc.getElementsByTagName(
									"common:generalComment").item(0) != null) {

								String noticeold = (processDoc
										.getElementsByTagName(
												"common:generalComment").item(0))
										.getTextContent();

								((Element) processDoc.getElementsByTagName(
										"common:generalComment").item(0))
										.setTextContent(notice + noticeold);

							} else {
								// With no general comment, a new English-tagged element is
								// appended to the first dataSetInformation. The element is created
								// by qualified name, which matches the way the non-namespace-aware
								// parser reads prefixed names.
								Element generalComment = processDoc
										.createElement("common:generalComment");

								generalComment.setTextContent(notice);
								Attr attrLang = processDoc
										.createAttribute("xml:lang");
								attrLang.setValue("en");
								generalComment.setAttributeNode(attrLang);

								// A dataset without dataSetInformation fails here and is skipped,
								// so nothing is written for it.
								Element dataSetInformation = (Element) processDoc
										.getElementsByTagName("dataSetInformation")
										.item(0);
								dataSetInformation.appendChild(generalComment);
							}

							// Only converted datasets are recorded here; the partly-terminated
							// phase later looks up entries in this map.
							mappUUIDProcessReport.put(uuid, report);
						} else {
							// This report is never added to mappUUIDProcessReport, so the message
							// does not appear in the summary workbook.
							report.setReport5("The version is EF3.1.This file wasn't updated");
							System.err.println("UPS.The version of file"
									+ filesProcess[i] + " is  EF3.1");
						}
						// Runs for both branches, so already-converted datasets are also copied to
						// the output folder and take part in the later phases.
						saveNewXml(
								processDoc,
								folderOutputProcess + File.separator + uuid
										+ ".xml");

					} catch (Exception e) {
						// A failure anywhere in one file is logged and the loop moves on; that
						// file produces no output and no report row.
						logger.warn(e.toString());
					}

				}
			}

			flowNameMap = null;
		} catch (Exception e) {
			// Catches the failure to list the input folder; the later phases still run.
			logger.warn(e.toString());
		}

		// Keyed by dataset UUID joined with the referenced id, so repeated problems for the same
		// pair give one row.
		HashMap<String, FormReportBean> errorReport = new HashMap<String, FormReportBean>();
		try {

			File pathOutProcess = new File(folderOutputProcess);

			// Lists everything in the output folder, including XML files that were there before
			// this run. The report spreadsheets are excluded by the .xml check below.
			File[] filesOutProcess = pathOutProcess.listFiles();

			for (int i = 0; i < filesOutProcess.length; i++) {

				if (filesOutProcess[i].isFile()
						&& !filesOutProcess[i].isHidden()
						&& filesOutProcess[i].getName().endsWith(".xml")) {

					try {

						System.out.println(filesOutProcess[i] + "");

						Document processOutDoc = docBuilder
								.parse(filesOutProcess[i]);

						String uuid = processOutDoc
								.getElementsByTagName("common:UUID").item(0)
								.getTextContent();
						
						// Becomes true only when at least one included-process version attribute
						// changes, so unchanged files are not rewritten.
						boolean testUpdate = false;
						NodeList includedProcesses = (NodeList) xpath.evaluate(
								"//referenceToIncludedProcesses", processOutDoc,
								XPathConstants.NODESET);
						for (int j = 0; j < includedProcesses.getLength(); j++) {
							Node node = includedProcesses.item(j);

							if (node.getNodeType() == Node.ELEMENT_NODE) {
								Element elem = (Element) node;
								
								String idPr = elem.getAttribute("refObjectId");
								String versionPr = elem.getAttribute("version").trim();
								
								// Looks up the current version of the referenced process through
								// the inherited helper.
								String versProcess = getProcessVersion(idPr);
								
								// A result longer than seven characters counts as a real version;
								// a full version such as "01.00.000" has nine. Anything shorter is
								// reported as a missing referenced object.
								if (versProcess.length()>7) {
									if (!versProcess.equalsIgnoreCase(versionPr)) {
										
										testUpdate = true;
										
										elem.setAttribute("version", versProcess);
									}
								}else {
									errorReport.put(uuid+idPr, new FormReportBean(uuid,idPr,"Referenced object (" + idPr + ") doesn't exist in the processs (" + uuid + ")"));
								}
							}
						
						}
						
						// Overwrites the dataset's UUID-named file in the output folder.
						if (testUpdate) {
							
							saveNewXml(processOutDoc,folderOutputProcess + File.separator + uuid+".xml");
						}
						
					} catch (Exception e) {
						logger.warn(e.toString());
					}
				}
			}
			
			// Filled from the mapping spreadsheet; it stays empty if the file or sheet is missing.
			HashMap<String, String> ptmapp = new HashMap<String, String>();
			setPTMapping(ptmapp);
			// The folder is listed again, so the next pass sees the files just rewritten.
			pathOutProcess = new File(folderOutputProcess);

			filesOutProcess = pathOutProcess.listFiles();
			
			for (int i = 0; i < filesOutProcess.length; i++) {

				if (filesOutProcess[i].isFile()
						&& !filesOutProcess[i].isHidden()
						&& filesOutProcess[i].getName().endsWith(".xml")) {

					try {

						System.out.println(filesOutProcess[i] + "");

						Document processOutDoc = docBuilder
								.parse(filesOutProcess[i]);

						String uuidP = processOutDoc
								.getElementsByTagName("common:UUID").item(0)
								.getTextContent();

						String typeOfDataSet = "";
						if (processOutDoc.getElementsByTagName("typeOfDataSet")
								.item(0) != null) {
							typeOfDataSet = processOutDoc
									.getElementsByTagName("typeOfDataSet")
									.item(0).getTextContent();
						}
						
						HashMap<String, String> valmapp = null;
						
						try {
							NodeList complementingProcesses = (NodeList) xpath
									.evaluate("//referenceToComplementingProcess",
											processOutDoc, XPathConstants.NODESET);
							// Reset once per dataset and never cleared, so after the first rewrite
							// every later node in the loop saves the document again.
							boolean testUpdate = false;

							for (int y = 0; y < complementingProcesses.getLength(); y++) {
								Node node = complementingProcesses.item(y);

								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element elem = (Element) node;

									// getAttribute returns an empty string rather than null, so
									// this check always passes. Only uris containing "version="
									// are changed.
									if (elem.getAttribute("uri") != null) {

										String uri = elem.getAttribute("uri").trim();
										
										if (uri.contains("version=")) {

											// Takes the id between "processes/" and "?version".
											// For "../processes/X?version=01.00.000" the id is X.
											String idProcess = uri.substring(
													uri.indexOf("processes/") + 10,
													uri.indexOf("?version"));
											String versProcess = getProcessVersion(idProcess);
											if (versProcess.length() > 7) {
												// Keeps everything up to "version=" and appends the
												// current version. With a current version of
												// "02.00.000", the example uri becomes
												// "../processes/X?version=02.00.000".
												uri = uri.substring(0,
														uri.indexOf("version="))
														+ "version=" + versProcess;
												elem.setAttribute("uri", uri);
												testUpdate = true;
											} else {
												errorReport.put(uuidP+idProcess, new FormReportBean(uuidP,idProcess," Doesn't exist version in the processs (" + idProcess +")"));
											}

										}
									}

								}
								
								if (testUpdate) {
							
									saveNewXml(
											processOutDoc,
											folderOutputProcess + File.separator + uuidP
													+ ".xml");
								}
							}

						} catch (XPathExpressionException e) {
							e.printStackTrace();
						}

						

						// Partly terminated datasets take their result amounts from the partner
						// dataset named in the mapping sheet.
						if (typeOfDataSet.startsWith("Partly terminated")) {

							if (ptmapp.containsKey(uuidP)) {

								// The value is the column-0 UUID from the mapping sheet, looked up
								// by this dataset's UUID in column 1.
								String ptUUIDEch = ptmapp.get(uuidP);
								// The partner must already be in the output folder, either
								// converted in this run or left there before it.
								if (fileExit(folderOutputProcess + File.separator
										+ ptUUIDEch + ".xml")) {

									// Collects the partner's result amounts, keyed by method
									// reference id.
									valmapp = new HashMap<String, String>();
									DocumentBuilderFactory docFlowBuilderFactory = newDocumentBuilderFactory();
									DocumentBuilder docFlowBuilder = docFlowBuilderFactory
											.newDocumentBuilder();

									try {
										File fileFlow = new File(
												folderOutputProcess
														+ File.separator
														+ ptUUIDEch + ".xml");
										// If the partner file cannot be parsed, the exception is
										// printed and the dataset is still saved below without
										// copied values.
										if (fileFlow.isFile()) {
											Document ptDoc = docFlowBuilder
													.parse(fileFlow);

											try {
												NodeList partnerResults = (NodeList) xpath
														.evaluate("//LCIAResult",
																ptDoc,XPathConstants.NODESET);

												for (int y = 0; y < partnerResults.getLength(); y++) {
													Node node = partnerResults.item(y);

													if (node.getNodeType() == Node.ELEMENT_NODE) {
														Element elem = (Element) node;
														if (elem.getElementsByTagName(
																"referenceToLCIAMethodDataSet") != null) {
															// A result in the partner without a method reference
															// or meanAmount throws here, and the outer catch
															// skips this dataset.
															String id = ((Element) elem
																	.getElementsByTagName(
																			"referenceToLCIAMethodDataSet")
																	.item(0))
																	.getAttribute("refObjectId")
																	.trim();
															String val = (((Element) elem
																	.getElementsByTagName("meanAmount")
																	.item(0))
																	.getTextContent());

															// Checks the mapping values, not the keys, so only
															// partner results that point to a converter method
															// id are collected.
															if (mappUUIDMethod.containsValue(id)) {

																valmapp.put(id, val);
															}
														}
													}
												}
											} catch (XPathExpressionException e) {
												e.printStackTrace();
											}

											try {
												NodeList lciaResults = (NodeList) xpath
														.evaluate("//LCIAResult", processOutDoc,
																XPathConstants.NODESET);

												for (int y = 0; y < lciaResults.getLength(); y++) {
													Node node = lciaResults.item(y);

													if (node.getNodeType() == Node.ELEMENT_NODE) {
														Element elem = (Element) node;
														if (elem.getElementsByTagName(
																"referenceToLCIAMethodDataSet") != null) {
															String id = ((Element) elem
																	.getElementsByTagName(
																			"referenceToLCIAMethodDataSet")
																	.item(0))
																	.getAttribute("refObjectId")
																	.trim();

															// Copies a value only when this dataset's method
															// reference equals a collected id. Results with
															// other ids keep the amounts computed in the first
															// phase.
															if (valmapp.containsKey(id)) {
																String partnerAmount = valmapp.get(id);
																
																// The copied text goes through parseDouble, so a
																// non-numeric partner amount throws and skips this
																// dataset.
																if (elem.getElementsByTagName(
																		"meanAmount") != null
																		&& elem
																				.getElementsByTagName(
																						"meanAmount")
																				.item(0) != null) {
																	((Element) elem
																			.getElementsByTagName(
																					"meanAmount")
																			.item(0))
																			.setTextContent(""
																					+ Double.parseDouble(partnerAmount));
																}
															}
														}
													}
												}
											} catch (XPathExpressionException e) {
												e.printStackTrace();
											}
										}

									} catch (SAXException | IOException e) {

										e.printStackTrace();
									}

									// Written even when no value matched.
									saveNewXml(
											processOutDoc,
											folderOutputProcess + File.separator
													+ uuidP + ".xml");

								} else {

									// Runs when the mapped partner file is absent. A report entry
									// exists only for datasets converted in the first phase; for
									// any other dataset the get returns null, and the exception
									// that follows is logged by the catch below before the delete
									// is reached.
									mappUUIDProcessReport.get(uuidP).setReport2("");
									mappUUIDProcessReport
											.get(uuidP)
											.setReport3(
													"Doesn't have processes with LCI result for  Partly terminated system");
									// Removes this dataset's output file; its summary row keeps
									// the warning with the new-version column cleared.
									File file = new File(folderOutputProcess + File.separator + uuidP+".xml");
									if (file.delete()) {
										System.out.println(file.getName() + " is deleted!");
									} else {
										System.err.println("Delete operation is failed." + file.getName());
									}
								}

							} else {

								// With no mapping row, only converted datasets are marked and
								// deleted; datasets that were copied unchanged stay in the output.
								if (mappUUIDProcessReport.containsKey(uuidP)) {
									mappUUIDProcessReport.get(uuidP).setReport2("");
									mappUUIDProcessReport
											.get(uuidP)
											.setReport3(
													"Doesn't have LCI result in excel for  Partly terminated system");
									File file = new File(folderOutputProcess + File.separator + uuidP+".xml");
									if (file.delete()) {
										System.out.println(file.getName() + " is deleted!");
									} else {
										System.err.println("Delete operation is failed." + file.getName());
									}
								}
							}

						}

					} catch (Exception e) {
						logger.warn(e.toString());

					}

				}
			}

			// Row 0 holds the headers, and each report then takes the next row. HashMap order
			// makes the data-row order unspecified.
			Workbook workbook = new XSSFWorkbook();

			// create sheet
			int sheetSumaryInt = 0;

			XSSFSheet sheet = (XSSFSheet) workbook.createSheet("REPORT");

			// Create a new row in current sheet
			Row rowSheetSumaryUpdate = sheet.createRow(sheetSumaryInt++);

			// Create a new cell in current row
			Cell cellSheetSummary0 = rowSheetSumaryUpdate.createCell(0);

			Cell cellSheetSummary1 = rowSheetSumaryUpdate.createCell(1);

			Cell cellSheetSummary2 = rowSheetSumaryUpdate.createCell(2);

			Cell cellSheetSummary3 = rowSheetSumaryUpdate.createCell(3);

			Cell cellSheetSummary4 = rowSheetSumaryUpdate.createCell(4);

			Cell cellSheetSummary5 = rowSheetSumaryUpdate.createCell(5);

			Cell cellSheetSummary6 = rowSheetSumaryUpdate.createCell(6);
			Cell cellSheetSummary7 = rowSheetSumaryUpdate.createCell(7);

			// Cella Titoli
			cellSheetSummary0.setCellValue("Process UUID");

			// Cella Titoli
			cellSheetSummary1.setCellValue("Base Name");

			// Cella Titoli
			cellSheetSummary2.setCellValue("Dataset type");

			// Cella Titoli
			cellSheetSummary3.setCellValue("DataSetVersion EF3.0");

			// Cella Titoli
			cellSheetSummary4.setCellValue("DataSetVersion EF3.1");

			// Cella Titoli
			cellSheetSummary5.setCellValue("Warning 1");

			// Cella Titoli
			cellSheetSummary6.setCellValue("Warning 2");

			// Cella Titoli
			cellSheetSummary7.setCellValue("Warning 3");

			// The value is fetched again by key; it is the same bean the entry holds.
			Iterator<?> it = mappUUIDProcessReport.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry me = (Map.Entry) it.next();
				FormReportBean meBean = mappUUIDProcessReport.get(me
						.getKey());
				createSheet(workbook, meBean, sheet, sheetSumaryInt++);
			}

			// Written into the output folder itself, next to the converted XML files.
			createExcelFile(folderOutputProcess + File.separator + "REPORT_PR.xlsx", workbook);
			
			// Second workbook with the same layout, filled from errorReport.
			Workbook workbook1 = new XSSFWorkbook();

			// create sheet
			int sheetSumaryInt1 = 0;

			XSSFSheet sheet1 = (XSSFSheet) workbook1.createSheet("REPORT");

			// Create a new row in current sheet
			Row rowSheetSumaryUpdate1 = sheet1.createRow(sheetSumaryInt1++);

			// Create a new cell in current row
			Cell cellSheetSummary10 = rowSheetSumaryUpdate1.createCell(0);

			Cell cellSheetSummary11 = rowSheetSumaryUpdate1.createCell(1);

			Cell cellSheetSummary12 = rowSheetSumaryUpdate1.createCell(2);

			// Cella Titoli
			cellSheetSummary10.setCellValue("UUID Process");

			// Cella Titoli
			cellSheetSummary11.setCellValue("UUID referenced process");

			// Cella Titoli
			cellSheetSummary12.setCellValue("Message");

			
			// Each entry becomes one row below the header, in unspecified order.
			Iterator<?> it1 = errorReport.entrySet().iterator();
			while (it1.hasNext()) {
				Map.Entry me = (Map.Entry) it1.next();
				FormReportBean meBean1 = errorReport.get(me
						.getKey());
				createSheetErr(workbook1, meBean1, sheet1, sheetSumaryInt1++);
			}

			createExcelFile(folderOutputProcess + File.separator + "error.xlsx", workbook1);
			
		} catch (Exception e) {
			logger.warn(e.toString());
		}

		// The modal dialog blocks the calling thread until it is dismissed. It appears even if
		// every phase failed.
		JOptionPane.showMessageDialog(null, "All the files have been processed ");
		logger.warn("END");
	}

	/**
	 * Fills the caller's map from the "LCIResults-PartTerm" sheet of Mapping_UUID.xlsx under
	 * other/converter. Errors are only logged, so the map may be empty or partly filled.
	 */
	private void setPTMapping(HashMap<String, String> ptmapp) {
		
		String stringMeth = folderPackage + File.separator + "other" + File.separator + "converter" 
					+ File.separator + "Mapping_UUID"+ ".xlsx";
		File file =new File(stringMeth);
		 FileInputStream inputStream = null;
		 Workbook workbook = null;
		 try {
			inputStream = new FileInputStream(file);
			workbook = new XSSFWorkbook(inputStream);
			
			// A missing sheet leaves the map empty. Every partly terminated dataset then takes the
			// no-mapping branch in execute.
			if (workbook.getSheet("LCIResults-PartTerm")!=null){
				Sheet firstSheet = workbook.getSheet("LCIResults-PartTerm");

				Iterator<Row> iterator = firstSheet.iterator();
				 
				while (iterator.hasNext()) {
					Row nextRow = iterator.next();
					
					
					// Rows whose column-0 text is 15 characters or shorter, such as headers and
					// blanks, are skipped.
					if ( getVal(nextRow.getCell(0)).length()>15 ) {
						
						String uuid = getVal(nextRow.getCell(0));
						String ptUUID = getVal(nextRow.getCell(1));
						
						// The key is column 1 and the value is column 0. If column 1 repeats, the
						// last row wins.
						ptmapp.put(ptUUID, uuid);
	
					}
						
					}
				
				}
			
			
		} catch (FileNotFoundException e) {
			
			logger.error("sssss"+e.getStackTrace());
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("aaaaaaaaaaaaaa"+e.getStackTrace());
			e.printStackTrace();
		}finally {
            // Closes both the stream and the workbook on every path; close failures are ignored.
            logger.warn("finally");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // NOP
                }
            }
            if (workbook != null) {
                try {
                	logger.warn("workbook" + workbook.getAllNames().size());
                   workbook.close();
                } catch (IOException e) {
                    // NOP
                }
            }
        }
	}

	/**
	 * Writes one error row at the given index. The header labels these columns as process UUID,
	 * referenced process UUID and message, taken from the bean's uuid, name and first report
	 * field.
	 */
	private void createSheetErr(Workbook workbook, FormReportBean meBean,
			XSSFSheet sheet, int sheetSumaryInt) {
		Row rowSheetSumaryUpdate = sheet.createRow(sheetSumaryInt);
		
		
		
		Cell cellSheetSummary0 = rowSheetSumaryUpdate.createCell(0);

		Cell cellSheetSummary1 = rowSheetSumaryUpdate.createCell(1);

		Cell cellSheetSummary2 = rowSheetSumaryUpdate.createCell(2);

		cellSheetSummary0.setCellValue(meBean.getUuid());
		
		cellSheetSummary1.setCellValue(meBean.getName());
		
		cellSheetSummary2.setCellValue(meBean.getReport1());
		
	
	}

	/**
	 * Writes one summary row whose eight columns follow the header order set in execute.
	 */
	private void createSheet(Workbook workbook, FormReportBean meBean,
			XSSFSheet sheet,int sheetSumaryInt) {
		Row rowSheetSumaryUpdate = sheet.createRow(sheetSumaryInt);
		
		
		
		Cell cellSheetSummary0 = rowSheetSumaryUpdate.createCell(0);

		Cell cellSheetSummary1 = rowSheetSumaryUpdate.createCell(1);

		Cell cellSheetSummary2 = rowSheetSumaryUpdate.createCell(2);
		

		Cell cellSheetSummary3 = rowSheetSumaryUpdate.createCell(3);

		Cell cellSheetSummary4 = rowSheetSumaryUpdate.createCell(4);

		Cell cellSheetSummary5 = rowSheetSumaryUpdate.createCell(5);

		Cell cellSheetSummary6 = rowSheetSumaryUpdate.createCell(6);
		Cell cellSheetSummary7 = rowSheetSumaryUpdate.createCell(7);

		
		cellSheetSummary0.setCellValue(meBean.getUuid());
		
		cellSheetSummary1.setCellValue(meBean.getName());
		
		cellSheetSummary2.setCellValue(meBean.getType());

		cellSheetSummary3.setCellValue(meBean.getReport1());
		
		cellSheetSummary4.setCellValue(meBean.getReport2());

		cellSheetSummary5.setCellValue(meBean.getReport3());
		
		cellSheetSummary6.setCellValue(meBean.getReport4());
		
		cellSheetSummary7.setCellValue(meBean.getReport5());
		
	}

	/**
	 * Left-pads val with valAdd until it reaches lengh. For example "7", 2, "0" gives "07". A
	 * value already that long, such as "123", is returned unchanged.
	 */
	private static String formatForLegh(String val, int lengh, String valAdd) {
		while (val.length() < lengh) {
			val = valAdd + val;
		}
		return val;
	}

	/**
	 * For every mapping entry, loads the converter method file named by the mapped value and
	 * stores a MethodBean under the source key. It then sets the bean's weighted value to the sum
	 * of its characterisation factors times the matching exchange amounts. Any missing file or
	 * element throws to the caller.
	 */
	private void loadMethod(HashMap<String, String> mappUUIDMethod,
			HashMap<String, ProcessBean> valProcessMap,
			HashMap<String, MethodBean> valmeth)
			throws ParserConfigurationException, SAXException, IOException,
			XPathExpressionException {
		Iterator<?> it = mappUUIDMethod.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			String idMethSource = (String) me.getKey();
			// The value is the converter file's base name.
			String idMeth = mappUUIDMethod.get(idMethSource);
			// The path is joined with "//" rather than File.separator.
			String stringMeth = folderPackage + "//other//" + "converter//"
					+ idMeth + ".xml";

			DocumentBuilderFactory docBuilderFactory1 = newDocumentBuilderFactory();

			DocumentBuilder docBuilder1 = docBuilderFactory1
					.newDocumentBuilder();

			XPathFactory xPathfactory = XPathFactory.newInstance();
			XPath xpath = xPathfactory.newXPath();
			Document methodDoc = docBuilder1.parse(stringMeth);
			methodDoc.getDocumentElement().normalize();

			MethodBean methodBean = new MethodBean();

			// UUID, version and name come from the first matching tags of the converter file.
			methodBean.setUuid(methodDoc.getElementsByTagName("common:UUID").item(0)
					.getTextContent());
			methodBean.setVersion(methodDoc
					.getElementsByTagName("common:dataSetVersion").item(0)
					.getTextContent());
			methodBean.setShortDesc(methodDoc.getElementsByTagName("common:name")
					.item(0).getTextContent());

			// Stored under the source id, which is the id execute finds in the dataset's LCIA
			// results.
			valmeth.put(idMethSource, methodBean);

			NodeList factors = (NodeList) xpath
					.evaluate("//factor", methodDoc, XPathConstants.NODESET);

			double valTotal = 0;

			for (int y = 0; y < factors.getLength(); y++) {
				String locaMethod = "";
				Node node = factors.item(y);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;

					String idFlow = ((Element) elem
							.getElementsByTagName("referenceToFlowDataSet")
							.item(0)).getAttribute("refObjectId");

					String meanValue = elem.getElementsByTagName("meanValue")
							.item(0).getTextContent();

					// Factors without a location use an empty location, so they match only
					// exchanges that have none.
					if (elem.getElementsByTagName("location").item(0) != null) {

						locaMethod = ((Element) elem.getElementsByTagName(
								"location").item(0)).getTextContent().trim();
					}
					// Same id_location key format that uploadMapProcess uses.
					String codMethod = idFlow + "_" + locaMethod;

					if (valProcessMap.containsKey(codMethod)) {
						ProcessBean processBean = valProcessMap.get(codMethod);
						
						processBean.setFactor(true);

						// Example: a factor meanValue of 2.0 and an exchange amount of 3.5 add 7.0
						// to the total. Exchanges with no factor add nothing.
						double valCF = Double.parseDouble(meanValue)
								* Double.parseDouble(processBean.getMeanValueVal());

						valTotal += valCF;
					}

				}

			}
			// Stored as text, for example "7.0"; with no matching factors it is "0.0".
			methodBean.setWeighted(valTotal + "");
		}
	}

	/**
	 * Builds one ProcessBean per flow-and-location pair from the dataset's exchanges. Amounts for
	 * repeated pairs are summed, and each bean gets a display name. Exceptions other than XPath
	 * errors propagate to execute's per-file catch.
	 */
	protected void uploadMapProcess(
			HashMap<String, ProcessBean> valProcessMap, Document processDoc,
			String folderILCD, HashMap<String, String> flowNameMap)
			throws ParserConfigurationException {

		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		try {
			NodeList exchanges = (NodeList) xpath.evaluate("//exchange",
					processDoc, XPathConstants.NODESET);

			for (int y = 0; y < exchanges.getLength(); y++) {
				Node node = exchanges.item(y);

				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element elem = (Element) node;

					// An exchange without referenceToFlowDataSet throws here.
					String id = ((Element) elem
							.getElementsByTagName("referenceToFlowDataSet")
							.item(0)).getAttribute("refObjectId").trim();

					// Direction and location are optional and default to empty.
					String exchangeDirection = "";
					if (elem.getElementsByTagName("exchangeDirection") != null
							&& elem.getElementsByTagName(
									"exchangeDirection").item(0) != null) {
						exchangeDirection = ((Element) elem
								.getElementsByTagName("exchangeDirection").item(0))
								.getTextContent().trim();
					}

					String loca = "";

					if (elem.getElementsByTagName("location").item(0) != null) {

						loca = ((Element) elem.getElementsByTagName("location")
								.item(0)).getTextContent().trim();
					}

					// A short description is required; an exchange without one throws.
					String desc = ((Element) elem
							.getElementsByTagName("common:shortDescription")
							.item(0)).getTextContent().trim();

					// resultingAmount, when present, replaces this value.
					String meanAmount = ((Element) elem
							.getElementsByTagName("meanAmount").item(0))
							.getTextContent();
					// resultingAmount, when present, takes precedence over meanAmount
					if (elem.getElementsByTagName("resultingAmount") != null
							&& elem.getElementsByTagName(
									"resultingAmount").item(0) != null) {
						meanAmount = ((Element) elem.getElementsByTagName(
								"resultingAmount").item(0)).getTextContent();
					}

					// Built with the short description from the exchange; the name may be replaced
					// just below.
					ProcessBean val = new ProcessBean(id, desc, meanAmount,loca,exchangeDirection);

					// A cached name is used only when it is not blank; otherwise the bean keeps
					// the exchange's description.
					if (flowNameMap.containsKey(val.getRefObjectId())) {

						// Update elmantary flow

						if (flowNameMap.get(val.getRefObjectId()).trim()
								.length() > 0) {
							val.setShortDescriptionVal(flowNameMap.get(val
									.getRefObjectId()));
						}
					} else {
						// Update elmantary flow
						checkNameFlowElemantary(folderILCD, val, flowNameMap);
					}

				

					// Duplicate pairs are summed into the new bean, which replaces the old one.
					// Example: amounts 1.5 then 2.0 give "3.5", and the bean is flagged as a sum.
					if (valProcessMap.containsKey(id + "_"+ loca )) {
						val.setMoreFlowsSum(true);
						ProcessBean valSec = valProcessMap.get(id+ "_"+ loca);
						val.setMeanValueVal((Double.parseDouble(val.getMeanValueVal())
								+ Double.parseDouble(valSec.getMeanValueVal()))
								+ "");
					}
					
					// The key is the flow id and the location joined by an underscore; loadMethod
					// builds the same key.
					valProcessMap.put(id+"_"+loca, val);
				}

			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the bean's short description with the flow's base name followed by its last
	 * category, read from the flow file. If the file is absent, the bean is unchanged; parse
	 * errors are only printed.
	 */
	private void checkNameFlowElemantary(String folderILCD, ProcessBean meBean,
			HashMap<String, String> flowNameMap)
			throws ParserConfigurationException, XPathExpressionException {

		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();

		// folderILCD already ends with a separator, so the path contains two in a row.
		String fileFlowName = folderILCD + File.separator + "flows"
				+ File.separator + meBean.getRefObjectId() + ".xml";

		DocumentBuilderFactory docFlowBuilderFactory = newDocumentBuilderFactory();
		DocumentBuilder docFlowBuilder = docFlowBuilderFactory
				.newDocumentBuilder();

		try {
			File fileFlow = new File(fileFlowName);
			// If the file is missing, the bean keeps the description from the exchange.
			if (fileFlow.isFile()) {
				Document flowsDoc = docFlowBuilder.parse(fileFlow);

				// Yields the text of the first baseName, or an empty string when there is none.
				String name = (String) xpath.evaluate(
						"//baseName[1]/text()", flowsDoc,
						XPathConstants.STRING);

				NodeList categories = flowsDoc
						.getElementsByTagName("common:category");

				// Appends the last common:category in document order, separated by a space.
				if (categories.getLength() > 0) {
					name += " "
							+ categories.item(categories
									.getLength() - 1).getTextContent();
				}

				meBean.setShortDescriptionVal(name);

			}
		} catch (SAXException | IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Two passes over the ILCD folder. The first maps each unit group's UUID to the name of its
	 * first unit. The second maps each flow property's UUID to the unit name of its reference unit
	 * group. A missing folder is skipped; any other exception ends both passes, so the static map
	 * may be left partly filled.
	 */
	private static void updatePropertisFlowsUnit()
			throws ParserConfigurationException {
		logger.warn("updatePropertisFlowsUnit");

		DocumentBuilderFactory docBuilderFactory = newDocumentBuilderFactory();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		HashMap<String, String> propertisUnit = new HashMap<String, String>();
		try {

			// listFiles returns null for a missing folder, which the loop below then skips.
			File pathP = new File(folderPackage + File.separator + "ILCD" + File.separator + "unitgroups"+ File.separator);

			File[] files =pathP.listFiles();

			// Shared across both passes and emptied for each file, so a file that does not set it
			// leaves it empty.
			String name ="";
			for(int i=0;files != null && i<files.length;i++){

						if(files[i].isFile()){

							Document processDoc = docBuilder.parse(files[i]);

							processDoc.getDocumentElement().normalize();

							NodeList list = (NodeList) xpath
									.evaluate("//unit", processDoc,
											XPathConstants.NODESET);
							String 
							id = "";
							name = "";

							// Only the first unit in each unit-group file is used.
							if (list.getLength()>0) {

								Node node = list.item(0);

								if (node.getNodeType() == Node.ELEMENT_NODE) {
									Element elem = (Element) node;

									if (elem.getElementsByTagName("name").item(0) != null) {
										name 
										= elem.getElementsByTagName(
												"name").item(0).getTextContent();
									}
									// Unit-group ids are lowercased before they are stored.
									if (processDoc.getElementsByTagName("common:UUID").item(0) != null) {
										id = processDoc.getElementsByTagName("common:UUID")
												.item(0).getTextContent().trim().toLowerCase();
									}
									
									
									propertisUnit.put(id, name);
								}

							}

						}
			}
		
		// Flow-property files are read from the flowproperties folder next to unitgroups.
		pathP = new File(folderPackage + File.separator + "ILCD" + File.separator + File.separator +"flowproperties"+ File.separator);
		
		files =pathP.listFiles();

			
		for(int i=0;files != null && i<files.length;i++){
			
					if(files[i].isFile()){

						Document processDoc = docBuilder.parse(files[i]);

						processDoc.getDocumentElement().normalize();
								
								String id = "";
								name = "";

								// A file without the element leaves name empty.
								if (processDoc.getElementsByTagName("referenceToReferenceUnitGroup").item(0) != null) {
									name = ((Element) processDoc
											.getElementsByTagName(
													"referenceToReferenceUnitGroup").item(0))
											.getAttribute("refObjectId");
								}
								// Flow-property ids are stored as written, without trimming or
								// lowercasing.
								if (processDoc.getElementsByTagName("common:UUID").item(0) != null) {
									id = processDoc.getElementsByTagName("common:UUID").item(0).getTextContent();
								}
								
								// The refObjectId is trimmed and lowercased like the keys the first
								// pass stored.
								propertisFlowsUnit.put(id, propertisUnit.get(name.trim().toLowerCase()) );
					}
				}

		}catch (Exception e) {
			System.out.println(e.toString());
		}	

	}

}
