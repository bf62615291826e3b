/*
 * Draws a string combo box from bundled images: a left cap, a tiled middle, a right cap and a
 * dropdown arrow while closed, and one image while its popup is open. Its mouse listener swaps the
 * arrow between normal, hover and pressed images. A ComboPopupMenuListener calls preShow and
 * preHide as the popup opens and closes. These set isPoppedUp, which picks the paint branch, and
 * preShow finds the popup, its scroll pane and scroll bar to colour the list. setSelectedIndex
 * clears the reset flag and setSelectedIndexFromSettings sets it, so code reading the flag can
 * tell the two kinds of selection apart.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicComboPopup;

public class ComboBox extends JComboBox<String> {
	
	/**
	 * These are public static colours shared by every combo box and by ComboBoxListItem, which
	 * fills the selected row with COLOR_MENU_HOVER, so changing one changes all instances.
	 */
	public static Color COLOR_MENU_BG    = new Color(8,     8,    8);
	public static Color COLOR_MENU_HOVER = new Color(25,  25,  25);
	
	public Image imageWhenOpen, imageLeft, imageMiddle, imageRight;
	public Image imageDropdown, imageDropdownHover, imageDropdownPressed, imageDropdownCurrent;
	
	public BasicComboPopup comboPopup;
	public JScrollBar comboScrollBar;
	public JScrollPane comboScrollPane;
	
	public boolean isPoppedUp = false;
	private boolean inside = false;
	
	public boolean reset = false;

	public ComboBox(String[] options) {
		super(options);
		
		final String imageStem = "widgets/combo_";
		
		imageWhenOpen = (new ImageIcon(CityWatch.class.getResource(imageStem + "when_open.png"))).getImage();
		imageLeft = (new ImageIcon(CityWatch.class.getResource(imageStem + "left.png"))).getImage();
		imageMiddle = (new ImageIcon(CityWatch.class.getResource(imageStem + "middle.png"))).getImage();
		imageRight = (new ImageIcon(CityWatch.class.getResource(imageStem + "right.png"))).getImage();
		
		imageDropdown = (new ImageIcon(CityWatch.class.getResource(imageStem + "dropdown.png"))).getImage();
		imageDropdownHover = (new ImageIcon(CityWatch.class.getResource(imageStem + "dropdown_hover.png"))).getImage();
		imageDropdownPressed = (new ImageIcon(CityWatch.class.getResource(imageStem + "dropdown_pressed.png"))).getImage();
		
		// imageDropdownCurrent is the arrow image paintComponent draws; the mouse listener below
		// only swaps this reference and repaints.
		imageDropdownCurrent = imageDropdown;
		
		// Replacing the layout manager with null leaves the UI's child components unpositioned, so
		// the face seen while closed is the one paintComponent draws.
		this.setLayout(null);
		this.setBackground(null);
		this.setForeground(MainWindow.COLOR_TEXT);
		this.setOpaque(false);
		this.setBorder(null);
		
		// paintComponent reads this preferred size, not the actual size, so a 130 by 25 area is
		// drawn even if a layout stretches the component.
		this.setPreferredSize(new Dimension(130, 25));
		this.setRenderer(new ComboBoxRenderer());
		this.addPopupMenuListener(new ComboPopupMenuListener(this));
		
		// Entering shows the hover arrow and pressing shows the pressed arrow. Releasing or
		// leaving returns to the normal arrow, so after a click the arrow stays normal until the
		// pointer leaves and re-enters.
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				imageDropdownCurrent = imageDropdown;
				repaint();
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {
				imageDropdownCurrent = imageDropdownPressed;
				repaint();
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {
				inside = false;
				imageDropdownCurrent = imageDropdown;
				repaint();
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0) {
				inside = true;
				imageDropdownCurrent = imageDropdownHover;
				repaint();
			}
			
			@Override
			public void mouseClicked(MouseEvent arg0) {
			}
		});
		
		
	}
	
	@Override
	public void paintComponent(Graphics g) {
		
		int width  = this.getPreferredSize().width;
		int height = this.getPreferredSize().height;
		
		if (!isPoppedUp) {
			
			// The middle image is drawn once per pixel column between the caps; with width 130 and
			// 10 px caps that is 120 - 10 = 110 copies at x = 10 to 119, each shifted by one
			// pixel.
			g.drawImage(imageLeft, 0, 0, null);
			g.drawImage(imageRight, width-imageRight.getWidth(null), 0, null);
			
			// tile the middle segment between the left and right caps
			for (int i=0; i<width-imageLeft.getWidth(null)-imageRight.getWidth(null); i++) {
				g.drawImage(imageMiddle, imageLeft.getWidth(null)+i, 0, null);	
			}
			
			// The arrow's right edge sits 10 px inside the right border and its top 10 px down; a
			// 12 px wide arrow at width 130 lands at x = 108.
			g.drawImage(imageDropdownCurrent, width-imageDropdownCurrent.getWidth(null)-10, 10, null);
			
		} else {
			
			// While open, only this image is painted, with no caps or arrow, but the selected text
			// is still drawn over it below.
			g.drawImage(imageWhenOpen, 0, 0, null);
			
		}
		
		
		g.setColor(MainWindow.COLOR_TEXT);
		g.setFont(CityWatch.LABEL_FONT);
		
		String message = (String) this.getSelectedItem();
		
		int messageHeight = MainWindow.fm.getHeight();
		
		// The baseline sits below the vertical middle by a third of messageHeight; with height 25
		// and messageHeight 15 it is y = 12 + 5 = 17.
		g.drawString(message, 5, height/2 + messageHeight/3);
		
	}
	
	/**
	 * Sets isPoppedUp before anything else, so the repaint at the end draws the open image. The
	 * component lookups feed comboPopup, whose list gets the dark menu background.
	 */
	public void preShow() {
		this.isPoppedUp = true;
		
		this.comboPopup = this.getComboPopup();
		this.comboScrollPane = this.getComboScrollPane(this.comboPopup);
		this.comboScrollPane.toString();
		this.comboScrollBar = this.getComboScrollBar(this.comboScrollPane);
		this.comboScrollBar.toString();
		
		this.comboPopup.getList().setBackground(COLOR_MENU_BG);
		
		this.repaint();
	}
	
	public void preHide() {
		this.isPoppedUp = false;
		this.repaint();
	}
	
	/**
	 * Scans the children that the UI exposes through accessibility for this combo box and returns
	 * the first BasicComboPopup, or null when none is found.
	 */
	public BasicComboPopup getComboPopup() {
		int n = this.getUI().getAccessibleChildrenCount(this);
		
		for (int i=0; i < n; i++) {
			Object currentObject = this.getUI().getAccessibleChild(this, i);
			if (currentObject instanceof BasicComboPopup) {
				return (BasicComboPopup) currentObject;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first JScrollPane among the popup's direct components. The outer loop repeats
	 * that same scan n times, so when n is 0 it returns null without looking.
	 */
	public JScrollPane getComboScrollPane(BasicComboPopup cPopup) {
		int n = cPopup.getUI().getAccessibleChildrenCount(this);
		
		for (int i=0; i < n; i++) {
			for (int j=0; j < cPopup.getComponentCount(); j++) {
				Object currentObject = cPopup.getComponent(j);
				if (currentObject instanceof JScrollPane) {
					return (JScrollPane) currentObject;
				}
			}
		}
		return null;
	}
	
	/**
	 * Uses the same pattern as getComboScrollPane, returning the first JScrollBar among the scroll
	 * pane's direct children, so which bar comes back depends on child order.
	 */
	public JScrollBar getComboScrollBar(JScrollPane scrollPane) {
		int n = scrollPane.getUI().getAccessibleChildrenCount(this);
		
		for (int i=0; i < n; i++) {
			for (int j=0; j < scrollPane.getComponentCount(); j++) {
				Object currentObject = scrollPane.getComponent(j);
				if (currentObject instanceof JScrollBar) {
					return (JScrollBar) currentObject;
				}
			}
		}
		return null;
	}
	
	@Override
	public void setSelectedIndex(int i) {
		this.reset = false;
		super.setSelectedIndex(i);
	}
	
	/**
	 * reset is set before the selection changes, so listeners fired synchronously inside
	 * super.setSelectedIndex already see it as true.
	 */
	public void setSelectedIndexFromSettings(int i) {
		this.reset = true;
		super.setSelectedIndex(i);
	}
	
}
