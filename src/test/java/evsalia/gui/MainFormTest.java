/*
 * Opens the whole program through evsaliaGUI.main on the event thread and finds its main window by
 * the application-name title. It then checks the form: which fields each aligner shows, and that a
 * run with the required inputs creates the output directory and swaps the run button for a fully
 * visible Start button. It also checks that a missing control file brings up a message instead.
 * Components are found by type and predicate in a depth-first search.
 */
package evsalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.ResourceBundle;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainFormTest {

	private static final ResourceBundle res = ResourceBundle.getBundle("evsalia");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JFrame frame;

	@Before
	public void openForm() throws Exception {
		SwingUtilities.invokeAndWait(() -> evsaliaGUI.main(null));
		frame = (JFrame) showingWindow(w -> w instanceof JFrame
				&& res.getString("TXT_APPNAME").equals(((JFrame) w).getTitle()));
	}

	/**
	 * Disposes every window, including any dialog left open, so the next test's search finds only
	 * its own frame.
	 */
	@After
	public void closeForm() {
		for (Window w : Window.getWindows())
			w.dispose();
	}

	private static Window showingWindow(Predicate<Window> which) {
		for (Window w : Window.getWindows())
			if (w.isShowing() && which.test(w))
				return w;
		return null;
	}

	/**
	 * The casts are unchecked, but they are only reached after type.isInstance has passed.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> type, Predicate<T> which) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && which.test((T) child))
				return (T) child;
			if (child instanceof Container) {
				T found = find((Container) child, type, which);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private JButton button(String caption) {
		return find(frame, JButton.class, b -> b.getText().equals(caption));
	}

	@Test
	public void onlyMaqAlignersShowTheQualityField() throws Exception {
		JComboBox<?> aligners = find(frame, JComboBox.class, c -> true);
		// The label's text carries a trailing space after the bundle string.
		JLabel label = find(frame, JLabel.class, l -> l.getText().equals(res.getString("LB_MAQQT") + " "));
		// The quality field is told apart by its default text, 30.
		DecimalField field = find(frame, DecimalField.class, f -> f.getText().equals("30"));

		SwingUtilities.invokeAndWait(() -> aligners.setSelectedItem(res.getString("AL_MAPVIEW")));
		assertFalse(label.isVisible());
		assertFalse(field.isVisible());

		SwingUtilities.invokeAndWait(() -> aligners.setSelectedItem(res.getString("AL_MAQ128")));
		assertTrue(label.isVisible());
		assertTrue(field.isVisible());
	}

	@Test
	public void runWithMandatoryInputsMakesOutputDirectoryAndShowsStart() throws Exception {
		MainPanel form = find(frame, MainPanel.class, p -> true);
		// Inputs are set directly on the form's fields, with no file chooser; out does not exist
		// yet, so the run is expected to create it.
		form.chipFile = tmp.newFile("chip.txt");
		form.controlFile = tmp.newFile("control.txt");
		form.outputDir = new File(tmp.getRoot(), "out");
		JButton run = button(res.getString("BT_CHECKPARAM"));

		SwingUtilities.invokeAndWait(run::doClick);
		// An empty task queued after the click returns only once the events queued before it have
		// run.
		SwingUtilities.invokeAndWait(() -> { });

		assertTrue(form.outputDir.isDirectory());
		assertFalse(run.isVisible());
		JButton start = button("Start");
		assertTrue(start.isShowing());
		// Start's bounds, converted into content-pane coordinates, must keep the full preferred
		// height and lie inside the pane, so the button is not clipped.
		Rectangle onScreen = SwingUtilities.convertRectangle(start.getParent(), start.getBounds(),
				frame.getContentPane());
		assertEquals(start.getPreferredSize().height, onScreen.height);
		assertTrue(new Rectangle(frame.getContentPane().getSize()).contains(onScreen));
	}

	@Test
	public void runWithoutControlFileAsksForMandatoryParameters() throws Exception {
		MainPanel form = find(frame, MainPanel.class, p -> true);
		form.chipFile = tmp.newFile("chip.txt");
		form.outputDir = tmp.getRoot();
		JButton run = button(res.getString("BT_CHECKPARAM"));

		// Uses invokeLater because the click opens a modal dialog that would block invokeAndWait;
		// the loop polls for the dialog for up to 100 × 100 ms.
		SwingUtilities.invokeLater(run::doClick);
		Window dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(100);
			dialog = showingWindow(w -> w instanceof JDialog);
		}
		JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
		assertTrue(pane.getMessage().toString().startsWith("You did not set all mandatory parameters!"));
		SwingUtilities.invokeAndWait(dialog::dispose);

		assertTrue(run.isVisible());
		assertNull(button("Start"));
	}
}
