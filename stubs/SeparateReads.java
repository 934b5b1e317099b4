// Stand-in for SeparateReads.jar, which cannot be had here. Run as
// SeparateReads <type> <reads> <dir>, it writes the reads of each chromosome to
// <dir>/<chrom>.part.<type>.gz.
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

public class SeparateReads {

	public static void main(String[] args) throws IOException {
		Map<String, PrintWriter> parts = new HashMap<>();
		try (BufferedReader in = Reads.open(args[1])) {
			for (String s; (s = in.readLine()) != null;) {
				Reads read = Reads.parse(s);
				if (read == null)
					continue;
				PrintWriter part = parts.get(read.chrom);
				if (part == null)
					parts.put(read.chrom, part = Reads.create(
							new File(args[2], read.chrom + ".part." + args[0] + ".gz").getPath()));
				part.println(s);
			}
		}
		for (PrintWriter part : parts.values())
			part.close();
	}
}
