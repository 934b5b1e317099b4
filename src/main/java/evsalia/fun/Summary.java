package evsalia.fun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.regex.Matcher;

import evsalia.util.ChromosomeNamesComparator;

/**
 * 	This code prepares summary for EVSALIA.exe output
 *	For every chromosome it counts the number of peaks in ChIP and Control datasets reaching each depth
 */
public class Summary 
{
	/**
	 * Sets the order in which chromosomes are written to the summary.
	 */
	private static Comparator<String> byChromNames = new ChromosomeNamesComparator();
		
	/**
	 *  Creates a summary for EVSALIA.exe results
	 */
	public static void createSummary (double ratio, File outputDir, String chipOutFilename, 
			                     String controlOutFilename, String summaryFilename) throws IOException
	{
		Hashtable<String, ArrayList<Float>> chipHash = readToHash(new File (outputDir, chipOutFilename));
		Hashtable<String, ArrayList<Float>> controlHash = readToHash(
				new File(outputDir,controlOutFilename));
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(
					new File(outputDir, summaryFilename))))
		{
		
			// Only chromosomes present in the ChIP file are written. Control-only chromosomes are
			// ignored.
			ArrayList<String> chroms = new ArrayList<String>(chipHash.keySet());
			java.util.Collections.sort(chroms, byChromNames);
			for (String chrom : chroms ) 
			{
				
				bw.write("Info:    Current chromosome : " + chrom + "\n");
				for (int i =0; i<chipHash.get(chrom).size(); i++)
				{
					// The depth is written twice to fill the first two columns of each row.
					bw.write("Info:    " + i + "\t" + i + "\t"+ chipHash.get(chrom).get(i)+ "\t");
					if ( !controlHash.containsKey(chrom))
						controlHash.put(chrom, new ArrayList<Float>());
					// Control is padded with zeros, so a depth or chromosome missing in control
					// reports 0.
					for (int j = controlHash.get(chrom).size(); j<=i;j++)
						controlHash.get(chrom).add(j, 0.0F);
					
					bw.write(controlHash.get(chrom).get(i) + "\t" +
							controlHash.get(chrom).get(i)*ratio + "\t");
					// For example, ChIP count 8, control 5 and ratio 1.2 give 8 − 6.0 = 2.0.
					Double diff = chipHash.get(chrom).get(i) - controlHash.get(chrom).get(i)*ratio;
					bw.write(diff.toString());
					bw.newLine();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * The hash with key = chromosome, and the value (i) is a count of peaks with depth of at least i
	 */
	private static Hashtable<String, ArrayList<Float>> readToHash(File file) throws IOException
	{
		Hashtable<String, ArrayList<Float>> hash = new Hashtable<String, ArrayList<Float>>();			
		java.util.regex.Pattern pattern = java.util.regex.Pattern
				.compile(".*?(c?h?r?[0-9XYMTWZ]+)\\s\\d+\\s\\d+\\s\\d+\\s([0-9]+\\.[0-9]+).*");

		int maximalIndex = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String s;

			while ((s = br.readLine()) != null) 
			{
				s = s.replace(".fa","");
				Matcher matcher = pattern.matcher(s);

				if (!matcher.find())
					continue;
				
				String chrom = matcher.group(1);
				Float score = Float.parseFloat(matcher.group(2));			
				// A score of 3.4 gives index 3, and counts 0 to 3 are each incremented. Entry i
				// therefore counts peaks whose rounded depth is at least i.
				Integer index = Math.round(score);
				maximalIndex = Math.max(maximalIndex, index);
				if (!hash.containsKey(chrom))
					hash.put(chrom, new ArrayList<Float>());

				for (int i = hash.get(chrom).size(); i<=index; i++)
					hash.get(chrom).add(i, 0.0F);
				
				for (int i = 0; i<=index; i++)
				{
					Float pv = hash.get(chrom).get(i);
					if (pv==null)
						pv = 0F;
					hash.get(chrom).set(i, pv+1);
				}
			} // end of while
			
			// add zeroes to all chromosomes for maximalIndex
			for (String chrom : hash.keySet()) 
			{
				// Every chromosome is padded to the largest depth in the file, so all lists have
				// the same length. That length is maximalIndex + 1.
				for (int i = hash.get(chrom).size(); i<=maximalIndex; i++)
					hash.get(chrom).add(i, 0.0F);				
			}
	
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	
		return hash;
	}
	
	/**
	 * java -Xmx1565m Summary -f <FindPeaks output file for ChIP> -c <FindPeaks output file for Control> 
	 *  -r <minimal ratio between depths of peaks in ChIP and Normalized Control>
	 */
	public static void main (String[] args) throws IOException 
	{
		String usage = "java -Xmx1565m Summary "
				+ "-f <FindPeaks output file for ChIP> -c <FindPeaks output file for Control>"
				+ " -r <minimal ratio between depths of peaks in ChIP and Normalized Control>";

		// get the input file names and optional params
		if (args.length < 6) {
			System.err.println("Too few arguments\n");
			System.err.println(usage);
			System.exit(1);
		}
		
		// set default params
		double ratio = 0.0;              //minimal ratio between depths of peaks in ChIP and normalized Control
		// The -f and -c names are resolved against the current directory, and the summary is
		// written there as well.
		File outputDir = new File(".");
		String chipOutFilename = null; 
		String controlOutFilename = null;
		String summaryFilename = "FindPeaksSummary.txt";                    //output file for summary of input files

		int currentIndex = 0;
		while (currentIndex < args.length) {
			if (args[currentIndex].compareTo("-f") == 0) 
				{currentIndex++;       chipOutFilename = args[currentIndex];	}
			if (args[currentIndex].compareTo("-c") == 0) {
				currentIndex++;     controlOutFilename = args[currentIndex];
			} else if (args[currentIndex].compareTo("-r") == 0) {
				currentIndex++;     ratio = Double.parseDouble(args[currentIndex]);
			}
			currentIndex++;
		}
		
		createSummary (ratio, outputDir, chipOutFilename, controlOutFilename, summaryFilename);

	}	// end of Summary.main()
}
