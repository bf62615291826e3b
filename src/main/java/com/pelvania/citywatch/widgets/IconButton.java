/*
 * An abstract fixed-size button panel that draws an icon and a text label side by side, centred
 * together. Three icon variants come from buttonicons/<name>.png, <name>_hover.png and
 * <name>_pressed.png. A mouse listener swaps the current image and repaints. On release it calls
 * the subclass's clicked only while the pointer is still inside.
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
import javax.swing.JPanel;

public abstract class IconButton extends JPanel {
	
	private Image imageNormal;
	private Image imageHover;
	private Image imagePressed;
	private Image currentImage;
	
	private int width, height;
	
	private String text;
	
	private boolean inside = false;
	
	/**
	 * w and h fix the preferred, minimum, maximum and actual size, so layout managers cannot
	 * resize the button.
	 */
	public IconButton(String iconName, String text, int w, int h) {
		
		this.width = w;
		this.height = h;
		
		this.text = text;
		
		iconName = "buttonicons/" + iconName;
		String normalName = iconName + ".png";
		String hoverName = iconName + "_hover.png";
		String pressedName = iconName + "_pressed.png";
		
		imageNormal = (new ImageIcon(CityWatch.class.getResource(normalName))).getImage();
		imageHover = (new ImageIcon(CityWatch.class.getResource(hoverName))).getImage();
		imagePressed = (new ImageIcon(CityWatch.class.getResource(pressedName))).getImage();
		
		currentImage = imageNormal;
		
		Dimension size = new Dimension(width, height);
		this.setPreferredSize(size);
		this.setMinimumSize(size);
		this.setMaximumSize(size);
		this.setSize(size);
		
		this.setLayout(null);
		this.setBackground(new Color(64, 64, 64));
		
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				currentImage = imageNormal;
				repaint();
				
				// mouseExited clears inside, so pressing, dragging off the button and releasing
				// does not click. The image always resets to normal on release, even while
				// hovering.
				if (inside)
					clicked();
				
			}
			
			@Override
			public void mousePressed(MouseEvent arg0) {
				currentImage = imagePressed;
				repaint();
			}
			
			@Override
			public void mouseExited(MouseEvent arg0) {
				inside = false;
				currentImage = imageNormal;
				repaint();
			}
			
			@Override
			public void mouseEntered(MouseEvent arg0) {
				inside = true;
				currentImage = imageHover;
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
		
		g.setColor(MainWindow.COLOR_BG);
		g.fillRect(0, 0, width, height);
		
		g.setColor(MainWindow.COLOR_TEXT);
		g.setFont(CityWatch.LABEL_FONT);
		
		// A new Label is built on every paint only to measure the text and hand it to
		// MainWindow.drawLabel. COLOR_TEXT_LIGHT overrides the colour Label sets by default.
		Label label = new Label(this.text);
		label.setBackground(MainWindow.COLOR_BG);
		label.setForeground(MainWindow.COLOR_TEXT_LIGHT);
		
		int labelWidth = label.getPreferredSize().width;
		int labelHeight = label.getPreferredSize().height;
		
		int imageWidth = this.currentImage.getWidth(null);
		int imageHeight = this.currentImage.getHeight(null);
		
		int gap = 6;
		
		int total = labelWidth + imageWidth + gap;
		
		// With width 120, label 40, image 16 and gap 6, total is 62 and totalX = 60 - 31 = 29, so
		// the image starts at x = 29 and the label at 29 + 16 + 6 = 51.
		int totalX = width/2 - total/2;
		
		g.drawImage(this.currentImage, totalX, height/2 - imageHeight/2, null);
		
		MainWindow.drawLabel(g, label, totalX + imageWidth + gap, height/2 - labelHeight/2);
		
	}
	
	@Override
	public void repaint() {
		super.repaint();
	}
	
	/**
	 * Runs on the event dispatch thread from mouseReleased.
	 */
	public abstract void clicked();
	
}
