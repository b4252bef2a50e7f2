/*
 * Tests ProcesRunUtil's config reading and process version lookup against files written into a
 * temporary folder. config writes other/lookLciMethodInformation.config with two methods and the
 * given percentage text. It then stores the map from updateFromConfig in methodConfigMap, where
 * the tests read it.
 */
package general;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import bean.MethodBean;

public class ProcesRunUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ProcesRunUtil config(String percentage) throws Exception {
		SamplePackage.write(tmp.getRoot(), "other/lookLciMethodInformation.config", "<config>"
				+ "<configurationLCIAMethod uuid=\"m1\" unitVal=\"kg\" globalVal=\"1\" weightedVal=\"0.5\" shortDesc=\"Climate\"/>"
				+ "<configurationLCIAMethod uuid=\"m2\" shortDesc=\"Water\"/>"
				+ "<percentageLCIA>" + percentage + "</percentageLCIA></config>");
		ProcesRunUtil util = new ProcesRunUtil();
		util.methodConfigMap = util.updateFromConfig(tmp.getRoot().getPath());
		return util;
	}

	@Test
	public void readsMethodsAndPercentageFromConfig() throws Exception {
		// The spaces around 65.5 are expected to be trimmed before the value is parsed.
		ProcesRunUtil util = config(" 65.5 ");
		HashMap<String, MethodBean> methods = util.methodConfigMap;
		assertEquals(2, methods.size());
		assertEquals("m1", methods.get("m1").getUuid());
		assertEquals("Climate", methods.get("m1").getShortDesc());
		assertEquals("Water", methods.get("m2").getShortDesc());
		assertEquals(65.5, util.refPercentage, 0);
	}

	@Test
	public void percentageThatIsNoNumberStaysAtDefault() throws Exception {
		// A percentage text that does not parse leaves refPercentage at its default of 80.
		assertEquals(80.0, config("many").refPercentage, 0);
	}

	@Test
	public void versionsComeFromTheLastReadReportOnly() throws Exception {
		String id = "a0000000-0000-0000-0000-000000000009";
		File first = new File(tmp.getRoot(), "first/other/converter");
		File second = new File(tmp.getRoot(), "second/other/converter");
		first.mkdirs();
		second.mkdirs();
		SamplePackage.workbook(new File(first, "REPORT_PR.xlsx"), "REPORT", new String[][] { { id, "", "", "02.00.000" } });
		SamplePackage.workbook(new File(second, "REPORT_PR.xlsx"), "REPORT", new String[][] { { "UUID" } });
		// getProcessVersion is static, so the second updateBaseProceses must replace the versions
		// read from the first, not add to them. The second report holds only one single-cell row,
		// so the id ends up unknown with an empty version.
		Util.folderProcess = tmp.getRoot().getPath();
		ProcesRunUtil util = new ProcesRunUtil();
		Util.folderPackage = new File(tmp.getRoot(), "first").getPath();
		util.updateBaseProceses();
		assertEquals("02.00.000", ProcesRunUtil.getProcessVersion(id));
		Util.folderPackage = new File(tmp.getRoot(), "second").getPath();
		util.updateBaseProceses();
		assertEquals("", ProcesRunUtil.getProcessVersion(id));
	}

	@Test
	public void missingConfigGivesNoMethods() throws Exception {
		// A folder with no config file yields an empty map, not an exception.
		assertTrue(new ProcesRunUtil().updateFromConfig(new File(tmp.getRoot(), "none").getPath()).isEmpty());
	}
}
