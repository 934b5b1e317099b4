/*
 * Runs a ChIP-seq peak pipeline from a Swing panel. Pressing Start creates a ProgressMonitor and
 * an FPrunTask SwingWorker, whose background steps start grep and external Java tools as child
 * processes, read their standard output line by line, and report progress through setProgress. The
 * panel receives the worker's progress events on the event thread, copies them into the monitor,
 * and logs a completion or cancel line once the monitor is canceled or the worker is done. The
 * worker shares the panel's fields: it reassigns chipFile and controlFile, adds up read counts,
 * and fills motifs, which the final result windows receive. Task is a second worker that only
 * produces random progress.
 */
package components;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import evsalia.fun.DeleteRegions;
import evsalia.fun.FilterPeaks;
import evsalia.fun.Summary;

public class ProgressMonitorEvsalia extends JPanel implements ActionListener,
		PropertyChangeListener {

	/**
	 * Bundle named evsalia; its AL_* keys hold the aligner labels that the aligner string is
	 * compared against with equals to choose the preprocessing branch in doInBackground.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("evsalia");
	private ProgressMonitor progressMonitor;
	private JButton startButton;
	private JTextArea taskOutput;
	private FPrunTask fPrunTask;
	private String aligner;
	/**
	 * Input reads for ChIP and control; for ELAND input doInBackground replaces both with the
	 * unique-read copies it writes into the ChIP and Control subfolders.
	 */
	private File chipFile;
	private File controlFile;
	private File genomeDir;
	private File outputDir;
	/**
	 * Optional fragment lengths; they reach the FindPeaks commands only when positive, and min and
	 * max only together with a positive mean.
	 */
	private Integer minLength;
	private Integer maxLength;
	private Integer meanLength;
	/**
	 * Sums of the Reads used counts parsed from the two FindPeaks runs; their quotient is the
	 * ratio passed to Summary.
	 */
	private int readNumberChip = 0;
	private int readNumberControl = 0;
	/**
	 * Quality threshold placed after -qualityfilter, used only by the two MAQ branches.
	 */
	private Integer maqQT;
	/**
	 * When non-null, the positions in this file are removed from both peak files by DeleteRegions.
	 */
	private File genomeBlackList;
	private Float ratioForFiltering;
	/**
	 * File names inside outputDir; DeleteRegions, Summary, FilterPeaks and evsalia.jar all find
	 * their inputs by joining these names with outputDir.
	 */
	private String chipOutFilename = "chip_triangle_standard.peaks";
	private String controlOutFilename = "control_triangle_standard.peaks";
	private String summaryFilename = "FindPeaksSummary.txt";
	private String evsaliaOutputFilename = "evsaliaPeakSelection.txt";
	/**
	 * Passed as -minimum for the ChIP run and to FilterPeaks; the control run always uses 1.
	 */
	private Integer minimalCoverage;
	/**
	 * Value for evsalia.jar's -n option; null ends the run after filtering without starting
	 * evsalia.jar.
	 */
	private Float fpNumber;
	/**
	 * One inner list per motif reported in the evsalia.jar output, holding the site sequences
	 * parsed for it; null until EvsaliaRun reads that output.
	 */
	private ArrayList<ArrayList<String>> motifs = null;
	private int maxNumberOfBestPeaks = 0;

	/**
	 * Stores the run parameters and builds a panel with Start above a read-only log; nothing runs
	 * until the button fires actionPerformed.
	 */
	public ProgressMonitorEvsalia(String aligner, File chipFile,
			File controlFile, File genomeDir, File outputDir,
			File genomeBlackList, Integer minLength, Integer maxLength,
			Integer meanLength, Integer maqQT, Float ratioForFiltering,
			Integer minimalCoverage, Float fpNumber, Integer maxNumberOfBestPeaks) {
		super(new BorderLayout());
		this.aligner = aligner;
		this.chipFile = chipFile;
		this.controlFile = controlFile;
		this.genomeDir = genomeDir;
		this.outputDir = outputDir;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.meanLength = meanLength;
		this.maqQT = maqQT;
		this.genomeBlackList = genomeBlackList;
		this.ratioForFiltering = ratioForFiltering;
		// Clamps the coverage to at least 1, so 0 or -5 become 1; the argument must not be null
		// because it is unboxed here.
		this.minimalCoverage = Math.max(minimalCoverage, 1);
		this.fpNumber = fpNumber;
		this.maxNumberOfBestPeaks = maxNumberOfBestPeaks;

		// Create the GUI.
		startButton = new JButton("Start");
		startButton.setActionCommand("start");
		startButton.addActionListener(this);

		// Five rows by fifty columns; the worker appends timestamped step messages, error lines
		// and exception messages here.
		taskOutput = new JTextArea(5, 50);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);

		add(startButton, BorderLayout.PAGE_START);
		add(new JScrollPane(taskOutput), BorderLayout.CENTER);

		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
	}

	/**
	 * Invoked when the user presses the start button.
	 */
	public void actionPerformed(ActionEvent evt) {
		// Each press makes a fresh monitor on the 0 to 100 scale that SwingWorker progress uses,
		// then starts a new worker; disabling Start keeps a second worker from being started until
		// done() enables it again.
		progressMonitor = new ProgressMonitor(this,
				"Running the EVSALIA pipeline", "", 0, 100);
		progressMonitor.setProgress(0);
		fPrunTask = new FPrunTask();
		fPrunTask.addPropertyChangeListener(this);
		fPrunTask.execute();
		startButton.setEnabled(false);
	}

	/**
	 * Invoked when task's progress property changes.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// SwingWorker delivers property changes on the event dispatch thread, so the monitor is
		// updated there; other bound properties such as state are ignored.
		if ("progress" == evt.getPropertyName()) {
			int progress = (Integer) evt.getNewValue();
			progressMonitor.setProgress(progress);
			String message = String
					.format("Completed %d%%.\n", progress);
			progressMonitor.setNote(message);
			// The end is only checked inside a progress event, so the final log line needs a
			// progress change that arrives after the user pressed Cancel on the monitor or after
			// the worker finished.
			if (progressMonitor.isCanceled() || fPrunTask.isDone()) {
				Toolkit.getDefaultToolkit().beep();
				if (progressMonitor.isCanceled()) {
					// cancel(true) interrupts the worker thread; the worker's own loops also test
					// isCancelled after each external step and return early.
					fPrunTask.cancel(true);
					taskOutput.append(new Date().toString()
							+ "\n\tEVSALIA run was canceled.\n");
				} else {
					taskOutput.append(new Date().toString()
							+ "\n\tEVSALIA run completed.\n");
				}
				startButton.setVisible(false);
			}
		}
	}

	/**
	 * Runs the pipeline in order: for ELAND/BED input, unique-read grep, per-chromosome separation
	 * and sorting; then FindPeaks for ChIP and control, blacklist removal, summary, ratio
	 * filtering and evsalia.jar. Progress is reported as a percentage after each step.
	 */
	class FPrunTask extends SwingWorker<Void, Void> {
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() {
			// Initialize progress property.
			setProgress(1);
			// Commands are built as §-separated strings and split on § just before start, so a
			// path containing spaces stays one argument. Both stay null for GFF input, which
			// returns before they are used.
			String fpRunCommandChip = null;
			String fpRunCommandControl = null;
			String message = new Date().toString()+"\n\tStaring EVSALIA pipline\n";
			taskOutput.append(message);
			System.out.print(message);

			/*
			 * grep only uniq reads from files with eland output and separate
			 * reads at different chromosomes
			 */
			if (aligner.equals(res.getString("AL_ELAND"))
					|| aligner.equals(res.getString("AL_ELAND_EXT"))
					|| aligner.equals(res.getString("AL_BED"))) {

				// Any IOException in this branch, including a folder that cannot be created, logs
				// the message and ends the worker with progress left at its last value.
				try {
					// Maps the label to the type name given to SeparateReads.jar, SortFiles.jar
					// and FindPeaks.jar; it also forms the part-file suffix matched during
					// sorting.
					String alignerType = null;
					if (aligner.equals(res.getString("AL_ELAND")))
						alignerType = "eland";
					if (aligner.equals(res.getString("AL_ELAND_EXT")))
						alignerType = "elandext";
					if (aligner.equals(res.getString("AL_BED")))
						alignerType = "bed";

					// Existing subfolders are reused as they are; only missing ones are created.
					File dirForChipData = new File(outputDir, "ChIP");
					File dirForControlData = new File(outputDir, "Control");
					boolean success;
					if (!dirForChipData.exists()) {
						success = dirForChipData.mkdir();
						if (!success) {
							throw new IOException();
						}
					}
					if (!dirForControlData.exists()) {
						success = dirForControlData.mkdir();
						if (!success) {
							throw new IOException();
						}
					}
					if (aligner.equals(res.getString("AL_ELAND"))
							|| aligner.equals(res.getString("AL_ELAND_EXT"))) {
						message = new Date().toString()
								+ "\n\tgrep olny unique reads from "
								+ chipFile.getName() + "\n";
						taskOutput.append(message);
						System.out.print(message);
						File newFilewithChip = new File(dirForChipData,
								"unique_" + chipFile.getName());

						// grep keeps lines containing U followed by 0, 1 or 2; for the extended
						// ELAND format the basic-regex pattern instead keeps lines where 1:0:0,
						// 0:1:0 or 0:0:1 stands between whitespace characters.
						String command = "grep§U[012]§"
								+ chipFile.getCanonicalPath();
						if (aligner.equals(res.getString("AL_ELAND_EXT"))) {
							command = "grep§\\s\\(1:0:0\\|0:1:0\\|0:0:1\\)\\s§"
									+ chipFile.getCanonicalPath();
						}

						// The command above was built from the source path before this
						// reassignment. From here on, chipFile points to the filtered copy in the
						// ChIP folder, and every later step reads that copy. The copy's name is never
						// that of the file it is made from, so grep never reads the file being written.
						chipFile = newFilewithChip;
						ProcessBuilder pb = new ProcessBuilder(command
								.split("§"));
						Process process = pb.start();
						BufferedReader results = new BufferedReader(
								new InputStreamReader(process.getInputStream()));
						// FileWriter truncates a copy left by an earlier run, and each grep output
						// line is written back with a newline.
						BufferedWriter out = new BufferedWriter(new FileWriter(
								chipFile));
						String s;
						while ((s = results.readLine()) != null) {
							out.write(s + "\n");
						}
						out.close();
						// Fixed progress marks: 1 at start, 3 and 5 after the greps, 9 and 13
						// after separation, 16 and 19 after sorting, 22 and 25 after FindPeaks, 27
						// to 36 for post-processing, then 100.
						setProgress(3);

						message = new Date().toString()
								+ "\n\tgrep olny unique reads from "
								+ controlFile.getName() + "\n";
						taskOutput.append(message);
						System.out.print(message);
						File newFilewithControl = new File(dirForControlData,
								"unique_" + controlFile.getName());

						command = "grep§U[012]§"
								+ controlFile.getCanonicalPath();
						if (aligner.equals(res.getString("AL_ELAND_EXT"))) {
							command = "grep§\\s\\(1:0:0\\|0:1:0\\|0:0:1\\)\\s§"
									+ controlFile.getCanonicalPath();
						}

						// Same reassignment as for the ChIP file: controlFile now names the copy
						// written below.
						controlFile = newFilewithControl;
						process = new ProcessBuilder(command.split("§"))
								.start();
						out = new BufferedWriter(new FileWriter(controlFile));
						results = new BufferedReader(new InputStreamReader(
								process.getInputStream()));
						while ((s = results.readLine()) != null) {
							out.write(s + "\n");
						}
						out.close();
						setProgress(5);
					}

					// separate reads at different chromosomes if it necessary
					message = new Date().toString()
							+ "\n\tSeparate reads at different chromosomes: "
							+ dirForChipData.getName() + "\n";
					taskOutput.append(message);
					System.out.print(message);
					// The array is reused for the control run; only its three elements are
					// replaced.
					String[] args = {alignerType, chipFile.getCanonicalPath(),
							dirForChipData.getCanonicalPath() };
					// Split on §, this gives java, the heap flag, -jar, SeparateReads.jar, the
					// type, the input path and the target folder.
					String command = "java§-Xmx1500m§-jar§SeparateReads.jar§"+args[0] + "§" + args[1] + "§" + args[2];
					Process process = new ProcessBuilder(command.split("§")).start();
					BufferedReader results = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					System.out.println("Run:  " + command.replace("§", " "));
					String s;
					while ((s = results.readLine()) != null) {
						System.out.println(s);
						// A line containing "Error" cancels the worker, but this loop still reads
						// the process output until the stream ends; then the run stops.
						if (s.contains("Error")) {
							taskOutput.append(s);
							progressMonitor.setNote("Error");
							cancel(true);
						}
					}
					// Returning here ends doInBackground; done() still runs afterwards on the
					// event thread.
					if (isCancelled())
						return null;
					setProgress(9);

					message = new Date().toString()
							+ "\n\tSeparate reads at different chromosomes: "
							+ dirForControlData.getName() + "\n";
					taskOutput.append(message);
					System.out.print(message);
					args[0] = alignerType;
					args[1] = controlFile.getCanonicalPath();
					args[2] = dirForControlData.getCanonicalPath();
					command = "java§-Xmx2G§-jar§SeparateReads.jar§" + args[0]
							+ "§" + args[1] + "§" + args[2];
					process = new ProcessBuilder(command.split("§")).start();
					System.out.println(command.replace("§", " "));
					results = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
					while ((s = results.readLine()) != null) {
						System.out.println(s);
						if (s.contains("Error")) {
							taskOutput.append(s);
							progressMonitor.setNote("Error");
							cancel(true);
						}
					}
					if (isCancelled())
						return null;
					setProgress(13);

					// sort files
					message = new Date().toString() + "\n\tSort reads: "
							+ dirForChipData.getName() + "\n";
					taskOutput.append(message);
					System.out.print(message);
					// Collects every file in the ChIP folder whose canonical path contains
					// part.<type>.gz, for example part.eland.gz for ELAND input; the same list
					// later becomes the FindPeaks input.
					File[] fileList = dirForChipData.listFiles();
					ArrayList<String> chipFnames = new ArrayList<String>();
					String toMatch = "part." + alignerType + ".gz";
					for (File f : fileList) {
						String fn = f.getCanonicalPath();
						if (fn.contains(toMatch)) {
							chipFnames.add(fn);
						}
					}
					// Inserting at index 0 in reverse order yields java -Xmx2G -jar SortFiles.jar
					// <type> <folder> followed by the part files.
					ArrayList<String> comLine = new ArrayList<String>(chipFnames);
					comLine.add(0, dirForChipData.getCanonicalPath());
					comLine.add(0, alignerType);
					comLine.add(0, "SortFiles.jar");
					comLine.add(0, "-jar");
					comLine.add(0, "-Xmx2G");
					comLine.add(0, "java");

					ProcessBuilder pb = new ProcessBuilder(comLine);
					process = pb.start();
					results = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
					while ((s = results.readLine()) != null) {
						System.out.println(s);
						if (s.contains("Error")) {
							taskOutput.append(s);
							progressMonitor.setNote("Error");
							cancel(true);
						}
					}
					if (isCancelled())
						return null;
					setProgress(16);

					message = new Date().toString() + "\n\tSort reads: "
							+ dirForControlData.getName() + "\n";
					taskOutput.append(message);
					System.out.print(message);
					// toMatch from the ChIP step is reused, so both samples are filtered by the
					// same suffix.
					fileList = dirForControlData.listFiles();
					ArrayList<String> controlFnames = new ArrayList<String>();
					for (File f : fileList) {
						String fn = f.getCanonicalPath();
						if (fn.contains(toMatch)) {
							controlFnames.add(fn);
						}
					}
					comLine = new ArrayList<String>(controlFnames);
					comLine.add(0, dirForControlData.getCanonicalPath());
					comLine.add(0, alignerType);
					comLine.add(0, "SortFiles.jar");
					comLine.add(0, "-jar");
					comLine.add(0, "-Xmx4G");
					comLine.add(0, "java");

					System.out.println(comLine);
					pb = new ProcessBuilder(comLine);
					process = pb.start();
					results = new BufferedReader(new InputStreamReader(
							process.getInputStream()));
					while ((s = results.readLine()) != null) {
						System.out.println(s);
						if (s.contains("Error")) {
							taskOutput.append(s);
							progressMonitor.setNote("Error");
							cancel(true);
						}
					}
					if (isCancelled())
						return null;
					setProgress(19);

					// Make string with parameters for findPeakRun for ChIP data
					fpRunCommandChip = "java§-Xmx1500m§-jar§FindPeaks.jar§-aligner§"
							+ alignerType
							+ "§-eff_frac§0.7§-duplicatefilter§-input§";
					for (String fn : chipFnames) {
						fpRunCommandChip += fn + "§";
					}
					fpRunCommandChip += "-name§chip§-output§"
							+ outputDir.getCanonicalPath() + "§-minimum§"
							+ minimalCoverage + "§-dist_type§1";

					fpRunCommandControl = "java§-Xmx1500m§-jar§FindPeaks.jar§-aligner§"
							+ alignerType
							+ "§-eff_frac§0.7§-duplicatefilter§-input§";
					for (String fn : controlFnames) {
						fpRunCommandControl += fn + "§";
					}
					// The control command differs from the ChIP one only in -name control and a
					// fixed -minimum of 1.
					fpRunCommandControl += "-name§control§-output§"
							+ outputDir.getCanonicalPath()
							+ "§-minimum§1§-dist_type§1";

				} catch (IOException e) {
					e.printStackTrace();
					taskOutput.append(e.getMessage());
					return null;
				}

			}

			// If we have MAQ alignment for 64bp reads
			if (aligner.equals(res.getString("AL_MAQ64"))) {
				try {
					// -maq_read_size follows the label's read length, 64 here and 128 in the next
					// branch, and maqQT comes after -qualityfilter.
					fpRunCommandChip = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§maq§-maq_read_size§64§"
							+ "-qualityfilter§" + maqQT + "§-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ chipFile.getCanonicalPath() + "§-name§chip§"
							+ "-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§" + minimalCoverage + "§-dist_type§1";

					fpRunCommandControl = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§maq§-maq_read_size§64§"
							+ "-qualityfilter§" + maqQT + "§-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ controlFile.getCanonicalPath() + "§-name§"
							+ "control§-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§1§-dist_type§1";
				} catch (IOException e) {
					e.printStackTrace();
					taskOutput.append(e.getMessage());
				}
			}
			/* If we have MAQ alignment with 128 bp reads */
			if (aligner.equals(res.getString("AL_MAQ128"))) {
				try {
					fpRunCommandChip = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§maq§-maq_read_size§128§"
							+ "-qualityfilter§" + maqQT + "§-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ chipFile.getCanonicalPath() + "§-name§chip§"
							+ "-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§" + minimalCoverage + "§-dist_type§1";

					fpRunCommandControl = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§maq§-maq_read_size§128§"
							+ "-qualityfilter§" + maqQT + "§-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ controlFile.getCanonicalPath() + "§-name§"
							+ "control§-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§1§-dist_type§1";
				} catch (IOException e) {
					e.printStackTrace();
					taskOutput.append(e.getMessage());
				}
			}
			/* If we have ABI MapView alignment */
			if (aligner.equals(res.getString("AL_MAPVIEW"))) {
				try {
					// MapView commands carry no quality filter and no read size option.
					fpRunCommandChip = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§mapview§" + "-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ chipFile.getCanonicalPath() + "§-name§chip§"
							+ "-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§" + minimalCoverage + "§-dist_type§1";

					fpRunCommandControl = "java§-Xmx1500m§-jar§FindPeaks.jar§"
							+ "-aligner§mapview§" + "-eff_frac§0.7§"
							+ "-duplicatefilter§-input§"
							+ controlFile.getCanonicalPath() + "§-name§"
							+ "control§-output§" + outputDir.getCanonicalPath()
							+ "§-minimum§1§-dist_type§1";

				} catch (IOException e) {
					e.printStackTrace();
					taskOutput.append(e.getMessage());
				}
			}
			// For GFF input no step runs and the worker ends at progress 1.
			if (aligner.equals(res.getString("AL_GFF"))) {

				return null;
			}

			/*
			 * add fragment length, MinLength and MaxLength for FindPeaks
			 * from GUI if it exists
			 */
			if (meanLength != null && meanLength > 0) {
				fpRunCommandChip += "§" + meanLength;
				fpRunCommandControl += "§" + meanLength;
			}
			if (minLength != null && maxLength != null && minLength > 0
					&& maxLength > 0 && meanLength != null && meanLength > 0) {
				fpRunCommandChip = fpRunCommandChip + "§" + maxLength + "§"
						+ minLength;
				fpRunCommandControl = fpRunCommandControl + "§" + maxLength
						+ "§" + minLength;
			}
			
			try {
				// RUN FIndPeaks
				message = new Date().toString() + "\n\tRun FindPeaks for ChIP data\n";
				taskOutput.append(message);
				System.out.print(message);
				Process process = new ProcessBuilder(fpRunCommandChip.split("§")).start();
				BufferedReader results = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				String s;
				System.out.println(fpRunCommandChip.replace("§", " "));
				// Captures the digits after Reads used:; each matching line adds to the total, so
				// output lines reporting 1000 and then 500 give 1500.
				Pattern pattern = Pattern.compile(".*Reads used:\\s(\\d+).*");
				while ((s = results.readLine()) != null) {
					System.out.println(s);
					Matcher matcher = pattern.matcher(s);
					if(matcher.find())
					readNumberChip += Integer.parseInt(matcher.group(1));
					
					if (s.contains("Error")) {
						taskOutput.append(s);
						progressMonitor.setNote("Error");
						cancel(true);
					}
				}
				if (isCancelled())
					return null;
				setProgress(22);

				message = new Date().toString() + "\n\tRun FindPeaks for control data\n";
				taskOutput.append(message);
				System.out.print(message);
				process = new ProcessBuilder(
						fpRunCommandControl.split("§")).start();
				results = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				System.out.println(fpRunCommandControl.replace("§", " "));
				while ((s = results.readLine()) != null) {
					System.out.println(s);
					Matcher matcher = pattern.matcher(s);
					if(matcher.find())
					readNumberControl += Integer.parseInt(matcher.group(1));
					if (s.contains("Error")) {
						taskOutput.append(s);
						progressMonitor.setNote("Error");
						cancel(true);
					}
				}
				if (isCancelled())
					return null;
				setProgress(25);
				
			
				// check if there is the file with genome positions that should be excluded
				if(genomeBlackList != null){
					message = new Date().toString()+ "\n\tDeleting regions from "+chipOutFilename+
							" using positions from "+genomeBlackList.getName()+"\n";
					System.out.print(message);
					taskOutput.append(message);
					DeleteRegions.runDeleteRegions(genomeBlackList, new File(outputDir, chipOutFilename));
					setProgress(27);
					
					message = new Date().toString()+ "\n\tDeleting regions from "+controlOutFilename+
							" using positions from "+genomeBlackList.getName()+"\n";
					System.out.print(message);
					taskOutput.append(message);
					DeleteRegions.runDeleteRegions(genomeBlackList, new File(outputDir, controlOutFilename));
				}
				setProgress(30);
				

				message = new Date().toString() + "\n\tCreate file with Summary\n";
				System.out.print(message);
				taskOutput.append(message);
				// Ratio of ChIP to control reads used, for example 3000000 and 1500000 give 2.0.
				// Floating-point division by a control count of 0 gives Infinity, or NaN when both
				// are 0, rather than an exception.
				double ratio = (1.0*readNumberChip)/readNumberControl;
				Summary.createSummary(ratio, outputDir,
						chipOutFilename, controlOutFilename, summaryFilename);
				setProgress(32);

				// filter peaks if flag and number exist
				if (ratioForFiltering == null)
					ratioForFiltering = 0f;
				if (ratioForFiltering > 0) {
					message = new Date().toString() + "\n\tFiltering peaks with ratio "
					+ ratioForFiltering + "\n";
					System.out.print(message);
					taskOutput.append(message);
					FilterPeaks.runFilterPeaks(
							new File(outputDir, chipOutFilename), new File(
									outputDir, controlOutFilename),
							ratioForFiltering, minimalCoverage);
				}
				setProgress(36);

				// Without fpNumber the run ends at 100 right after filtering.
				if (fpNumber != null) {
					message = new Date().toString() + "\n\tRunning EVSALIA.jar\n";
					System.out.print(message);
					taskOutput.append(message);
					// EvsaliaRun returns false when MEME cannot be started or reading its output
					// fails. In that case no result windows are opened.
					if (EvsaliaRun(fpNumber)) {
						new TextFrame("Motifs", motifs);
						new TextFrame("Peaks Selected", new File(outputDir,
								evsaliaOutputFilename));
					} else {
						setProgress(100);
						return null;
					}
					setProgress(100);
				} else {
					setProgress(100);
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				taskOutput.append(e.getMessage());
			}
			return null;
		}

		/**
		 * Runs evsalia.jar on the FindPeaks output if MEME is available.
		 * 
		 * @param fpNumber
		 *            value passed to evsalia.jar with -n
		 * @return true if evsalia.jar was run, false otherwise
		 */
		private boolean EvsaliaRun(Float fpNumber) {
			// MEME is probed first; when the probe fails, a platform-specific message goes to the
			// log and the monitor note, and evsalia.jar is not started.
			if (checkIfMEMEexists()) {
				try {
					// evsalia.jar reads the ChIP peak file, the summary file and the genome
					// directory, and writes its selection to evsaliaOutputFilename in outputDir.
					String evsaliaCommand = "java§-Xmx1560m§-jar§evsalia.jar§-name§"
							+ evsaliaOutputFilename
							+ "§-f§"
							+ outputDir.getCanonicalPath()
							+ File.separator
							+ chipOutFilename;
					evsaliaCommand += "§-n§" + fpNumber + "§-o§"
							+ outputDir.getCanonicalPath() + "§-l§"
							+ outputDir.getCanonicalPath() + File.separator
							+ summaryFilename + "§-g§"
							+ genomeDir.getCanonicalPath();
					evsaliaCommand += "§-w§" + outputDir.getCanonicalPath()
							+ "/chip_triangle_standard.wig.gz";
					// The -b option is passed only for a positive count, so 0 leaves the evsalia.jar
					// default in place.
					if(maxNumberOfBestPeaks > 0)
						evsaliaCommand += "§-b§" + maxNumberOfBestPeaks;

					Process process = new ProcessBuilder(evsaliaCommand.split("§"))
							.start();
					BufferedReader results = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					System.out.println(evsaliaCommand.replace("§", " "));

					// A motif line opens a new inner list. For the line site 4 ACGTTG +, the site
					// pattern matches site, a space, 4, one more character, then captures ACGTTG
					// before a space and the non-space +.
					Pattern patternNewMotif = Pattern
							.compile(".*MEME found a new motif.*");
					Pattern patternNewSite = Pattern
							.compile(".*site\\s\\d+.([ACGT]+)\\s(\\S).*");

					String s;
					String message = null;
					// Starts at -1 so the first motif line moves it to index 0; site lines go to
					// the newest list, so they must follow a motif line.
					int motifCount = -1;
					motifs = new ArrayList<ArrayList<String>>();
					while ((s = results.readLine()) != null) {
						Matcher matcher = patternNewMotif.matcher(s);
						if (matcher.find()) {
							motifs.add(new ArrayList<String>());
							motifCount++;
							// setProgress only accepts 0 to 100 and throws
							// IllegalArgumentException otherwise. Progress enters this loop at 36,
							// so all the increments made while reading the EVSALIA output must add
							// up to at most 64.
							setProgress(getProgress() + 2);
						}
						// Each line is tested against both patterns; the status phrases below are
						// only checked when the line is not a site line.
						matcher = patternNewSite.matcher(s);
						if (matcher.find()) {
							motifs.get(motifCount).add(matcher.group(1));
						} else {
							if (s.contains("Reading file with peaks")) {
								setProgress(getProgress() + 1);
								message = new Date().toString() + "\n\tReading file with peaks\n";
								System.out.print(message);
								taskOutput.append(message);
							} else if (s.contains("Reading wig file")) {
								setProgress(getProgress() + 1);
								message = new Date().toString() + "\n\tReading wig file\n";
								System.out.print(message);
								taskOutput.append(message);
							} else if (s.contains("wig file read")) {
								setProgress(getProgress() + 1);
								message = new Date().toString() + "\n\tSetting genomic sequences\n";
								System.out.print(message);
								taskOutput.append(message);
							} else if (s
									.contains("Genomic sequences of candidate peaks are set")) {
								setProgress(getProgress() + 2);
							} else if (s
									.contains("This can take some time. Please wait")) {
								message = new Date().toString() + "\n\tRunning MEME. This can take some time. Please wait\n";
								System.out.print(message);
								taskOutput.append(message);
								setProgress(getProgress() + 1);
							}
						}

						// This second chain runs for every line, and lines matching none of its
						// three phrases are echoed to standard output. Worked example: three
						// motifs plus one of each status line move progress from 36 by
						// 6+1+1+1+2+1+3+3+1 to 55.
						if (s.contains("Running MEME to find other motifs")) {
							message = new Date().toString() + "\n\tRunning MEME to find other motifs\n";
							System.out.print(message);
							taskOutput.append(message);
							setProgress(getProgress() + 3);
						} else if (s.contains("Running optimization procedure")) {
							setProgress(getProgress() + 3);
							message = new Date().toString() + "\n\tRunning optimization procedure\n";
							System.out.print(message);
							taskOutput.append(message);
						} else if (s.contains("Number of chromosomes read")) {
							setProgress(getProgress() + 1);
						} else
							System.out.println(s);
					}
					// True only means the output stream ended without an IOException; the exit
					// status of evsalia.jar is not read.
					return true;
				} catch (IOException e) {
					e.printStackTrace();
					taskOutput.append(e.getMessage());
					return false;
				}
			} else {
				// The OS name picks which binary the message names, the same choice made in
				// checkIfMEMEexists.
				String OS = System.getProperty("os.name");
				String message = "";
				String note = "";
				if (OS.contains("Windows")) {
					message += "Cannot run meme.bin.exe! Check its presence\n";
					message += "If meme.bin.exe is not in the directory your run EVSALIA from, please add MEME_DIRECTORY to your environment!";
					note += "ERROR: Cannot run meme.bin.exe";
				} else {
					message += "ERROR: Cannot run meme.bin! Check its presence,mode and path.\n";
					message += "Try:\n";
					message += "\t chmod 755 /YOUR PATH TO meme.bin/meme.bin";
					message += "\t export PATH=$PATH:/YOUR PATH TO meme.bin";
					note += "ERROR: Cannot run meme.bin";
				}
				taskOutput.append(message + "\n");
				System.out.println(message);
				progressMonitor.setNote(note);
				System.out.println("Run of EVSALIA was canceled");
				return false;
			}
		}

		/**
		 * Starts meme.bin.exe on Windows or meme.bin elsewhere with no arguments and returns true
		 * as soon as an output line contains USAGE; the process is then destroyed. A start
		 * failure, such as the binary not being found, logs the IOException message and gives
		 * false.
		 */
		private boolean checkIfMEMEexists() {
			boolean MEMEfound = false;
			String OS = System.getProperty("os.name");
			String command;
			if (OS.contains("Windows")) {
				command = "meme.bin.exe";
			} else {
				command = "meme.bin";

			}
			Process process;
			ProcessBuilder pb = new ProcessBuilder(command);
			// Merging standard error into standard output lets the USAGE check see lines printed
			// on either stream.
			pb.redirectErrorStream(true);
			try {
				process = pb.start();
				BufferedReader results = new BufferedReader(
						new InputStreamReader(process.getInputStream()));
				String s;
				while ((s = results.readLine()) != null) {
					if (s.contains("USAGE")) {
						MEMEfound = true;
						break;
					}
				}
				process.destroy();
				if (!MEMEfound)
					return false;
				else
					return true;
			} catch (IOException e) {
				e.printStackTrace();
				taskOutput.append(e.getMessage());
				return false;
			}
		}

		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {
			// Runs on the event thread after doInBackground returns or the worker is canceled;
			// sets the monitor back to 0 and enables Start again.
			Toolkit.getDefaultToolkit().beep();
			startButton.setEnabled(true);
			progressMonitor.setProgress(0);
		}
	}

	/**
	 * Produces random progress only: after a one-second pause it adds 0 to 9 every 0 to 999
	 * milliseconds until 100 or cancellation. From 95, a step of 8 gives 103, so 100 is reported
	 * and the loop ends; an interrupt from cancel(true) ends it without a message.
	 */
	class Task extends SwingWorker<Void, Void> {
		/*
		 * Main task. Executed in background thread.
		 */
		@Override
		public Void doInBackground() {
			// Initialize progress property.
			Random random = new Random();
			int progress = 0;
			setProgress(0);
			try {
				Thread.sleep(1000);
				while (progress < 100 && !isCancelled()) {
					// Sleep for up to one second.
					Thread.sleep(random.nextInt(1000));
					// Make random progress.
					progress += random.nextInt(10);
					setProgress(Math.min(progress, 100));
				}
			} catch (InterruptedException ignore) {
			}
			return null;
		}

		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {
			// Same ending as FPrunTask: beep, enable Start and set the monitor back to 0.
			Toolkit.getDefaultToolkit().beep();
			startButton.setEnabled(true);
			progressMonitor.setProgress(0);
		}
	}
}
