/*
 * A JOptionPane that stretches one background image over its full size after its normal painting.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Option pane that paints the update background image behind its contents.
 */
public class ImageOptionPane extends JOptionPane {

	private Image image = (new ImageIcon(CityWatch.class.getResource("backgrounds/bg_update.png"))).getImage();

	public ImageOptionPane(Object message, int messageType, int optionType, Icon icon, Object[] options) {
		super(message, messageType, optionType, icon, options);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Drawn after super.paintComponent, so the image covers the pane's own background and is
		// stretched to its current size.
		g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
	}
}
