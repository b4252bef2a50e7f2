/*
 * Shared state and file helpers of the update. The static folder fields hold the package, process
 * and output folders chosen by the user; they start at the user's home folder, so every chooser
 * has a real folder to open in. saveNewXml writes a DOM document as XML, fileExit tells whether a
 * file exists and createExcelFile writes a workbook.
 */
package general;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.poi.ss.usermodel.Workbook;
import org.w3c.dom.Document;

public class Util {

	/** Title of the folder frame. */
	static String lciAnalysis = "LCI Analysis";
	static String folderPackage = System.getProperty("user.home");
	static String folderPackageNew = folderPackage;
	static String folderProcess = folderPackage;
	static String folderOutputProcess = folderPackage;

	/**
	 * True when a file or folder exists at that path.
	 */
	static boolean fileExit(String path) {
		return new File(path).exists();
	}

	/**
	 * Writes the document as UTF-8 XML to the path, replacing any file there.
	 */
	static void saveNewXml(Document doc, String path) throws TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}

	/**
	 * Writes the workbook to excelName; false when that failed.
	 */
	protected boolean createExcelFile(String excelName, Workbook workbook) {
		try (FileOutputStream outputStream = new FileOutputStream(excelName)) {
			workbook.write(outputStream);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
