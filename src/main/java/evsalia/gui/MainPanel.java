/*
 * Builds a Swing form for choosing input files, directories and numeric run parameters, then
 * launches the run inside the same panel. The constructor lays out two titled grids and registers
 * this panel as the listener for every button, the aligner combo box and the number fields.
 * actionPerformed works out which control fired by comparing the event's command with bundle
 * labels. A chooser button stores a File in the matching field and shows its name. The run button
 * copies the number fields into the parameter fields and checks the mandatory ones with
 * checkParameters. If the check passes, it hides itself and calls runApplication, which appends a
 * ProgressMonitorEvsalia built from those fields and repacks the window.
 */
package evsalia.gui;

import components.ProgressMonitorEvsalia;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Form that collects inputs and parameters, checks the mandatory ones and then starts the run
 * inside this same panel. Action handling matches on the labels loaded from the "evsalia" bundle, so
 * the bundle keys and the button captions must stay in step.
 */
public class MainPanel extends JPanel implements ActionListener{
	

	/**
	 * Loaded once when the class initialises. Every label, button caption and action-command match
	 * below reads from it, so a missing bundle or key fails with MissingResourceException before
	 * any panel exists.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("evsalia");
	
	/**
	 * Chosen inputs stay null until a chooser is approved, and a cancelled chooser sets them back
	 * to null. checkParameters treats a null chip file, control file or output directory as
	 * missing.
	 */
	File chipFile=null;
	File controlFile=null;
	File outputDir=null;
	File genomeDir=null;
	/**
	 * Null means "not given". The run button only overwrites these when the matching text field is
	 * non-empty; otherwise they are passed on to the run as null.
	 */
	Integer minLength=null;
	Integer maxLength=null;
	Integer meanLength=null;
	Float ratioForFiltering = null;
	Float minimalCoverage = null;
	
	/**
	 * Starts as the first combo entry, so it agrees with the combo box's default selection before
	 * the user touches it.
	 */
	String aligner = res.getString("AL_MAQ64");
	/**
	 * Seeds the quality field's initial value and is overwritten from that field on every run
	 * click.
	 */
	Integer MaqQT=30;
	
	File genomeBlackList=null;
	Float fpNumber = null;
	/**
	 * Seeds the best-peaks field, and is kept when that field is left empty.
	 */
	Integer maxNumberOfBestPeaks = 300;
	
	
	/**
	 * The order here is the order shown in the combo box, and the first entry must match the
	 * default of aligner.
	 */
	public final String[] aligners = {	res.getString("AL_MAQ64"), 
			res.getString("AL_MAQ128"), 
			res.getString("AL_MAPVIEW"),
			res.getString("AL_ELAND"), 
			res.getString("AL_ELAND_EXT"),
			res.getString("AL_BED")};
	
	private JTextField chIPfilename = new JTextField(); 
	private JTextField controlfilename = new JTextField(); 
	private JTextField genomeDirectory = new JTextField("	"); 
	private JTextField outputDirectory = new JTextField(); 
	private JTextField blistFilename = new JTextField(); 
	
	private JComboBox alignerComboBox = new JComboBox(aligners);
		
	private DecimalField minLengthTextF = new DecimalField("",5);
	private DecimalField maxLengthTextF = new DecimalField("",5);
	private DecimalField meanLengthTextF = new DecimalField("",5);
	private DecimalField maqQTTextF = new DecimalField(MaqQT,5);
	/**
	 * Ratio and threshold start at 2.0 and 3.0. The run button always reads them, so they are
	 * never null when passed on.
	 */
	private DecimalField ratioFilteringTextF = new DecimalField(2.0D,5);
	private DecimalField minThreshTextF = new DecimalField(3.0D,5);
	private DecimalField fpTextF = new DecimalField("",5);
	private DecimalField bestPeaksTextF = new DecimalField(maxNumberOfBestPeaks,5);
	
	
	
