/*
 * An abstract button made only of an image, sized to its normal image loaded from
 * buttons/<stem>.png. Hover and pressed variants swap in on mouse events, and clicked runs on
 * release while the pointer is inside.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class ImageButton extends JPanel {
	
	private Image imageNormal;
	private Image imageHover;
	private Image imagePressed;
	private Image currentImage;
	
	private boolean inside = false;
	
	public ImageButton(String imageStem) {
		imageStem = "buttons/" + imageStem;
		String normalName = imageStem + ".png";
		String hoverName = imageStem + "_hover.png";
		String pressedName = imageStem + "_pressed.png";
		
		imageNormal = (new ImageIcon(CityWatch.class.getResource(normalName))).getImage();
		imageHover = (new ImageIcon(CityWatch.class.getResource(hoverName))).getImage();
		imagePressed = (new ImageIcon(CityWatch.class.getResource(pressedName))).getImage();
		
		currentImage = imageNormal;
		
		// ImageIcon loads the image fully before returning, so the width and height read here are
		// known. The button takes exactly the normal image's size.
		Dimension size = new Dimension(currentImage.getWidth(null), currentImage.getHeight(null));
		this.setPreferredSize(size);
		this.setMinimumSize(size);
		this.setMaximumSize(size);
		this.setSize(size);
		
		this.setLayout(null);
		this.setBackground(null);
		// Being non-opaque, the panel lets its parent show through transparent pixels of the
		// image.
		this.setOpaque(false);
		
		this.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent arg0) {
				currentImage = imageNormal;
				repaint();
				
				// inside is cleared on exit, so a release after dragging off the button does not
				// call clicked.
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
		
		// Only the current image is drawn, at the origin, with nothing behind it.
		g.drawImage(currentImage, 0, 0, null);
		
	}
	
	@Override
	public void repaint() {
		super.repaint();
	}
	
	public abstract void clicked();
	
}
