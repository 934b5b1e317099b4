package evsalia.gui;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * Main window of the program: holds the form and exits the program when closed.
 */
public class MICSAmainPanel extends JFrame {

	/**
	 * @param parent the window is placed relative to it; null centres it on the screen
	 */
	public MICSAmainPanel(Component parent) {
		super(MainPanel.res.getString("TXT_APPNAME"));
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		add(new MainPanel());
		// Packing first gives the window its size, so setLocationRelativeTo can place it by that
		// size.
		pack();
		setLocationRelativeTo(parent);
		setVisible(true);
	}
}
