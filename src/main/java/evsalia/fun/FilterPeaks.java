package evsalia.fun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;

/**
 * 
 *  Filter peaks based on  a ChIP and Control datasets
 *  A peak from ChIP dataset is not reported if there is a similar peak in Control and the depth of ChIP peak
 *  is less than Control*ratio
 *
 */
public class FilterPeaks 
{	
	/**
	 FindPeaks output contains six columns in a tab delimited format, as follows:
	Column 1: Identifier of each sequenced chromosome, e.g., 1, 2, 3, …, 22, X, Y
	Column 2: The starting position of a peak
	Column 3: The end position of a peak
	Column 4: Length of a peak in the scale of kb
	Column 5: Depth of the DNA fragment coverage of a peak, which is calculated based on DNA fragment coverage of the inferred positions.
	Column 6: The minus logarithm (base two) of the probability value of a peak.
	 */
	public static void runFilterPeaks(File chipFile, File controlFile, Float ratioForFiltering, Integer minimalCoverage) throws IOException
	{	
		// read control peaks into a hash, where a key is chromosome name
		Hashtable<String, ArrayList<Integer>> contrlL = new Hashtable<String, ArrayList<Integer>>(); // left peak range
		Hashtable<String, ArrayList<Integer>> contrlR = new Hashtable<String, ArrayList<Integer>>(); // right peak range
		Hashtable<String, ArrayList<Float>> contrlS = new Hashtable<String, ArrayList<Float>>(); // score
		// without a control file, peaks are filtered by depth alone
		if (controlFile != null)
			readToHash(controlFile, contrlL, contrlR, contrlS);
		// read ChIP peaks, excluding all peaks which have a similar peak in control, 
		// with depth less than given ratio
		java.util.regex.Pattern pattern = java.util.regex.Pattern
			.compile(".*?(c?h?r?[0-9XYMTZW]+)\\s(\\d+)\\s(\\d+)\\s\\d+\\s([0-9\\.]+).*"); 
		try (BufferedReader br = new BufferedReader(new FileReader(chipFile)))
		{
			String s;
			StringBuffer sb = new StringBuffer();
			while ( (s=br.readLine()) !=null) 
			{
				s = s.replace(".fa","");				
				Matcher matcher = pattern.matcher(s);
				if ( !matcher.find())
				{
					// Lines that do not look like a peak, such as headers, are kept unchanged.
					sb.append(s + "\n");
					continue;
				}
				
				String chrom = matcher.group(1);
				Integer left = Integer.parseInt(matcher.group(2));
				Integer right = Integer.parseInt(matcher.group(3));
				Float score = Float.parseFloat(matcher.group(4));
				boolean exclude = false;
				
				// filter peaks with less than minimalCoverage reads
				if (Math.round(score) < minimalCoverage) exclude = true;
				else
					exclude = ( ratioForFiltering > 0 &&
							check(ratioForFiltering, left, right, score, 
								 contrlL.get(chrom), contrlR.get(chrom), contrlS.get(chrom)) );
				  
				if (!exclude)
					sb.append(s+"\n");
			}
			br.close();
			// The ChIP file is overwritten in place with the lines that were kept.
			BufferedWriter bw = new BufferedWriter(new FileWriter(chipFile));
			bw.write(sb.toString());
			bw.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}	
	}
		
	private static boolean check (Float ratioForFiltering, Integer x, Integer y, Float score, 
				ArrayList<Integer> arrL, ArrayList<Integer> arrR, ArrayList<Float> arrS) 
	{
		// no control peaks on this chromosome
		if (arrL == null) return false;
		for (int i =0; i<arrL.size(); i++)
		{
			// Only control peaks whose start lies within 100000 of this peak's start are compared.
			// A longer control peak that starts further away is never considered, even if it
			// overlaps.
			if (Math.abs(x-arrL.get(i))<100000) // only control peaks starting nearby			 
			{
				
				int dist = dist(x,y,arrL.get(i), arrR.get(i));
				// Excluded when the peaks overlap and ChIP/control is at most the ratio. For
				// example, 12/10 = 1.2 ≤ 1.5 is excluded. A control score of 0 gives Infinity or
				// NaN, which never excludes the peak.
				if (dist==0  && score/arrS.get(i)<=ratioForFiltering)  return true;
			}
		}
		return false;
	}
	
