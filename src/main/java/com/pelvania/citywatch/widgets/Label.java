/*
 * A JLabel preset to the app's text colour and label font; the two-argument form fixes the
 * preferred width at maxWidth.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;

import java.awt.Dimension;

import javax.swing.JLabel;

public class Label extends JLabel {
	
	/**
	 * this(s) applies LABEL_FONT first, so the height kept here is measured with that font.
	 */
	public Label(String s, int maxWidth) {
		this(s);
		this.setPreferredSize(new Dimension(maxWidth, this.getPreferredSize().height));
	}
	
	public Label(String s) {
		super(s);
		this.setForeground(MainWindow.COLOR_TEXT);
		this.setFont(CityWatch.LABEL_FONT);
	}
	
}
