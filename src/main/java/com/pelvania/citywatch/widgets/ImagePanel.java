package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that paints an image resource at 0,0; its preferred size is the image's.
 */
public class ImagePanel extends JPanel {

	private Image image;

	public ImagePanel(String resource) {
		image = (new ImageIcon(CityWatch.class.getResource(resource))).getImage();
		this.setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
		this.setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics g) {
		g.drawImage(image, 0, 0, null);
	}
}
