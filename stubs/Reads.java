// Part of the stand-ins in this folder for the outside programs that ProgressMonitorEvsalia runs,
// which cannot be had here: reads aligned reads and the options that it passes.
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** One aligned read: the first field naming a chromosome, and the position right after it. */
class Reads {
	private static final Pattern READ = Pattern.compile("(?:^|\\t)(chr[^\\t:]*?)(?:\\.fa)?[\\t:](\\d+)(.*)");
	private static final Pattern STRAND = Pattern.compile("^([FR])|\\t([-+FR])(?:\\t|$)");

	final String chrom;
	final int position;
	final boolean reverse;

	private Reads(String chrom, int position, boolean reverse) {
		this.chrom = chrom;
		this.position = position;
		this.reverse = reverse;
	}

	/** The read on a line, or null where the line names no chromosome and position. */
	static Reads parse(String line) {
		Matcher m = READ.matcher(line);
		if (!m.find())
			return null;
		Matcher strand = STRAND.matcher(m.group(3));
		String s = !strand.find() ? "+" : strand.group(1) != null ? strand.group(1) : strand.group(2);
		return new Reads(m.group(1), Integer.parseInt(m.group(2)), s.equals("-") || s.equals("R"));
	}

	static BufferedReader open(String name) throws IOException {
		InputStream in = new FileInputStream(name);
		return new BufferedReader(new InputStreamReader(name.endsWith(".gz") ? new GZIPInputStream(in) : in));
	}

	static PrintWriter create(String name) throws IOException {
		OutputStream out = new FileOutputStream(name);
		return new PrintWriter(new OutputStreamWriter(name.endsWith(".gz") ? new GZIPOutputStream(out) : out));
	}

	/** Each "-option" with the arguments that follow it up to the next option. */
	static Map<String, List<String>> options(String[] args) {
		Map<String, List<String>> options = new HashMap<>();
		List<String> values = new ArrayList<>();
		for (String a : args) {
			if (a.startsWith("-"))
				options.put(a, values = new ArrayList<>());
			else
				values.add(a);
		}
		return options;
	}
}
