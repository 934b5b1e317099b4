/*
 * Shows a read-only, scrollable text window in one of two forms: a numbered list of motif lines,
 * or the selected peaks read from a peak file. The peak form also counts peaks per rounded depth,
 * turns those counts into a bar chart saved beside the peak file, and opens that image in a second
 * window. Each window is packed before it is positioned, because its position is computed from its
 * packed size.
 */
package components;

import charts.BarCharts;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.krysalis.jcharts.chartData.ChartDataException;

public class TextFrame extends JFrame
{
    private JTextArea output;
    private ImagePanel imgPanel;
    
    private static String STARS = "******************************************";

    /**
     * Prints each inner list as one motif, numbered from 1, with one entry per line; an empty
     * outer list shows only the header.
     */
    public TextFrame(String title, ArrayList<ArrayList<String>> motifs)
    {
        setTitle(title);
        output = new JTextArea(15, 50);
        output.setMargin(new Insets(5, 5, 5, 5));
        output.setEditable(false);
        add(new JScrollPane(output), BorderLayout.CENTER);

        output.append("MOTIFS (this information was saved in motifs.txt):\n\n" + STARS + "\n");
        for (int i = 0; i < motifs.size(); i++) 
        {
            output.append("\nMOTIF " + (i + 1) + "\n\n");
 
            for (int j = 0; j < motifs.get(i).size(); j++) 
                output.append(motifs.get(i).get(j) + "\n");           
        }

        // Packing here sets the frame size that the centring below depends on.
        pack();

        // position frame on screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the frame on the point one third across and one third down the screen; for
        // example, a 1920-pixel-wide screen and a 600-pixel-wide frame give x = 640 - 300 = 340.
        setLocation(screenSize.width / 3 - getSize().width / 2, screenSize.height / 3
            - getSize().height / 2);
        show();
    }
    /**
     * Copies every peak line that matches the pattern into the text area, builds the depth
     * histogram from those lines, then charts it.
     */
    public TextFrame(String title, File peakFile)
    {
        setTitle(title);
        output = new JTextArea(15, 50);
        output.setMargin(new Insets(5, 5, 5, 5));
        output.setEditable(false);
        add(new JScrollPane(output), BorderLayout.CENTER);
        output.append("SELECTED PEAKS (this information was saved in " + peakFile.getName() + 
        			"):\n\n" + STARS + "\n");
        output.append("Chromosome\tStart\tEnd\tCoverageScore\tPeakLength\tP-value\n");
        
        ArrayList <Integer> hist = new ArrayList<Integer>();
		try (BufferedReader br = new BufferedReader(new FileReader(peakFile))) {
			String s;
			// A line matches only if it has a token starting with chr, then three integers, a
			// captured fifth column and two further columns; any other line is skipped.
			java.util.regex.Pattern pattern = java.util.regex.Pattern
					.compile(".*chr\\S+\\s\\d+\\s\\d+\\s\\d+\\s(\\S+)\\s\\S+\\s\\S+.*");
			
			while ( (s=br.readLine())!=null) 
			{				
				Matcher matcher = pattern.matcher(s);
				
				if ( !matcher.find())
					continue;
				
		        output.append(s + "\n");
				
				// the 5th column in the peaks file is the depth of the peak
				Integer index = Math.round(Float.parseFloat(matcher.group(1)));
	            // Pads the histogram with zeros up to the rounded depth, so a depth of 7.6 grows
	            // the list to index 8 before that slot is incremented.
	            for (int i = hist.size(); i<=index; i++)
	            	hist.add(i, 0);
				
	            hist.set(index, hist.get(index) + 1);
			}
		} catch (IOException e) {
			// On a read error, the lines read so far are still shown and charted.
			e.printStackTrace();
			System.out.println(e.getMessage());
		}
		
        output.append(STARS + "\n");
    	 
        // draw Peaks histogram
        String[] xLabels = new String[28];
        // The chart covers depths 3 through 30 only, one bar per depth.
        for (int i =0; i<28; i++)
           	xLabels[i] = String.valueOf(i + 3);		
		
        BarCharts barCharts = new BarCharts();
        double[][] data = new double[1][28];
        // depths beyond the largest observed one have no peaks
        for (int i=0; i<28; i++) data[0][i] = (i+3 < hist.size()) ? hist.get(i+3) : 0;
        String[] legendLabels = {"Selected peaks"};
        
        try 
        {
			String graphFilename = new File (peakFile.getParentFile(), "peakDistr").getCanonicalPath();
			barCharts.run("Peak depth distribution in EVSALIA output", xLabels, "Peak depth", 
					"Number of selected peaks", data, legendLabels, graphFilename);
			// The panel loads peakDistr.png from the peak file's directory, next to the base name
			// passed to the chart.
			imgPanel = new  ImagePanel(new File (peakFile.getParentFile(), "peakDistr.png").getCanonicalPath());
			JFrame f = new JFrame();
			f.getContentPane().setLayout(new BorderLayout());
			JScrollPane ip = new JScrollPane(imgPanel);
			f.add(ip, BorderLayout.CENTER);
			f.setPreferredSize(new Dimension(500,300));
			f.setTitle("Peak Depth Distribution");
			f.pack();
	        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	        f.setLocation(screenSize.width / 4 - f.getSize().width / 2, screenSize.height / 4
	            - f.getSize().height / 2);
	        f.show();
		} catch (ChartDataException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
   
        pack();

        // position frame on screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Places this window around the point two thirds across and two thirds down, away from the
        // chart window at one quarter.
        setLocation(screenSize.width / 3 * 2 - getSize().width / 2, screenSize.height / 3 * 2
            - getSize().height / 2);
        show();
    }

}
