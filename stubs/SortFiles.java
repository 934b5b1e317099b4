// Stand-in for SortFiles.jar, which cannot be had here. Run as SortFiles <type> <dir> <files...>,
// it sorts the reads of each file by position, in place.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SortFiles {

	public static void main(String[] args) throws IOException {
		for (int i = 2; i < args.length; i++) {
			List<Map.Entry<Integer, String>> reads = new ArrayList<>();
			try (BufferedReader in = Reads.open(args[i])) {
				for (String s; (s = in.readLine()) != null;) {
					Reads read = Reads.parse(s);
					if (read != null)
						reads.add(Map.entry(read.position, s));
				}
			}
			reads.sort(Map.Entry.comparingByKey());
			try (PrintWriter out = Reads.create(args[i])) {
				reads.forEach(read -> out.println(read.getValue()));
			}
		}
	}
}
