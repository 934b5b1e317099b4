/*
 * Checks DeleteRegions, FilterPeaks and Summary on small tab-separated peak files in a temporary
 * folder. The first two take their options as command-line arguments and rewrite the -f file in
 * place, keeping header lines such as "track peaks". Summary writes a separate file instead. A
 * missing input must raise IOException, leave the peak file unchanged and leave no summary file
 * behind.
 */
package evsalia.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PeakToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String... lines) throws IOException {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	private static List<String> read(File f) throws IOException {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void deleteRegionsDropsPeaksTouchedByARegion() throws IOException {
		// Every chr7 peak that a region touches, even only at an end point (250..300 against
		// 300..400), is expected to go. The chrM peak goes because of the chrMT region, so the two
		// names must count as one chromosome.
		File peaks = write("peaks.txt",
				"track peaks",
				"chr7\t100\t200\t101\t12.0\t3.0", // region lies inside the peak
				"chr7\t300\t400\t101\t8.0\t2.0", // region ends on the peak's start
				"chr7\t500\t600\t101\t5.0\t1.0", // region covers the peak's end
				"chr7\t800\t900\t101\t9.0\t1.0",
				"chrM\t100\t200\t101\t4.0\t1.0", // region named chrMT
				"chr8\t100\t200\t101\t4.0\t1.0");
		File regions = write("regions.txt",
				"chr7\t150\t160",
				"chr7\t250\t300",
				"chr7\t590\t700",
				"chrMT\t120\t130");

		DeleteRegions.main(new String[] { "-f", peaks.getPath(), "-r", regions.getPath() });

		assertEquals(Arrays.asList("track peaks",
				"chr7\t800\t900\t101\t9.0\t1.0",
				"chr8\t100\t200\t101\t4.0\t1.0"), read(peaks));
	}

	@Test
	public void filterPeaksDropsShallowPeaksAndPeaksExplainedByControl() throws IOException {
		File chip = write("chip.peaks",
				"track chip",
				"chr1\t100\t200\t101\t12.0\t3.0", // 12/10 is within ratio 1.5 of an overlapping control peak
				"chr1\t1000\t1100\t101\t30.0\t3.0", // 30/10 exceeds the ratio
				"chr1\t5000\t5100\t101\t12.0\t3.0", // control peak nearby does not overlap
				"chr2\t100\t200\t101\t12.0\t3.0", // no control peak on chr2
				"chr3\t100\t200\t101\t2.0\t3.0", // under the depth threshold
				"4\t100\t200\t101\t12.0\t3.0"); // no chr prefix, explained by control
		File control = write("control.peaks",
				"4\t150\t250\t101\t10.0\t2.0",
				"chr1\t150\t250\t101\t10.0\t2.0",
				"chr1\t1050\t1150\t101\t10.0\t2.0",
				"chr1\t5200\t5300\t101\t10.0\t2.0");

		// With depth threshold 3 and ratio 1.5, 12 / 10 = 1.2 drops the peak at chr1 100 and 30 /
		// 10 = 3 keeps the one at 1000. Depth 2 on chr3 falls under 3, and the peak on "4" is
		// matched to its control peak without the chr prefix.
		FilterPeaks.main(new String[] { "-f", chip.getPath(), "-c", control.getPath(),
				"-t", "3", "-v", "1.5" });

		assertEquals(Arrays.asList("track chip",
				"chr1\t1000\t1100\t101\t30.0\t3.0",
				"chr1\t5000\t5100\t101\t12.0\t3.0",
				"chr2\t100\t200\t101\t12.0\t3.0"), read(chip));
	}

	@Test
	public void filterPeaksWithoutControlFiltersByDepthAlone() throws IOException {
		File chip = write("chip.peaks", "chr1\t100\t200\t101\t12.0\t3.0", "chr3\t100\t200\t101\t2.0\t3.0");

		// Without -c only the depth threshold applies: depth 12 stays and depth 2 goes.
		FilterPeaks.main(new String[] { "-f", chip.getPath(), "-t", "3" });

		assertEquals(Arrays.asList("chr1\t100\t200\t101\t12.0\t3.0"), read(chip));
	}

	@Test
	public void peakToolsFailOnAMissingInputAndLeaveTheirOutputAlone() throws IOException {
		List<String> lines = Arrays.asList("chr1\t100\t200\t101\t12.0\t3.0", "chr3\t100\t200\t101\t2.0\t3.0");
		File peaks = write("chip.peaks", lines.toArray(new String[0]));
		File missing = new File(tmp.getRoot(), "missing.peaks");

		// Each failing call must stop before it writes output: the peak file keeps both lines,
		// including the depth-2 one FilterPeaks would otherwise drop, and no summary file appears.
		assertThrows(IOException.class, () -> DeleteRegions.main(new String[] { "-f", peaks.getPath(), "-r", missing.getPath() }));
		assertThrows(IOException.class, () -> FilterPeaks.main(new String[] { "-f", peaks.getPath(), "-c", missing.getPath(),
				"-t", "3", "-v", "1.5" }));
		assertEquals(lines, read(peaks));
		assertThrows(IOException.class, () -> Summary.createSummary(1.0, tmp.getRoot(), "chip.peaks", "missing.peaks",
				"FindPeaksSummary.txt"));
		assertFalse(new File(tmp.getRoot(), "FindPeaksSummary.txt").exists());
	}

	@Test
	public void summaryCountsPeaksByDepthPerChromosomeInChromosomeOrder() throws IOException {
		write("chip.peaks",
				"chrX\t100\t200\t101\t1.0\t1.0",
				"chr10\t100\t200\t101\t3.0\t1.0",
				"chr2\t100\t200\t101\t2.0\t1.0",
				"chr2\t500\t600\t101\t2.4\t1.0");
		write("control.peaks",
				"chr2\t100\t200\t101\t1.0\t1.0",
				"chrY\t100\t200\t101\t5.0\t1.0");

		// Chromosomes come out as chr2, chr10 and chrX, with numbered ones in numeric order; chrY
		// has only a control peak and is not listed. In row n, the third and fourth columns count
		// chip and control peaks of depth at least n: chr2 row 2 has both chip peaks (2.0 and 2.4)
		// and no control peak.
		Summary.createSummary(2.0, tmp.getRoot(), "chip.peaks", "control.peaks", "FindPeaksSummary.txt");

		assertEquals(Arrays.asList(
				"Info:    Current chromosome : chr2",
				"Info:    0\t0\t2.0\t1.0\t2.0\t0.0",
				"Info:    1\t1\t2.0\t1.0\t2.0\t0.0",
				"Info:    2\t2\t2.0\t0.0\t0.0\t2.0",
				"Info:    3\t3\t0.0\t0.0\t0.0\t0.0",
				"Info:    Current chromosome : chr10",
				"Info:    0\t0\t1.0\t0.0\t0.0\t1.0",
				"Info:    1\t1\t1.0\t0.0\t0.0\t1.0",
				"Info:    2\t2\t1.0\t0.0\t0.0\t1.0",
				"Info:    3\t3\t1.0\t0.0\t0.0\t1.0",
				"Info:    Current chromosome : chrX",
				"Info:    0\t0\t1.0\t0.0\t0.0\t1.0",
				"Info:    1\t1\t1.0\t0.0\t0.0\t1.0",
				"Info:    2\t2\t0.0\t0.0\t0.0\t0.0",
				"Info:    3\t3\t0.0\t0.0\t0.0\t0.0"),
				read(new File(tmp.getRoot(), "FindPeaksSummary.txt")));
	}
}
