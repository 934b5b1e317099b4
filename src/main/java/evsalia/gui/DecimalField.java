package evsalia.gui;

import javax.swing.JTextField;

/**
 * Text field for a number, showing the value it is made with as its text. The text is not
 * filtered, so a non-numeric text makes getValue throw NumberFormatException.
 */
public class DecimalField extends JTextField {

	public DecimalField(Object value, int columns) {
		// The text is the value's toString, and a null value shows as "null".
		super(String.valueOf(value), columns);
	}

	public double getValue() {
		return Double.parseDouble(getText());
	}
}