	private JLabel chipFileLabel = new JLabel(res.getString("LB_CHIPFILE")+" ", SwingConstants.RIGHT);
	private JLabel controlFileLabel = new JLabel(res.getString("LB_CONTROLFILE")+" ", SwingConstants.RIGHT);
	private JLabel genomeDirectoryLabel = new JLabel(res.getString("LB_GENOMEDIR")+" ", SwingConstants.RIGHT);
	private JLabel outputDirectoryLabel = new JLabel(res.getString("LB_OUTPUTDIR")+" ", SwingConstants.RIGHT);
	private JLabel blistFileLabel = new JLabel(res.getString("LB_BLACKLIST")+" ", SwingConstants.RIGHT);
	private JLabel alignerLabel = new JLabel(res.getString("LB_ALIGNMETHOD")+" ", SwingConstants.RIGHT);
	
	private JLabel minLengthLabel = new JLabel(res.getString("LB_MINLEN")+" ", SwingConstants.RIGHT);
	private JLabel maxLengthLabel = new JLabel(res.getString("LB_MAXLEN")+" ", SwingConstants.RIGHT);
	private JLabel meanLengthLabel = new JLabel(res.getString("LB_MEANLEN")+" ", SwingConstants.RIGHT);
	private JLabel maqQTLabel = new JLabel(res.getString("LB_MAQQT")+" ", SwingConstants.RIGHT);
	
	private JLabel ratioFilteringLabel = new JLabel(res.getString("LB_RATIO")+" ", SwingConstants.RIGHT);
	private JLabel setZeroLabel = new JLabel(res.getString("LB_SETZERO")+" ", SwingConstants.RIGHT);
	private JLabel minThreshLabel = new JLabel(res.getString("LB_THRESHOLD")+" ", SwingConstants.RIGHT);
	private JLabel fpLabel = new JLabel(res.getString("LB_FALSEPOS")+" ", SwingConstants.RIGHT);
	private JLabel bpLabel = new JLabel(res.getString("LB_BESTPEAKS")+" ", SwingConstants.RIGHT);
	

	/**
	 * Four separate label objects with the same text are needed because a Swing component can
	 * belong to only one parent panel.
	 */
	private JLabel ifknLabel1 = new JLabel(res.getString("LB_IFKNOWN")+" ", SwingConstants.RIGHT);
	private JLabel ifknLabel2 = new JLabel(res.getString("LB_IFKNOWN")+" ", SwingConstants.RIGHT);
	private JLabel ifknLabel3 = new JLabel(res.getString("LB_IFKNOWN")+" ", SwingConstants.RIGHT);
	private JLabel ifknLabel4 = new JLabel(res.getString("LB_IFKNOWN")+" ", SwingConstants.RIGHT);

	private JLabel setonlyLabel = new JLabel(res.getString("LB_SETONLY")+" ", SwingConstants.RIGHT);
	private JLabel setonlyLabel2 = new JLabel(res.getString("LB_SETONLY")+" ", SwingConstants.RIGHT);
	
	
	
	private JButton chIPFileSetButton = new JButton(res.getString("BT_SET_CHIP_FILE"));
	private JButton controlFileSetButton = new JButton(res.getString("BT_SET_CONTROL_FILE"));
	private JButton genomeDirSetButton = new JButton(res.getString("BT_SET_GENOME_DIR"));
	private JButton outputDirSetButton = new JButton(res.getString("BT_SET_OUTPUT_DIR"));
	private JButton blistFileSetButton = new JButton(res.getString("BT_SET_BLACKLIST_FILE"));
	
	private JButton runButton = new JButton(res.getString("BT_CHECKPARAM"));
	
	/**
	 * Set only by runApplication, which places the progress component inside it.
	 */
	private JPanel panelMonitor;
	
