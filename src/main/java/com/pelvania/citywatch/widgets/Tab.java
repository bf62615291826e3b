package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * One page of a TabbedPane; getName() is its title.
 */
public class Tab extends JPanel {

	private Image bg;

	/**
	 * Set the image painted behind the tab, the resource tabs/name.png
	 */
	public void setBg(String name) {
		bg = (new ImageIcon(CityWatch.class.getResource("tabs/" + name + ".png"))).getImage();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (bg != null) {
			g.drawImage(bg, 0, 0, null);
		}
	}
}
