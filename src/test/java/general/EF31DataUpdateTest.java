/*
 * Drives the EF31DataUpdate window through its buttons and file choosers on a real screen, with
 * SamplePackage for the folders and Dialogs to answer each chooser by its title. Each test sets a
 * Util folder field before open, then clicks buttons and answers the modal choosers from the test
 * thread. It then checks the labels or the output files, and close disposes the frame after every
 * test.
 */
package general;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EF31DataUpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JFrame frame;

	private void open() throws Exception {
		EF31DataUpdate.main(new String[0]);
		// Polls up to 200 times at 50 ms for a showing frame whose title equals Util.lciAnalysis;
		// the assertion fails when none appeared.
		for (int i = 0; i < 200 && frame == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && Util.lciAnalysis.equals(f.getTitle())) {
					frame = (JFrame) f;
				}
			}
		}
		assertNotNull(frame);
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	private void click(String text) {
		for (java.awt.Component c : frame.getContentPane().getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				// Uses invokeLater, not invokeAndWait, because the click opens modal choosers;
				// waiting for it here would block the thread that has to answer them.
				SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
				return;
			}
		}
		fail("no button " + text);
	}

	private String label(int i) throws Exception {
		final String[] text = new String[1];
		// Reads the label text on the event thread; the one-element array carries the value out of
		// the lambda.
		SwingUtilities.invokeAndWait(() -> text[0] = ((JLabel) frame.getContentPane().getComponent(i)).getText());
		return text[0];
	}

	@Test
	public void executeRunsTheUpdateOnTheChosenFolders() throws Exception {
		SamplePackage s = new SamplePackage(tmp.getRoot());
		File noIlcd = tmp.newFolder("noIlcd");
		Util.folderOutputProcess = s.output.getPath();
		open();

		click("Execute");
		Dialogs.choose("Choose package(EF-3.1 folder Package):", s.pkg);
		// Cancelling the process chooser must end the run with no dialog left showing and nothing
		// written to the output folder.
		Dialogs.choose("Choose Folder with processes:", null);
		// An empty task run with invokeAndWait returns only after the events already queued by the
		// cancel have run, so the window check sees their effect.
		SwingUtilities.invokeAndWait(() -> { });
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof JDialog && w.isShowing());
		}
		assertEquals(0, s.output.list().length);

		click("Execute");
		// A folder without ILCD makes a second package chooser appear, which is then answered with
		// the sample package.
		Dialogs.choose("Choose package(EF-3.1 folder Package):", noIlcd);
		Dialogs.choose("Choose package(Folder Package-YOU must have ILCD folder in package):", s.pkg);
		Dialogs.choose("Choose Folder with processes:", s.processes);
		Dialogs.choose("Choose Folder result processes:", s.output);
		// The full run ends in a message dialog; its text and the three output files are checked
		// after it is dismissed.
		Dialogs.waitFor("Dialog");
		assertEquals("All the files have been processed ", Dialogs.dismissMessage());
		assertTrue(new File(s.output, SamplePackage.CONVERTED + ".xml").isFile());
		assertTrue(new File(s.output, "REPORT_PR.xlsx").isFile());
		assertTrue(new File(s.output, "error.xlsx").isFile());
	}

	@Test
	public void chooseButtonsShowTheChosenFolders() throws Exception {
		SamplePackage s = new SamplePackage(tmp.getRoot());
		File noIlcd = tmp.newFolder("noIlcd");
		Util.folderPackage = s.processes.getPath();
		open();

		click("Choose EF package(Folder Package):");
		Dialogs.choose("Choose package(Folder Package):", noIlcd);
		// Cancelling the retry after a folder without ILCD keeps label 0 at the earlier folder,
		// here the processes path set before open.
		Dialogs.choose("Choose package(Folder Package-YOU must have ILCD folder in package):", null);
		assertEquals(s.processes.getPath(), label(0));

		click("Choose EF package(Folder Package):");
		Dialogs.choose("Choose package(Folder Package):", s.pkg);
		assertEquals(s.pkg.getPath(), label(0));
		// The button text has two spaces after Choose and must match exactly.
		click("Choose  Folder with processes:");
		Dialogs.choose("Choose Folder with processes:", s.processes);
		assertEquals(s.processes.getPath(), label(1));
		click("Choose Folder result processes:");
		Dialogs.choose("Choose Folder result processes:", s.output);
		assertEquals(s.output.getPath(), label(2));
	}
}
