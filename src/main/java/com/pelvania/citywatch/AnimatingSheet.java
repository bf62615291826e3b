package com.pelvania.citywatch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A picture of the notification contents, shown at a growing or shrinking height while the
 * notification window slides.
 */
public class AnimatingSheet extends JPanel {

	private BufferedImage picture;

	public AnimatingSheet(CityWatch cw) {
		this.setOpaque(false);
	}

	/**
	 * Take a picture of the packed source
	 */
	public void setSource(JComponent source) {
		picture = new BufferedImage(Math.max(source.getWidth(), 1), Math.max(source.getHeight(), 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = picture.createGraphics();
		source.printAll(g);
		g.dispose();
		setAnimatingHeight(1);
	}

	/**
	 * Show the top h pixels of the picture; the window's pack() follows the new preferred size
	 */
	public void setAnimatingHeight(int h) {
		this.setPreferredSize(new Dimension(picture.getWidth(), h));
		this.invalidate();
		this.repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		g.drawImage(picture, 0, 0, null);
	}
}
