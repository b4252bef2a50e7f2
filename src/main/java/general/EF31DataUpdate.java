/*
 * Drives a batch run of ProcesRun over three folders picked by the user: an ILCD package, a folder
 * of processes and an output folder. execute configures log4j to write to the console and a dated
 * file, asks for the folders through JFileChooser dialogs, then runs ProcesRun on a SwingWorker
 * while an application-modal progress dialog blocks the caller. createAndShowGUI offers the same
 * folder choices as buttons in a frame with absolute positioning. Both write the chosen paths into
 * the shared static fields folderPackage, folderProcess and folderOutputProcess, which also seed
 * each chooser's starting directory.
 */
package general;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 *
 *  Lets the user choose the ILCD package and the process folders, then runs ProcesRun on them.
 *
 **/

public class EF31DataUpdate extends Util implements ActionListener, ItemListener {


    /**
     * Returns false as soon as the user cancels one of the later folder dialogs or once the
     * background run has failed, and true once that run has finished without an exception, because
     * the modal dialog keeps setVisible from returning until the worker disposes it (a dialog closed
     * earlier returns true while the run goes on). Precondition: evt must come from an
     * AbstractButton inside a window, or the cast below fails with ClassCastException.
     */
    public boolean execute(final ActionEvent evt) throws ParserConfigurationException {

        // One layout is shared by both appenders: priority padded to seven characters, date,
        // thread, logger category, nested context and message.
        PatternLayout layout = new PatternLayout();
        String conversionPattern = "%-7p %d [%t] %c %x - %m%n";
        layout.setConversionPattern(conversionPattern);

        // creates console appender
        ConsoleAppender consoleAppender = new ConsoleAppender();
        consoleAppender.setLayout(layout);
        // activateOptions comes after setLayout so the appender is activated with its options
        // already in place.
        consoleAppender.activateOptions();

        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        String date = simpleDateFormat.format(new Date());
        System.out.println(date);


        // creates file appender
        FileAppender fileAppender = new FileAppender();
        // The name is built from the yyyy-MM-dd pattern, so all runs on the same day share one
        // file, resolved relative to the working directory.
        fileAppender.setFile("applog"+date+".txt");
        fileAppender.setLayout(layout);
        fileAppender.activateOptions();

        // configures the root logger
        Logger rootLogger = Logger.getRootLogger();
        // DEBUG on the root logger lets every level through to both appenders.
        rootLogger.setLevel(Level.DEBUG);
        // Closes and drops the appenders of an earlier run, so each run writes every line once.
        rootLogger.removeAllAppenders();
        rootLogger.addAppender(consoleAppender);
        rootLogger.addAppender(fileAppender);

        Logger logger = Logger.getLogger(EF31DataUpdate.class);
        logger.debug("this is a debug log message");
        logger.info("this is a information log message");
        logger.warn("this is a warning log message");

        final JFileChooser fileChooser = new JFileChooser();

        fileChooser.setDialogTitle("Choose package(EF-3.1 folder Package):");
        fileChooser.setCurrentDirectory(new File(folderPackage));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // This first choice may be cancelled: folderPackageNew then keeps its earlier value and
        // the loop below decides whether it is usable.
        int result = fileChooser.showOpenDialog(null);
        if(result == JFileChooser.APPROVE_OPTION ){
            File selectedFile = fileChooser.getSelectedFile();
            folderPackageNew=selectedFile.getAbsolutePath();
        }

        // keep asking until the chosen package contains an ILCD folder
        while(!(new File(folderPackageNew + "//ILCD//")).exists()){
            fileChooser.setDialogTitle("Choose package(Folder Package-YOU must have ILCD folder in package):");
            fileChooser.setCurrentDirectory(new File(folderPackage));
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            result = fileChooser.showOpenDialog(null);

            // Only CANCEL_OPTION leaves the method; an error result re-prompts, and an approved
            // folder without ILCD repeats the loop.
            if(result == JFileChooser.APPROVE_OPTION ){
                File selectedFile = fileChooser.getSelectedFile();
                folderPackageNew=selectedFile.getAbsolutePath();
            } else if(result == JFileChooser.CANCEL_OPTION ){
                return false;
            }
        }
        // Assigned only after the loop confirmed the ILCD subfolder, so this path never stores a
        // package lacking it.
        folderPackage = folderPackageNew;

        fileChooser.setDialogTitle("Choose Folder with processes:");
        // The process chooser opens inside the accepted package.
        fileChooser.setCurrentDirectory(new File(folderPackage));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        result = fileChooser.showOpenDialog(null);
        if(result == JFileChooser.APPROVE_OPTION ){
            File selectedFile = fileChooser.getSelectedFile();
            folderProcess=selectedFile.getAbsolutePath();
        }else if(result == JFileChooser.CANCEL_OPTION ){
            return false;
        }


        fileChooser.setDialogTitle("Choose Folder result processes:");
        // The output chooser opens in the chosen process folder.
        fileChooser.setCurrentDirectory(new File(folderProcess));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        result = fileChooser.showOpenDialog(null);
        if(result == JFileChooser.APPROVE_OPTION ){
            File selectedFile = fileChooser.getSelectedFile();
            folderOutputProcess=selectedFile.getAbsolutePath();
        }else if(result == JFileChooser.CANCEL_OPTION ){
            return false;
        }

        logger.warn("Folder ILCD:"+folderPackage);
        logger.warn("Folder processes:" + folderProcess);
        logger.warn("Folder output excel:" + folderOutputProcess);

        // ProcesRun runs off the Event Dispatch Thread so the progress dialog can repaint; an
        // exception it throws is kept inside the SwingWorker until get rethrows it, and done logs it.
        SwingWorker<Void, Void> mySwingWorker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() throws Exception {
                new ProcesRun().execute(folderPackage, folderProcess,folderOutputProcess);
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    logger.error(e.toString(), e);
                }
            }
        };
        Window win = SwingUtilities.getWindowAncestor((AbstractButton)evt.getSource());
        final JDialog dialog = new JDialog(win, "Dialog",
                Dialog.ModalityType.APPLICATION_MODAL);
        // The listener is registered before execute so the DONE state change cannot be missed;
        // disposing the dialog is what releases the blocked setVisible call below.
        mySwingWorker.addPropertyChangeListener(
                new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if ("state".equals(evt.getPropertyName())
                                && SwingWorker.StateValue.DONE == evt.getNewValue()) {
                            dialog.dispose();
                        }
                    }
                });
        mySwingWorker.execute();
        JProgressBar progressBar = new JProgressBar();
        // Indeterminate because the worker publishes no progress values.
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(new JLabel("Please wait......."), BorderLayout.PAGE_START);
        dialog.add(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(win);
        // Blocks here, with the dialog's own event loop running, until the worker's DONE event
        // disposes it.
        dialog.setVisible(true);

        // The worker is done here unless the dialog was closed early, so get does not block the
        // Event Dispatch Thread that the run still needs.
        try {
            if (mySwingWorker.isDone()) {
                mySwingWorker.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            return false;
        }
        return true;
    }

    @Override
    public void itemStateChanged(ItemEvent itemEvent) {

    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        try {
            execute(actionEvent);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createAndShowGUI();
            }
        });
    }



    /**
     * Builds the folder-picking frame; each button's listener updates one static folder field and
     * refreshes the label beside it so the label shows the current value.
     */
    private static boolean createAndShowGUI() {
        //Create and set up the window.
        JFrame f = new JFrame(lciAnalysis);
        JButton packageButton = new JButton("Choose EF package(Folder Package):");
        JButton processButton = new JButton("Choose  Folder with processes:");
        final JButton outputButton = new JButton("Choose Folder result processes:");
        final JButton executeButton = new JButton("Execute");
        // Coordinates are absolute pixels, which works because setLayout(null) below removes the
        // layout manager.
        packageButton.setBounds(200,50,240, 40);
        processButton.setBounds(200,100,240, 40);
        outputButton.setBounds(200,150,240, 40);
        executeButton.setBounds(100,200,140, 40);
        final JLabel packageLabel = new JLabel();
        final JLabel processLabel = new JLabel();
        final JLabel outputLabel = new JLabel();
        packageLabel.setText(folderPackage);
        processLabel.setText(folderProcess);
        outputLabel.setText(folderOutputProcess);
        packageLabel.setBounds(10, 50, 240, 40);
        processLabel.setBounds(10, 100,240, 40);
        outputLabel.setBounds(10, 150, 340, 40);
        f.add(packageLabel);
        f.add(processLabel);
        f.add(outputLabel);

        f.add(packageButton);
        f.add(processButton);
        f.add(outputButton);
        f.add(executeButton);
        f.setSize(400,400);
        f.setLayout(null);
        f.setVisible(true);

        // DISPOSE_ON_CLOSE closes only this frame instead of exiting the JVM.
        f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        packageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                final JFileChooser fileChooser = new JFileChooser();
                // Starts empty, so cancelling the first dialog leaves a path that is just the ILCD
                // suffix, checked by the loop like any other choice.
                String  folderPackageNew = "";
                fileChooser.setDialogTitle("Choose package(Folder Package):");
                fileChooser.setCurrentDirectory(new File(folderPackage));
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fileChooser.showOpenDialog(null);
                if(result == JFileChooser.APPROVE_OPTION ){
                    File selectedFile = fileChooser.getSelectedFile();
                    folderPackageNew=selectedFile.getAbsolutePath();
                }

                // keep asking until the chosen package contains an ILCD folder or the user cancels
                boolean notCancelled = true;
                while(!(new File(folderPackageNew + "//ILCD//")).exists() ) {
                    // notCancelled turns false on cancel and is checked at the top of the next pass,
                    // so the loop ends even though no ILCD folder was found.
                    if(!notCancelled){
                        break;
                    }
                    fileChooser.setDialogTitle("Choose package(Folder Package-YOU must have ILCD folder in package):");
                    fileChooser.setCurrentDirectory(new File(folderPackage));
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    result = fileChooser.showOpenDialog(null);

                    if (result == JFileChooser.APPROVE_OPTION) {

                        File selectedFile = fileChooser.getSelectedFile();
                        folderPackageNew=selectedFile.getAbsolutePath();

                    } else if(result == JFileChooser.CANCEL_OPTION ){
                        notCancelled = false;
                    }
                }
                // Example: a folder without ILCD, then Cancel, gives notCancelled false, so
                // folderPackage keeps its old value and the label redisplays it.
                if(notCancelled)
                    folderPackage = folderPackageNew;
                packageLabel.setText(folderPackage);
            }
        });

        processButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                final JFileChooser fileChooser = new JFileChooser();
                fileChooser.setDialogTitle("Choose Folder with processes:");
                fileChooser.setCurrentDirectory(new File(folderProcess));
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fileChooser.showOpenDialog(null);
                if(result == JFileChooser.APPROVE_OPTION ){
                    File selectedFile = fileChooser.getSelectedFile();
                    folderProcess=selectedFile.getAbsolutePath();
                }
                // Cancelling leaves folderProcess unchanged and the label is reset to that same
                // value.
                processLabel.setText(folderProcess);
            }
        });
        outputButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                final JFileChooser fileChooser = new JFileChooser();

                fileChooser.setDialogTitle("Choose Folder result processes:");
                fileChooser.setCurrentDirectory(new File(folderOutputProcess));
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int result = fileChooser.showOpenDialog(null);
                if(result == JFileChooser.APPROVE_OPTION ){
                    File selectedFile = fileChooser.getSelectedFile();
                    folderOutputProcess=selectedFile.getAbsolutePath();
                }
                outputLabel.setText(folderOutputProcess);
            }
        });
        executeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Re-shows folderOutputProcess in its label; the EF31DataUpdate below runs execute.
                outputLabel.setText(folderOutputProcess);
            }
        });
        executeButton.addActionListener(new EF31DataUpdate());
        return true;
    }


}