	/**
	 * Gap between ranges [x,y] and [a,b]. It is 0 when they overlap or touch. For example,
	 * [100,200] and [250,300] give 50.
	 */
	private static int dist(Integer x, Integer y, Integer a, Integer b) 
	{
		if (y < a) return a-y;
		if (b < x) return x-b;
		return 0;
	}

	/**
	 * The three lists per chromosome are parallel, so the same index is the same control peak.
	 * They must always be appended together.
	 */
	private static void readToHash(File file, 
			Hashtable<String, ArrayList<Integer>> arrL, 
			Hashtable<String, ArrayList<Integer>> arrR,
			Hashtable<String, ArrayList<Float>> arrS) throws IOException
	{
		java.util.regex.Pattern pattern = java.util.regex.Pattern
				.compile(".*?(c?h?r?[0-9XYMTZW]+)\\s(\\d+)\\s(\\d+)\\s\\d+\\s([0-9]+\\.[0-9]*).*");
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			String s;
			while ((s = br.readLine()) != null) 
			{
				s = s.replace(".fa","");
				Matcher matcher = pattern.matcher(s);
				
				if (!matcher.find())	continue;
				
				String chrom = matcher.group(1);
				Integer left = Integer.parseInt(matcher.group(2));
				Integer right = Integer.parseInt(matcher.group(3));
				Float score = Float.parseFloat(matcher.group(4));
				
				if (!arrL.containsKey(chrom))
				{	arrL.put(chrom, new ArrayList<Integer>());
					arrR.put(chrom, new ArrayList<Integer>());
					arrS.put(chrom, new ArrayList<Float>());}
				
				arrL.get(chrom).add(left);
				arrR.get(chrom).add(right);
				arrS.get(chrom).add(score);
			} // end of while
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	

	/**
	 * 
	 * java -Xmx1565m Summary -f <FindPeaks output file for ChIP> -c <FindPeaks output file for Control> 
	 *  -t <threshold on depth of DNA fragment coverage of peak>   -v <ratio for filtering peaks using the control dataset>
	 * @throws IOException
	 */
	public static void main (String[] args) throws IOException 
	{
		String usage = "java -Xmx1565m Summary "
				+ "-f <FindPeaks output file for ChIP> -c <FindPeaks output file for Control>"
				+ " -t <threshold on depth of DNA fragment coverage of peak> -v <ratio for filtering peaks using the control dataset>";

		// get the input file names and optional params
		if (args.length < 4) {
			System.err.println("Too few arguments\n");
			System.err.println(usage);
			System.exit(1);
		}
		
		File chipFile = null; 
		File controlFile = null;
		// Defaults mean no control filtering and no coverage minimum.
		Float ratioForFiltering = 0.0F;
		Integer minimalCoverage = 0;
		
		int currentIndex = 0;
		while (currentIndex < args.length) {
			if (args[currentIndex].compareTo("-f") == 0) 
			{
				currentIndex++;       chipFile = new File(args[currentIndex]);	
			} else if (args[currentIndex].compareTo("-c") == 0) {
				currentIndex++;     controlFile = new File(args[currentIndex]);
			} else if (args[currentIndex].compareTo("-t") == 0) {
				currentIndex++;     minimalCoverage = Integer.parseInt(args[currentIndex]);
			} else if (args[currentIndex].compareTo("-v") == 0) {
				currentIndex++;     ratioForFiltering = Float.parseFloat(args[currentIndex]);
			}
			currentIndex++;
		}
		
		runFilterPeaks(chipFile, controlFile, ratioForFiltering, minimalCoverage);

	}

}
