/*
 * Removes peak lines that overlap blacklisted regions, and rewrites the peak file in place with
 * the lines that remain. It first loads the blacklist into per-chromosome maps from start to end,
 * and then checks each peak line against every region on its chromosome. Lines that do not look
 * like peaks are kept unchanged.
 */
package evsalia.fun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * Update FindPeaks output based on some reference list of blocked regions
 */
public class DeleteRegions 
{
	/**
	 * Static and never cleared, so regions loaded in one call are still applied in later calls.
	 */
	static Hashtable<String, Hashtable<Integer, Integer>> masked=
		new Hashtable<String, Hashtable<Integer, Integer>>();
	static BufferedReader br = null;
	static String s;
	
	public static void runDeleteRegions(File genomeBlackList, File fileWithPeaks) throws IOException
	{
		try 
		{
			br = new BufferedReader(new FileReader(genomeBlackList));
			java.util.regex.Pattern pattern = java.util.regex.Pattern
					.compile(".*(chr\\S+)\\s(\\d+)\\s(\\d+).*");

			while ((s = br.readLine()) != null) 
			{
				Matcher matcher = pattern.matcher(s);

				if (!matcher.find())
					continue;
				
				String chrom = matcher.group(1);
				// Normalising the chromosome name the same way in both files means that chr1 and 1
				// match, and that MT and M match.
				chrom = chrom.replace("chr","");
				chrom = chrom.replace("MT","M");
				Integer start = Integer.parseInt(matcher.group(2));
				Integer end = Integer.parseInt(matcher.group(3));
				
				if (!masked.containsKey(chrom))
					masked.put(chrom, new Hashtable<Integer, Integer>());
				// Regions are keyed by start, so a second region with the same start on the same
				// chromosome replaces the earlier end.
				masked.get(chrom).put(start, end);
			}
			br.close();
			
		} catch (IOException e)
		{	e.printStackTrace();	throw e;	}
		
		StringBuffer sb = new StringBuffer();
		try
		{
			br = new BufferedReader(new FileReader(fileWithPeaks));
			
			java.util.regex.Pattern pattern = java.util.regex.Pattern
					.compile(".*?(c?h?r?[0-9XYMTWZ]+)\\s(\\d+)\\s(\\d+)\\s\\d+\\s([0-9]+\\.[0-9]+).*");
			
			while ((s = br.readLine()) != null) 
			{
				// The argument is a regular expression, so any character followed by fa is
				// removed, not only the literal .fa.
				s = s.replaceAll(".fa","");
				Matcher matcher = pattern.matcher(s);
				
				// Header and other non-peak lines are copied through unchanged.
				if ( !matcher.find())
				{
					sb.append(s + "\n");
					continue;
				}
				
				String chrom = matcher.group(1);
				chrom = chrom.replace("chr","");
				chrom = chrom.replace("MT","M");
				Integer start = Integer.parseInt(matcher.group(2));
				Integer end = Integer.parseInt(matcher.group(3));
					
				boolean exclude = false;
				// Bounds are inclusive: a region from 100 to 200 removes a peak from 150 to 300
				// (it holds the start), a peak from 50 to 100 (it holds the end) and a peak from
				// 50 to 300 (it lies inside the peak).
				if (masked.containsKey(chrom))
				{
					for (Integer left: masked.get(chrom).keySet())
					{
						Integer right = masked.get(chrom).get(left);
						if (left<=start && right>=start)
							exclude = true;
						else if(left<=end && right>=end)
							exclude = true;
						else if (start<=left && right<=end)
							exclude = true;
					}
				}
				if (!exclude)
					sb.append(s + "\n");
			}
			br.close();
			// Writing happens only after every line is read, so the input file is replaced only
			// when the loop finishes.
			BufferedWriter bw = new BufferedWriter(new FileWriter(fileWithPeaks));
			bw.write(sb.toString());
			bw.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
	}

	
	/**
	 * 
	 * java -Xmx1565m Summary -f <FindPeaks output file for ChIP>  -r < file with tab delimited positions of regions to mask>
	 * @throws IOException
	 */
	public static void main (String[] args) throws IOException 
	{
		String usage = "java -Xmx1565m Summary "
				+ "-f <FindPeaks output file for ChIP> "
				+ "-r < file with tab delimited positions of regions to mask>";

		// get the input file names and optional params
		if (args.length < 4) {
			System.err.println("Too few arguments\n");
			System.err.println(usage);
			System.exit(1);
		}
		
		File genomeBlackList = null;
		File fileWithPeaks = null;
		int currentIndex = 0;
		// Flags are read as flag-value pairs in any order; an unknown token is skipped on its own.
		while (currentIndex < args.length) {
			if (args[currentIndex].compareTo("-f") == 0) 
			{
				currentIndex++;       fileWithPeaks = new File(args[currentIndex]);
			} else if (args[currentIndex].compareTo("-r") == 0) {
				currentIndex++;     genomeBlackList = new File(args[currentIndex]);
			}
			currentIndex++;
		}
		runDeleteRegions(genomeBlackList, fileWithPeaks);
	}
}
