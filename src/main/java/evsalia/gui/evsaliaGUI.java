/*
 * Starts the program by constructing MICSAmainPanel with a null argument.
 */
package evsalia.gui;

public class evsaliaGUI {
    
    public static void main(String[] args) {
    	new MICSAmainPanel(null);
    }
	

}
