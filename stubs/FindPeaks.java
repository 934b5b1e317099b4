// Stand-in for FindPeaks.jar, the peak caller, which cannot be had here. It extends each read of
// the -input files to the fragment length (the number after "-dist_type 1", else 200), and writes
// each stretch of covered positions whose highest coverage reaches -minimum to
// <-output>/<-name>_triangle_standard.peaks as: chrom start end length depth fragments.
// Other options are accepted and ignored.
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FindPeaks {
	static final int DEFAULT_FRAGMENT_LENGTH = 200;

	public static void main(String[] args) throws IOException {
		Map<String, List<String>> options = Reads.options(args);
		List<String> distType = options.getOrDefault("-dist_type", List.of());
		int fragment = distType.size() > 1 ? Integer.parseInt(distType.get(1)) : DEFAULT_FRAGMENT_LENGTH;
		int minimum = Integer.parseInt(options.get("-minimum").get(0));

		// chromosome -> position -> {fragments starting there, fragments ending just before it}
		Map<String, TreeMap<Integer, int[]>> changes = new TreeMap<>();
		int reads = 0;
		for (String input : options.get("-input")) {
			try (BufferedReader in = Reads.open(input)) {
				for (String s; (s = in.readLine()) != null;) {
					Reads read = Reads.parse(s);
					if (read == null)
						continue;
					int start = read.reverse ? Math.max(1, read.position - fragment + 1) : read.position;
					int end = read.reverse ? read.position + 1 : read.position + fragment;
					TreeMap<Integer, int[]> chrom = changes.computeIfAbsent(read.chrom, k -> new TreeMap<>());
					chrom.computeIfAbsent(start, k -> new int[2])[0]++;
					chrom.computeIfAbsent(end, k -> new int[2])[1]++;
					reads++;
				}
			}
		}

		File peaks = new File(options.get("-output").get(0), options.get("-name").get(0) + "_triangle_standard.peaks");
		try (PrintWriter out = Reads.create(peaks.getPath())) {
			for (Map.Entry<String, TreeMap<Integer, int[]>> chrom : changes.entrySet()) {
				int depth = 0, start = 0, top = 0, fragments = 0;
				for (Map.Entry<Integer, int[]> at : chrom.getValue().entrySet()) {
					if (depth == 0) {
						start = at.getKey();
						top = 0;
						fragments = 0;
					}
					depth += at.getValue()[0] - at.getValue()[1];
					fragments += at.getValue()[0];
					top = Math.max(top, depth);
					if (depth == 0 && top >= minimum) {
						int end = at.getKey() - 1;
						out.println(chrom.getKey() + "\t" + start + "\t" + end + "\t" + (end - start + 1)
								+ "\t" + (double) top + "\t" + (double) fragments);
					}
				}
			}
		}
		System.out.println("Reads used: " + reads);
	}
}
