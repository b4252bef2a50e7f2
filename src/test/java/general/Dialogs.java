package general;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Finds the program's dialogs on the screen and answers them on the event thread. */
class Dialogs {

	static JDialog waitFor(String title) throws InterruptedException {
		for (int i = 0; i < 1200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog titled " + title);
	}

	/** Answers the chooser titled so with the folder, or cancels it when folder is null. */
	static void choose(String title, final File folder) throws Exception {
		final JFileChooser chooser = find(waitFor(title), JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			if (folder == null) {
				chooser.cancelSelection();
			} else {
				chooser.setSelectedFile(folder);
				chooser.approveSelection();
			}
		});
	}

	/**
	 * Closes the message dialog and returns its message, once the thread that shows it waits in its
	 * modal loop: closed before that, the dialog would leave that thread waiting.
	 */
	static Object dismissMessage() throws Exception {
		final JOptionPane pane = find(waitFor(UIManager.getString("OptionPane.messageDialogTitle")), JOptionPane.class);
		for (int i = 0; i < 1200 && !waitingInMessageDialog(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return pane.getMessage();
	}

	private static boolean waitingInMessageDialog() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			String trace = Arrays.toString(stack);
			if (trace.contains("WaitDispatchSupport.enter") && trace.contains("JOptionPane.showMessageDialog")) {
				return true;
			}
		}
		return false;
	}

	static <T extends Component> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
