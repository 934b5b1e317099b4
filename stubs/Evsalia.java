// Stand-in for evsalia.jar, the peak selection that runs MEME, which cannot be had here. It keeps
// the deepest peaks of the -f file (at most -b), takes each kept peak's bases from
// <-g>/<chrom>.fa, prints them as the sites of one motif with the progress lines that
// ProgressMonitorEvsalia watches for, and writes the kept peak lines, each with its rank as one
// column more, to <-o>/<-name>. -n, -l and -w are accepted and ignored.
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Evsalia {

	public static void main(String[] args) throws IOException {
		Map<String, List<String>> options = Reads.options(args);

		System.out.println("Reading file with peaks");
		List<String[]> peaks = new ArrayList<>();
		try (BufferedReader in = Reads.open(options.get("-f").get(0))) {
			for (String s; (s = in.readLine()) != null;) {
				String[] fields = s.split("\t");
				if (fields.length == 6 && fields[1].matches("\\d+") && fields[2].matches("\\d+"))
					peaks.add(fields);
			}
		}
		peaks.sort((a, b) -> Double.compare(Double.parseDouble(b[4]), Double.parseDouble(a[4])));
		if (options.containsKey("-b"))
			peaks = peaks.subList(0, Math.min(peaks.size(), Integer.parseInt(options.get("-b").get(0))));

		Map<String, String> genome = new HashMap<>();
		List<String> sites = new ArrayList<>();
		for (String[] peak : peaks) {
			String sequence = genome.get(peak[0]);
			if (sequence == null)
				genome.put(peak[0], sequence = readFasta(new File(options.get("-g").get(0), peak[0] + ".fa")));
			int start = Integer.parseInt(peak[1]) - 1;
			int end = Math.min(Integer.parseInt(peak[2]), sequence.length());
			sites.add(start < end ? sequence.substring(start, end) : "");
		}
		System.out.println("Genomic sequences of candidate peaks are set");
		System.out.println("Running MEME. This can take some time. Please wait");

		System.out.println("MEME found a new motif");
		File selection = new File(options.get("-o").get(0), options.get("-name").get(0));
		try (PrintWriter out = Reads.create(selection.getPath())) {
			for (int k = 1; k <= peaks.size(); k++) {
				System.out.println("site " + k + " " + sites.get(k - 1) + " +");
				out.println(String.join("\t", peaks.get(k - 1)) + "\t" + k);
			}
		}
	}

	private static String readFasta(File file) throws IOException {
		StringBuilder sequence = new StringBuilder();
		try (BufferedReader in = Reads.open(file.getPath())) {
			for (String s; (s = in.readLine()) != null;)
				if (!s.startsWith(">"))
					sequence.append(s.trim().toUpperCase());
		}
		return sequence.toString();
	}
}
