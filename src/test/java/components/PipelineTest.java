/*
 * Drives the progress panel through whole runs. Each test writes read files into a temporary
 * folder, and for the map-view case also a genome and a blacklist. It builds the panel on the
 * event thread, clicks Start and polls until the button is enabled again. It then compares the
 * files left in the output directory and, once, looks for the result windows by title.
 * closeWindows disposes every window after each test, so frames from one run are not found by the
 * next.
 */
package components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the pipeline through the stand-ins that stubs/build.sh makes (the tests' working directory
 * is stubs/, which is also on their PATH).
 */
public class PipelineTest {

	private static final ResourceBundle res = ResourceBundle.getBundle("evsalia");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, List<String> lines) throws IOException {
		File f = new File(tmp.getRoot(), name);
		// Parent folders are created so that names such as genome/chr1.fa or out/reads.txt can be
		// written.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), lines);
		return f;
	}

	/**
	 * Copied into an ArrayList because Collections.nCopies is immutable and the tests append to
	 * the result.
	 */
	private static List<String> repeat(int times, String line) {
		return new ArrayList<>(Collections.nCopies(times, line));
	}

	private static List<String> lines(File f) throws IOException {
		return Files.readAllLines(f.toPath());
	}

	@After
	public void closeWindows() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** Makes the progress panel as MainPanel does, presses Start and waits for the run to end. */
	private File run(String aligner, File chip, File control, File genomeDir, File blacklist, Float fpNumber)
			throws Exception {
		File outputDir = new File(tmp.getRoot(), "out");
		outputDir.mkdir();
		// A one-element array lets the lambda run on the event thread hand the panel back.
		ProgressMonitorEvsalia[] panel = new ProgressMonitorEvsalia[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new ProgressMonitorEvsalia(aligner, chip, control, genomeDir, outputDir, blacklist,
					null, null, null, 30, 2.0F, 3, fpNumber, 300);
			JFrame frame = new JFrame();
			frame.add(panel[0]);
			frame.pack();
			frame.setVisible(true);
		});
		JButton start = (JButton) find(panel[0], "Start");
		SwingUtilities.invokeAndWait(start::doClick);
		// Waits at most 1200 × 100 ms, two minutes, while Start stays disabled; the assert below
		// fails the test if the run has not ended by then.
		for (int i = 0; i < 1200 && !start.isEnabled(); i++)
			Thread.sleep(100);
		assertTrue("the run ended", start.isEnabled());
		return outputDir;
	}

	/**
	 * Depth-first search of nested containers that returns the first button with exactly that
	 * text, or null.
	 */
	private static Component find(Container c, String buttonText) {
		for (Component child : c.getComponents()) {
			if (child instanceof JButton && ((JButton) child).getText().equals(buttonText))
				return child;
			Component found = child instanceof Container ? find((Container) child, buttonText) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static Frame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return f;
		return null;
	}

	@Test
	public void mapViewRunFindsPeaksRemovesBlacklistedOnesAndShowsResults() throws Exception {
		// Gives five forward reads at 1000, four reverse reads ending at 3199 and five forward
		// reads at 5000, matching the 1000..1199 and 3000..3199 peaks asserted below; the 5000
		// peak lies under the blacklist region 4900..5050 and is expected to be gone.
		List<String> chip = repeat(5, "r\tchr1\t1000\t+\t0");
		chip.addAll(repeat(4, "r\tchr1\t3199\t-\t0"));
		chip.addAll(repeat(5, "r\tchr1\t5000\t+\t0"));
		// Writes 200 lines of 50 bases, 10000 in all, cut at offsets 0 to 7 from a 64-character
		// repeat; 7 + 50 stays within it.
		List<String> fasta = new ArrayList<>(Arrays.asList(">chr1"));
		for (int i = 0; i < 10000 / 50; i++)
			fasta.add("ACGTTGCA".repeat(8).substring(i % 8, i % 8 + 50));

		File out = run(res.getString("AL_MAPVIEW"),
				write("chip.map", chip),
				write("control.map", repeat(2, "r\tchr1\t8000\t+\t0")),
				write("genome/chr1.fa", fasta).getParentFile(),
				write("blacklist.txt", Arrays.asList("chr1\t4900\t5050")),
				1.0F);

		assertEquals(Arrays.asList("chr1\t1000\t1199\t200\t5.0\t5.0", "chr1\t3000\t3199\t200\t4.0\t4.0"),
				lines(new File(out, "chip_triangle_standard.peaks")));
		assertEquals(Arrays.asList("chr1\t8000\t8199\t200\t2.0\t2.0"),
				lines(new File(out, "control_triangle_standard.peaks")));
		assertTrue(lines(new File(out, "FindPeaksSummary.txt")).contains("Info:    Current chromosome : chr1"));
		// The selection keeps the peak lines with a rank column added, deepest first: depth 5.0
		// gets rank 1.
		assertEquals(Arrays.asList("chr1\t1000\t1199\t200\t5.0\t5.0\t1", "chr1\t3000\t3199\t200\t4.0\t4.0\t2"),
				lines(new File(out, "evsaliaPeakSelection.txt")));
		assertTrue(new File(out, "peakDistr.png").length() > 0);
		assertNotNull(frame("Motifs"));
		assertNotNull(frame("Peaks Selected"));
		assertNotNull(frame("Peak Depth Distribution"));
	}

	@Test
	public void elandRunUsesEveryUniqueReadAndLeavesTheInputsAlone() throws Exception {
		// Reads with codes U0, U1 and U2 all count, so chr1 1000 gets depth 3 from b, c and d, and
		// chr2 2000 gets 3 from a and both f reads; the R0 reads at 3000 and the NM line are
		// expected to add no peak.
		List<String> chip = new ArrayList<>(Arrays.asList(">a\tACGTACGTAC\tU0\t1\t0\t0\tchr2.fa\t2000\tF\t..",
				">b\tACGTACGTAC\tU1\t0\t1\t0\tchr1.fa\t1000\tF\t..",
				">c\tACGTACGTAC\tU2\t0\t0\t1\tchr1.fa\t1000\tF\t..",
				">d\tACGTACGTAC\tU0\t1\t0\t0\tchr1.fa\t1000\tF\t.."));
		chip.addAll(repeat(4, ">e\tACGTACGTAC\tR0\t4\t0\t0\tchr1.fa\t3000\tF\t.."));
		chip.addAll(repeat(2, ">f\tACGTACGTAC\tU0\t1\t0\t0\tchr2.fa\t2000\tF\t.."));
		chip.add(">g\tNNNNNNNNNN\tNM\t0\t0\t0");

		// the ChIP file lies in the output directory, and the control file has the same name
		File out = run(res.getString("AL_ELAND"),
				write("out/reads.txt", chip),
				write("control/reads.txt", Arrays.asList(">h\tACGTACGTAC\tU0\t1\t0\t0\tchr1.fa\t8000\tF\t..")),
				null, null, null);

		// The ChIP file sits in the output directory under the same name as the control file and
		// must come out unchanged, line for line.
		assertEquals(chip, lines(new File(out, "reads.txt")));
		assertEquals(Arrays.asList("chr1\t1000\t1199\t200\t3.0\t3.0", "chr2\t2000\t2199\t200\t3.0\t3.0"),
				lines(new File(out, "chip_triangle_standard.peaks")));
		assertEquals(Arrays.asList("chr1\t8000\t8199\t200\t1.0\t1.0"),
				lines(new File(out, "control_triangle_standard.peaks")));
		List<String> summary = lines(new File(out, "FindPeaksSummary.txt"));
		assertTrue(summary.contains("Info:    Current chromosome : chr1"));
		assertTrue(summary.contains("Info:    Current chromosome : chr2"));
	}

	@Test
	public void elandExtendedRunUsesOnlyReadsWithOneBestHit() throws Exception {
		// Read a has one exact hit and b one hit with one mismatch, and both are kept; c has ten
		// exact hits and adds no peak at 5000. The reverse read b at 3000 gives the peak
		// 2801..3000.
		List<String> chip = repeat(3, ">a\tACGTACGTAC\t1:0:0\tchr1.fa:1000F0");
		chip.addAll(repeat(3, ">b\tACGTACGTAC\t0:1:0\tchr1.fa:3000R1"));
		chip.addAll(repeat(3, ">c\tACGTACGTAC\t10:1:0\tchr1.fa:5000F0"));

		File out = run(res.getString("AL_ELAND_EXT"),
				write("chip.txt", chip),
				write("control.txt", Arrays.asList(">h\tACGTACGTAC\t0:0:1\tchr1.fa:8000F0")),
				null, null, null);

		assertEquals(Arrays.asList("chr1\t1000\t1199\t200\t3.0\t3.0", "chr1\t2801\t3000\t200\t3.0\t3.0"),
				lines(new File(out, "chip_triangle_standard.peaks")));
	}
}