	public MainPanel() {
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));  	
		
		JPanel dispParamPanel = new JPanel();
		dispParamPanel.setLayout(new BoxLayout(dispParamPanel, BoxLayout.Y_AXIS));
		
		JPanel filesPanel = new JPanel();
		filesPanel.setBorder(BorderFactory.createTitledBorder(res.getString("TXT_FILES")));
		filesPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every add, and gridwidth, weightx and insets carry
		// over between adds, so each row sets what it needs before calling add.
		GridBagConstraints c = new GridBagConstraints();

		JPanel varPanel = new JPanel();
		varPanel.setLayout(new GridBagLayout());
		varPanel.setBorder(BorderFactory.createTitledBorder(res.getString("TXT_PARAMETERS")));

		chipFileLabel.setLabelFor(chIPfilename);
		controlFileLabel.setLabelFor(controlfilename);

		genomeDirectoryLabel.setLabelFor(genomeDirectory);
		outputDirectoryLabel.setLabelFor(outputDirectory);

		c.fill = GridBagConstraints.HORIZONTAL;
		
		// Each file row places its label and read-only name field side by side in a nested panel
		// spanning columns 0 and 1, with its chooser button in column 2.
		JPanel p = new JPanel();
		chIPFileSetButton.addActionListener(this);
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));   
		p.add(chipFileLabel);
		// Read-only, so the name shown only changes through the chooser.
		chIPfilename.setEditable(false);
		chIPfilename.setBorder(null);
		p.add(chIPfilename);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5,5,5,5);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 0;
		filesPanel.add(p, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 0;
		filesPanel.add(chIPFileSetButton, c);
		
		JPanel p2 = new JPanel();
		controlFileSetButton.addActionListener(this);
		p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));  
		p2.add(controlFileLabel);
		controlfilename.setEditable(false);
		controlfilename.setBorder(null);
		p2.add(controlfilename);
		c.weightx=1.5;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		filesPanel.add(p2, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 1;
		filesPanel.add(controlFileSetButton, c);

		
		JPanel p3 = new JPanel();
		genomeDirSetButton.addActionListener(this);
		p3.setLayout(new BoxLayout(p3, BoxLayout.X_AXIS));  
		p3.add(genomeDirectoryLabel);
		genomeDirectory.setEditable(false);
		genomeDirectory.setBorder(null);
		p3.add(genomeDirectory);
		// gridwidth is still 1 here, so the genome row's name panel fits column 0 and the note
		// label takes column 1.
		c.weightx=0.5;
		c.gridx = 0;
		c.gridy = 4;
		filesPanel.add(p3, c);
		c.weightx=2.5;
		c.gridx = 1;
		c.gridy = 4;
		filesPanel.add(setonlyLabel2, c);
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 4;
		filesPanel.add(genomeDirSetButton, c);
		
		JPanel p4 = new JPanel();
		outputDirSetButton.addActionListener(this);
		p4.setLayout(new BoxLayout(p4, BoxLayout.X_AXIS));  
		p4.add(outputDirectoryLabel);
		outputDirectory.setEditable(false);
		outputDirectory.setBorder(null);
		p4.add(outputDirectory);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		// Rows are placed by gridy, not by code order: chip 0, control 1, blacklist 2, output 3,
		// genome 4.
		c.gridy = 3;
		filesPanel.add(p4, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 3;
		filesPanel.add(outputDirSetButton, c);
		
		
		
		JPanel p14 = new JPanel();
		blistFileSetButton.addActionListener(this);
		p14.setLayout(new BoxLayout(p14, BoxLayout.X_AXIS));  
		p14.add(blistFileLabel);
		blistFilename.setEditable(false);
		blistFilename.setBorder(null);
		p14.add(blistFilename);
		p14.add(ifknLabel1);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 2;
		filesPanel.add(p14, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 2;
		filesPanel.add(blistFileSetButton, c);
		

		
		JPanel p5 = new JPanel();
		// The combo box fires with its own command rather than a bundle label, so actionPerformed
		// identifies it by source.
		alignerComboBox.addActionListener(this);
		p5.setLayout(new BoxLayout(p5, BoxLayout.X_AXIS)); 
		p5.add(alignerLabel);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 0;
		varPanel.add(p5, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 0;
		varPanel.add(alignerComboBox,c);
		
		JPanel p16 = new JPanel();
		maqQTLabel.setLabelFor(maqQTTextF);
		maqQTTextF.addActionListener(this);
		p16.setLayout(new BoxLayout(p16, BoxLayout.X_AXIS)); 
		p16.add(maqQTLabel);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 1;
		varPanel.add(p16, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 1;
		varPanel.add(maqQTTextF,c);
		
		JPanel p6 = new JPanel();
		minLengthLabel.setLabelFor(minLengthTextF);
		minLengthTextF.addActionListener(this);
		p6.setLayout(new BoxLayout(p6, BoxLayout.X_AXIS)); 
		p6.add(minLengthLabel);
		p6.add(ifknLabel2);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 2;
		varPanel.add(p6, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 2;
		varPanel.add(minLengthTextF,c);

		JPanel p7 = new JPanel();
		maxLengthLabel.setLabelFor(maxLengthTextF);
		maxLengthTextF.addActionListener(this);
		p7.setLayout(new BoxLayout(p7, BoxLayout.X_AXIS)); 
		p7.add(maxLengthLabel);
		p7.add(ifknLabel3);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 3;
		varPanel.add(p7, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 3;
		varPanel.add(maxLengthTextF,c);
		
		JPanel p8 = new JPanel();
		meanLengthLabel.setLabelFor(meanLengthTextF);
		meanLengthTextF.addActionListener(this);
		p8.setLayout(new BoxLayout(p8, BoxLayout.X_AXIS)); 
		p8.add(meanLengthLabel);
		p8.add(ifknLabel4);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 4;
		varPanel.add(p8, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 4;
		varPanel.add(meanLengthTextF,c);

		
		JPanel p19 = new JPanel();
		minThreshLabel.setLabelFor(minThreshTextF);
		minThreshTextF.addActionListener(this);
		p19.setLayout(new BoxLayout(p19, BoxLayout.X_AXIS)); 
		p19.add(minThreshLabel);
		c.gridwidth = 2;
		c.weightx=1.5;
		c.gridx = 0;
		c.gridy = 5;
		varPanel.add(p19, c);
		c.gridwidth = 1;
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 5;
		varPanel.add(minThreshTextF,c);
	
	
		
		JPanel p18 = new JPanel();
		ratioFilteringLabel.setLabelFor(ratioFilteringTextF);
		ratioFilteringTextF.addActionListener(this);
		p18.setLayout(new BoxLayout(p18, BoxLayout.X_AXIS)); 
		p18.add(ratioFilteringLabel);
		// gridwidth is still 1 from the previous row, so label, note and field take one column
		// each.
		c.weightx=0.5;
		c.gridx = 0;
		c.gridy = 6;
		varPanel.add(p18, c);
		c.weightx=0.5;
		c.gridx = 1;
		c.gridy = 6;
		varPanel.add(setZeroLabel, c);
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 6;
		varPanel.add(ratioFilteringTextF,c);
		
		
		
		JPanel p20 = new JPanel();
		fpLabel.setLabelFor(fpTextF);
		fpTextF.addActionListener(this);
		p20.setLayout(new BoxLayout(p20, BoxLayout.X_AXIS)); 
		p20.add(fpLabel);
		c.weightx=0.5;
		c.gridx = 0;
		c.gridy = 7;
		varPanel.add(p20, c);
		c.weightx=2.5;
		c.gridx = 1;
		c.gridy = 7;
		varPanel.add(setonlyLabel, c);
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 7;
		varPanel.add(fpTextF,c);
		
		
		JPanel p29 = new JPanel();
		bpLabel.setLabelFor(bestPeaksTextF);
		bestPeaksTextF.addActionListener(this);
		p29.setLayout(new BoxLayout(p29, BoxLayout.X_AXIS)); 
		p29.add(bpLabel);
		c.weightx=0.5;
		c.gridx = 0;
		c.gridy = 8;
		varPanel.add(p29, c);
		
		
		c.weightx=0.5;
		c.gridx = 2;
		c.gridy = 8;
		varPanel.add(bestPeaksTextF,c);
		
		// The best-peaks controls stay hidden until the genome-directory button has been used.
		bestPeaksTextF.setVisible(false);
		bpLabel.setVisible(false);

		
		dispParamPanel.add(filesPanel);
		dispParamPanel.add(varPanel);

		
		JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));

		buttonPanel.add(runButton);
		runButton.addActionListener(this);
	
		add(dispParamPanel);
		add(buttonPanel);

		
	}
	
	  public void actionPerformed(ActionEvent e) {
			// The checks below are independent ifs, not else-ifs, so each event is compared
			// against every label. Matching relies on the button captions being these same bundle
			// strings.
			if (e.getActionCommand().equals(res.getString("BT_CHECKPARAM"))){
				
				// The number fields are read only here, at run time, and their own listeners have
				// no branch in this method.
				MaqQT = (int) maqQTTextF.getValue();
				ratioForFiltering = (float) ratioFilteringTextF.getValue();
				minimalCoverage = (float) minThreshTextF.getValue();
				
				// Blank fields are skipped and keep their previous value, which is null at first.
				// Lengths are parsed as float and then rounded, so "150.6" becomes 151. Text that
				// does not parse throws NumberFormatException.
				if (minLengthTextF.getText().length()>0) minLength=Math.round(Float.parseFloat(minLengthTextF.getText()));
				if (maxLengthTextF.getText().length()>0) maxLength=Math.round(Float.parseFloat(maxLengthTextF.getText()));
				if (meanLengthTextF.getText().length()>0) meanLength=Math.round(Float.parseFloat(meanLengthTextF.getText()));
				if (fpTextF.getText().length()>0) fpNumber=Float.parseFloat(fpTextF.getText());
				// Parsed with parseInt, so this field needs whole-number text such as "300".
				if (bestPeaksTextF.getText().length()>0) maxNumberOfBestPeaks=Integer.parseInt(bestPeaksTextF.getText());

				if (checkParameters()){	

					// Hidden before starting, so the run can be launched only once from this
					// panel.
					runButton.setVisible(false);
					runApplication();

				}else{
					String message = "You did not set all mandatory parameters!\nPlease check!\n\n\n";
					JOptionPane.showMessageDialog(null, message, 
							res.getString("TXT_APPNAME")+" v"+0.1,JOptionPane.INFORMATION_MESSAGE
							);
				}
			}
			

			if (e.getActionCommand().equals(res.getString("BT_SET_CHIP_FILE"))){
				chipFile=getFileNameFromChooser(chIPfilename);
			}
			
			if (e.getActionCommand().equals(res.getString("BT_SET_CONTROL_FILE"))){
				controlFile=getFileNameFromChooser(controlfilename);
			}

			if (e.getActionCommand().equals(res.getString("BT_SET_GENOME_DIR"))){
				genomeDir=getDirFromChooser(genomeDirectory);
				// Shown once the directory chooser closes, whatever the chooser returned.
				bestPeaksTextF.setVisible(true);
				bpLabel.setVisible(true);
			}
			
			if (e.getActionCommand().equals(res.getString("BT_SET_OUTPUT_DIR"))){
				outputDir=getDirFromChooser(outputDirectory);
			}
			
			if (e.getActionCommand().equals(res.getString("BT_SET_BLACKLIST_FILE"))){
				genomeBlackList=getFileNameFromChooser(blistFilename);
			}
			
			if(e.getSource().equals(alignerComboBox)){
				aligner=(String)alignerComboBox.getSelectedItem();
				// Case-sensitive test on the bundle label: the quality field is shown only for
				// aligners whose label contains "Maq".
				if (!aligner.contains("Maq")){
					maqQTTextF.setVisible(false);
					maqQTLabel.setVisible(false);
				}else{
					maqQTTextF.setVisible(true);
					maqQTLabel.setVisible(true);
				}
			}

			
	  }
	  
	  
	  /**
	   * Builds the progress component from the current fields, rounding coverage to an int (3.0
	   * gives 3, 2.5 gives 3). It appends the component below the form and repacks the enclosing
	   * window so the frame grows to fit. The panel must already sit in a window, since
	   * getWindowAncestor returns null otherwise.
	   */
	  private void runApplication(){
		    //Create and set up the content pane.
	        JComponent newContentPane = new ProgressMonitorEvsalia(
	        		aligner, 
	        		chipFile, 
	        		controlFile, 
	        		genomeDir, 
	        		outputDir, 
	        		genomeBlackList, 
	        		minLength, 
	        		maxLength, 
	        		meanLength,
	        		MaqQT, 
	        		ratioForFiltering, 
	        		Math.round(minimalCoverage),
	        		fpNumber, 
	        		maxNumberOfBestPeaks
	        		);
	        newContentPane.setOpaque(true); //content panes must be opaque
			
	        panelMonitor = new JPanel();
	        panelMonitor.add(newContentPane);
	        add(panelMonitor);
	        javax.swing.SwingUtilities.getWindowAncestor(this).pack();
	        
		  
	  }

	  
	  /**
	   * Checks run in order and stop at the first failure. The blacklist, the genome directory and
	   * the numbers are not checked here.
	   */
	  private boolean checkParameters(){
		  
		  //ChIP file, control file and output directory are mandatory; a missing output directory is created
		  if (chipFile==null){
			  return false;
		  }
		  if (controlFile==null){
			  return false;
		  }

		  if (outputDir==null){
			  return false;
		  }else{
			if (!outputDir.exists()){
			  // mkdir creates only the last path element, so the parent must already exist. If
			  // creation fails, the check fails and the run does not start.
			  boolean success = outputDir.mkdir();
			  if (!success) return false;
			}  
		  }
		  return true;
	  }
	  
	  
	  
	  /**
	   * Opens a file chooser and gets the file name from the user and
	   * puts it into the text field.
	   */
	  public File getFileNameFromChooser(JTextField jtf) {
		  JFileChooser c = new JFileChooser();
	      int rVal = c.showOpenDialog(this);
	      // Cancel clears the shown name and returns null, so the caller's previously chosen file
	      // is dropped too.
	      if (rVal == JFileChooser.CANCEL_OPTION) {
	    	jtf.setText("");
	        return null;
	      }
	      if (rVal == JFileChooser.APPROVE_OPTION) {
	    	// Only the bare name is shown, while the full File is returned.
	    	jtf.setText(c.getSelectedFile().getName());
	        return c.getSelectedFile();
	      }
	      // Other results, such as ERROR_OPTION, return null without touching the text field.
	      return null;
	  }	
	  
	  public File getDirFromChooser(JTextField jtf) {
		  JFileChooser c = new JFileChooser();
		  // Accepts directories only; otherwise it behaves like getFileNameFromChooser. Cancel
		  // clears the text and returns null, while approval shows the name and returns the
		  // directory.
		  c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	      int rVal = c.showOpenDialog(this);
	      if (rVal == JFileChooser.CANCEL_OPTION) {
	    	jtf.setText("");
	        return null;
	      }
	      if (rVal == JFileChooser.APPROVE_OPTION) {
	    	jtf.setText(c.getSelectedFile().getName());
	        return c.getSelectedFile();
	      }
	      return null;
	  }	

		
}
