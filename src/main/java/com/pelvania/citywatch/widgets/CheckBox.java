/*
 * Builds a transparent check box that never takes focus, in the app's text colour and label font,
 * drawing its box from three bundled images: unchecked by default, checked when selected, and
 * hover when the pointer is over a selected box.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

public class CheckBox extends JCheckBox {
	
	private Image imageNormal, imagePressed, imageSelected, imageRollover, imageRolloverSelected;

	public CheckBox(String text) {
		super(text);
		this.setBackground(null);
		this.setForeground(MainWindow.COLOR_TEXT);
		this.setOpaque(false);
		this.setFont(CityWatch.LABEL_FONT);
		this.setFocusable(false);
		
		// Class.getResource resolves this relative stem against the CityWatch class's package, so
		// the checkbox images must sit in a widgets folder beside that class on the classpath.
		final String imageStem = "widgets/checkbox_";
		
		this.imageNormal    = (new ImageIcon(CityWatch.class.getResource(imageStem + "unchecked.png"))).getImage();
		this.imageSelected = (new ImageIcon(CityWatch.class.getResource(imageStem + "checked.png"))).getImage();
		
		this.imageRollover = (new ImageIcon(CityWatch.class.getResource(imageStem + "hover.png"))).getImage();
		
		this.setIcon(new ImageIcon(CityWatch.class.getResource(imageStem + "unchecked.png")));
		this.setRolloverSelectedIcon(new ImageIcon(CityWatch.class.getResource(imageStem + "hover.png")));
		this.setSelectedIcon(new ImageIcon(CityWatch.class.getResource(imageStem + "checked.png")));
	}
	
}
