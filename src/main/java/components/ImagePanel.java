package components;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * Panel that shows the image read from a file, at the image's size.
 */
public class ImagePanel extends JPanel {

	private BufferedImage image;

	public ImagePanel(String path) throws IOException {
		// ImageIO.read gives null for a format it has no reader for, and the next line then throws
		// NullPointerException.
		image = ImageIO.read(new File(path));
		setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn unscaled at the top left; any extra panel space shows the background.
		g.drawImage(image, 0, 0, this);
	}
}
