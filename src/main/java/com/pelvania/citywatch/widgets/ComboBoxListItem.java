/*
 * A popup row panel 24 px high that paints its text in the app font and colour. A selected row is
 * made opaque with COLOR_MENU_HOVER, other rows stay transparent, and setBg toggles opacity the
 * same way, with null meaning transparent.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class ComboBoxListItem extends JPanel {
	
	private String text;
	private boolean inside = false;
	
	public ComboBoxListItem(int w, String t, boolean isSelected) {
		this.text = t;
		
		if (isSelected) {
			this.setBackground(ComboBox.COLOR_MENU_HOVER);
			this.setOpaque(true);
		} else {
			this.setBackground(null);
			this.setOpaque(false);
		}
		
		this.setLayout(null);
		this.setPreferredSize(new Dimension(w, 24));
	}
	
	public void setBg(Color c) {
		if (c == null) {
			this.setBackground(null);
			this.setOpaque(false);
			this.repaint();
		} else {
			this.setBackground(c);
			this.setOpaque(true);
			this.repaint();
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
		// The superclass fills the background only when the panel is opaque, which is what shows
		// the selected-row highlight.
		super.paintComponent(g);
		
		int height = this.getPreferredSize().height;
		
		g.setColor(MainWindow.COLOR_TEXT);
		g.setFont(CityWatch.LABEL_FONT);
		
		int messageHeight = MainWindow.fm.getHeight();
		
		// Rows use a quarter rather than a third of messageHeight; with height 24 and
		// messageHeight 16 the baseline is y = 12 + 4 = 16.
		g.drawString(this.text, 5, height/2 + messageHeight/4);
		
	}
}
