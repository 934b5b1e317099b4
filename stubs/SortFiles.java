// Stand-in for SortFiles.jar, which cannot be had here. Run as SortFiles <type> <dir> <files...>,
// it sorts the reads of each file by position, in place.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SortFiles {

	public static void main(String[] args) throws IOException {
		for (int i = 2; i < args.length; i++) {
			List<String> reads = new ArrayList<>();
			try (BufferedReader in = Reads.open(args[i])) {
				for (String s; (s = in.readLine()) != null;)
					if (Reads.parse(s) != null)
						reads.add(s);
			}
			reads.sort(Comparator.comparingInt(s -> Reads.parse(s).position));
			try (PrintWriter out = Reads.create(args[i])) {
				reads.forEach(out::println);
			}
		}
	}
}
