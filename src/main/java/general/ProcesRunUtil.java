/*
 * Loads the lookup data shared by process-conversion code and writes Excel output. Process
 * versions come first from the process's own XML in the inherited process folder, and otherwise
 * from the baseProceses map that updateBaseProceses fills from a REPORT_PR.xlsx sheet, so that
 * method must run before the fallback can return anything. updateFromConfig first fills the static
 * propertisFlowsUnit map from the ILCD unit-group and flow-property folders, then reads LCIA
 * method entries and the reference percentage from a config file. getVal turns spreadsheet cells
 * into strings for these readers, and createExcelFile replaces any existing file with a workbook
 * and then closes that workbook.
 */
package general;

import bean.MethodBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProcesRunUtil extends Util {

	static final Logger logger = Logger.getLogger(ProcesRunUtil.class);
	/**
	 * Static, so every instance shares it: flow property UUID to the name of its reference unit.
	 * It is filled only by updatePropertisFlowsUnit and never cleared, so entries from an earlier
	 * load stay.
	 */
	static final HashMap<String, String> propertisFlowsUnit=new HashMap<String, String>();
	protected HashMap<String, MethodBean> methodConfigMap;
	/**
	 * Default used when the config has no usable percentageLCIA value; updateFromConfig overwrites
	 * it when that value parses as a double.
	 */
	public double refPercentage =80.0;
	/**
	 * Static map from process UUID to version text, read from the report spreadsheet of the package
	 * last loaded; getProcessVersion consults it only when no local XML exists.
	 */
	static final HashMap<String, String> baseProceses=new HashMap<String, String>();

	/**
	 * Looks the name up on the class loader's classpath; the caller owns the returned stream and
	 * must close it. A missing resource throws IllegalArgumentException rather than returning
	 * null.
	 */
	protected InputStream getFileFromResourceAsStream(String fileName) {

		// The class loader that loaded the class
		ClassLoader classLoader = getClass().getClassLoader();
		InputStream inputStream = classLoader.getResourceAsStream(fileName);

		// the stream holding the file content
		if (inputStream == null) {
			logger.warn("file not found! " + fileName);
			throw new IllegalArgumentException("file not found! " + fileName);
		} else {
			logger.warn("file resource found " + fileName);
			return inputStream;
		}
	}

	/**
	 * Check in base process list
	 * 
	 * @param uuid
	 *            Proces ID
	 * @return veriosn
	 */
	protected static String getProcessVersion(String uuid) {
		// Stays empty when neither source knows the UUID, when the XML lacks
		// common:dataSetVersion, or when parsing fails.
		String version="";
		try {
			// The local XML takes precedence, so a process present both locally and in the report
			// gets the local version.
			if (fileExit(folderProcess+"//"+uuid+".xml")) {// Process is on current folder
				 DocumentBuilderFactory docBuilderOldFactory = DocumentBuilderFactory.newInstance();
				 docBuilderOldFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				 docBuilderOldFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				 docBuilderOldFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				 DocumentBuilder docBuilder = docBuilderOldFactory.newDocumentBuilder();
				 Document processDoc = docBuilder
				 .parse(folderProcess+"//"+uuid+".xml");
				 
				 if(processDoc.getElementsByTagName("common:dataSetVersion").item(0)!=null){
					 version = processDoc
						 		.getElementsByTagName("common:dataSetVersion").item(0)
						 		.getTextContent().trim(); 
				 }
		
			} else if(baseProceses.containsKey(uuid))
			{//Process is in base folder
				version =baseProceses.get(uuid);
			}
		}catch (Exception e) {
			// Any parse or IO error is only logged, so callers see the same empty string as for an
			// unknown process.
			logger.error(e.toString());
		}
		return version;

	}

	/**
	 * Extract from the report file all processes uuid and versions
	 * 
	 * @throws ParserConfigurationException
	 * @throws URISyntaxException
	 */
	protected void updateBaseProceses()
			 throws ParserConfigurationException,
			URISyntaxException {
		logger.warn("updateBaseProceses");
		// Entries of an earlier package's report would otherwise answer for this package.
		baseProceses.clear();
		// Expects a sheet named REPORT; without it nothing is loaded and no error is raised.
		String reportPath = folderPackage+"//other//converter//REPORT_PR.xlsx";
		File file = new File(reportPath);
		FileInputStream inputStream = null;
		Workbook workbook = null;
		try {
			inputStream = new FileInputStream(file);
			workbook = new XSSFWorkbook(inputStream);
			if (workbook.getSheet("REPORT") != null) {
				Sheet firstSheet = workbook.getSheet("REPORT");
				Iterator<Row> iterator = firstSheet.iterator();

				while (iterator.hasNext()) {
					Row nextRow = iterator.next();
					// Only rows whose first cell has more than 15 characters count as process
					// rows, so headers such as "UUID" and blank rows are skipped while a
					// 36-character UUID passes. A repeated UUID keeps the version from its last
					// row.
					if (getVal(nextRow.getCell(0)).length()>15) {
						String uuid = getVal(nextRow.getCell(0));
						// Column 3 holds the version; a numeric cell comes back through getVal as
						// text like "1.0", and a missing cell gives "".
						String version = getVal(nextRow.getCell(3));
						baseProceses.put(uuid, version);
						 
					}

				}
			}

		} catch (FileNotFoundException e) {
			logger.error("sssss" + e.getStackTrace());
			e.printStackTrace();
		} catch (Exception e) {
			logger.error("aaaaaaaaaaaaaa" + e.getStackTrace());
			e.printStackTrace();
		} finally {
			logger.warn("finally");
			// Both the stream and the workbook are closed on every path, and close failures are
			// ignored.
			if (inputStream != null)
				try {

					inputStream.close();
				} catch (IOException e) {
				} // ignore
			if (workbook != null)
				try {

					logger.warn("workbook" + workbook.getAllNames().size());
					workbook.close();

				} catch (IOException e) {
				}
		}
	}
	
	/**
	 * round number
	 * @param value
	 * @param places
	 * @return
	 */
	public static double roundAvoid(double value, int places) {
	    // Scales, rounds half up to a whole number and scales back: 1.23456 with places 2 gives
	    // 123.456, rounded to 123, returned as 1.23.
	    double scale = Math.pow(10, places);
	    return Math.round(value * scale) / scale;
	}
	/**
	 * This method calls the previous method to create excel
	 * @param excelName
	 * @param workbook
	 * @param i 
	 */
	protected void  createExcelFile(String excelName, Workbook workbook, int i) {
		// The index i is appended straight after the file name in the log line, for example
		// "out.xlsx3"; nothing is logged when writing fails.
		if (createExcelFile(excelName, workbook)) {
			logger.warn(new Date() + ":Create:" + excelName + i);

		

		}
	}
	/**
	 * This method write the workbook to excelName
	 * @param excelName
	 * @param workbook
	 */
	@Override
	protected  boolean createExcelFile(String excelName, Workbook workbook) {
		boolean ret=true;
		File f = new File(excelName);
		// An existing file is deleted first so the new workbook fully replaces it.
		if (f.exists()) {
			f.delete();
		}

		// If deletion failed, for example while another program holds the file open, a modal
		// dialog is shown and deletion retried until it succeeds, blocking the calling thread.
		while (f.exists()) {
			JOptionPane.showMessageDialog(null,
					" You are too fast Close the File:" + excelName);
			f.delete();
		}
		try {
			try (FileOutputStream outputStream = new FileOutputStream(excelName)) {
				outputStream.flush();
				workbook.write(outputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			ret=false;
		} catch (Exception e) {
			e.printStackTrace();
			ret=false;
		} finally {
			// The workbook is closed even after a successful write, so callers must not write or
			// reuse it afterwards.
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException e) {
					ret=false;
				}
			}
		}
		// False after any write or close failure, otherwise true.
		return ret;

	}

	/**
	 * return formated cell vales
	 * @param cell
	 * @return
	 */
	protected static String getVal(Cell cell) {
		if (cell != null) {
			switch (cell.getCellType()) {

			// Numeric cells are converted through double concatenation, so 3 becomes "3.0".
			case Cell.CELL_TYPE_NUMERIC:
				return cell.getNumericCellValue() + "";

			case Cell.CELL_TYPE_STRING:
				return cell.getStringCellValue().trim();

			}
		}
		// Null cells and every other type, such as formula, boolean or blank, give "".
		return "";
	}
	/**
	 * Read the flow properties from Ref
	 * @param folderPackage
	 * @throws ParserConfigurationException
	 */
	private void updatePropertisFlowsUnit(String folderPackage) throws ParserConfigurationException{
		logger.warn("updatePropertisFlowsUnit");
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		XPathFactory xPathfactory = XPathFactory.newInstance();
		XPath xpath = xPathfactory.newXPath();
		HashMap<String, String> propertisUnit =new HashMap<String, String>();
		try {
			File pathP = new File(folderPackage + File.separator
					+ "ILCD" + File.separator + "unitgroups" + File.separator);
			File[] files = pathP.listFiles();
			String name = "";
			// listFiles returns null when the folder does not exist; that folder is then skipped.
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile()) {
					Document processDoc = docBuilder.parse(files[i]);
					processDoc.getDocumentElement().normalize();
					// Only the first unit element in each unit-group file is used as its reference
					// unit.
					NodeList list = (NodeList) xpath.evaluate("//unit",
							processDoc, XPathConstants.NODESET);// Ref. unit
					String id = "";
					name = "";
					if (list.getLength() > 0) {
						Node node = list.item(0);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element elem = (Element) node;
							if (elem.getElementsByTagName("name").item(0) != null) {
								name = elem
										.getElementsByTagName("name").item(0)
										.getTextContent();
							}

							if (processDoc.getElementsByTagName("common:UUID").item(0) != null) {
								// Unit-group UUIDs are stored trimmed and lower-cased, and the
								// later lookup by refObjectId trims and lower-cases it the same
								// way.
								id = processDoc
										.getElementsByTagName("common:UUID")
										.item(0).getTextContent().trim()
										.toLowerCase();
							}

							// Maps unit-group UUID to unit name; name stays empty if this unit
							// has none.
							propertisUnit.put(id, name);
						}

					}

				}

			}
			pathP = new File(folderPackage + File.separator
					+ "ILCD" + File.separator + "flowproperties" + File.separator);
			files = pathP.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				if (files[i].isFile()) {

					Document processDoc = docBuilder.parse(files[i]);
					processDoc.getDocumentElement().normalize();
					String id="";
					name="";
					if(processDoc.getElementsByTagName("referenceToReferenceUnitGroup").item(0)!=null){
						// name is reused here to hold the referenced unit-group UUID.
						name=((Element)processDoc.getElementsByTagName("referenceToReferenceUnitGroup").item(0)).getAttribute("refObjectId");
					}
					
					if(processDoc.getElementsByTagName("common:UUID").item(0)!=null){
					 id=processDoc.getElementsByTagName("common:UUID").item(0).getTextContent();
					}
				
					// Stores null as the unit when the referenced unit group was not loaded.
					propertisFlowsUnit.put(id, propertisUnit.get(name.trim().toLowerCase()));
										
				}
						
			}
		}catch (Exception e) {
			System.out.println(e.toString());
		}
		
		
		
	}

	/**
	 * This method takes from configuration file the information about the methods
	 * @param folderPackage
	 * @throws ParserConfigurationException
	 */
	protected HashMap<String, MethodBean> updateFromConfig(String folderPackage)
			throws ParserConfigurationException { 
		// Runs first so that propertisFlowsUnit is filled before any method configuration is read.
		updatePropertisFlowsUnit( folderPackage);
		HashMap<String, MethodBean> methodMap = new HashMap<String, MethodBean>();
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		try {
			File pathProcess = new File(folderPackage
					+ "//other//lookLciMethodInformation.config");
			if(pathProcess.isFile()){				
				Document processDoc = docBuilder.parse(pathProcess);
				
				NodeList methodNodes = processDoc.getElementsByTagName("configurationLCIAMethod");
				
				if(methodNodes!=null){
					for (int t = 0; t < methodNodes.getLength(); t++) {
						
						Element e=(Element)methodNodes.item(t);
						// One bean per configurationLCIAMethod element keyed by its uuid
						// attribute; a repeated uuid keeps the last element, and a missing
						// attribute is passed as "".
						methodMap.put(e.getAttribute("uuid"), new MethodBean(e.getAttribute("uuid"), e.getAttribute("unitVal"), e.getAttribute("globalVal"), e.getAttribute("weightedVal"),e.getAttribute("shortDesc")));
					}
				}
				//Check the percentage
				if(processDoc.getElementsByTagName("percentageLCIA").item(0)!=null && processDoc.getElementsByTagName("percentageLCIA").item(0).getTextContent()!=null){
					String val =processDoc.getElementsByTagName("percentageLCIA").item(0).getTextContent().trim();
					if(val.length()>0){
						try{
						// Text that does not parse leaves refPercentage unchanged, 80.0 unless
						// earlier set.
						double d = Double.parseDouble(val);
						refPercentage = d;
						}
						catch(NumberFormatException e ){
							
						}
					}
				}
				
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty when the config file is absent or fails to parse; the map is returned and not
		// stored in methodConfigMap here.
		return methodMap;
	}
	
	
}
