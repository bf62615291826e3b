/*
 * A self-painted button. Its mouse listener records whether the pointer is inside and whether the
 * button is pressed, paintComponent shades the background from those two flags, and a release
 * inside calls clicked.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.MainWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Fixed-size button showing centred text on its background colour; subclasses supply clicked().
 */
public abstract class TextButton extends JPanel {

	private String text;
	private boolean inside = false;
	private boolean pressed = false;

	public TextButton(String text, int w, int h) {
		this.text = text;

		Dimension size = new Dimension(w, h);
		this.setPreferredSize(size);
		this.setSize(size);
		this.setLayout(null);
		this.setBackground(MainWindow.COLOR_BG);

		this.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) { pressed = true; repaint(); }
			public void mouseReleased(MouseEvent e) {
				pressed = false;
				repaint();
				// Fires only if the pointer is still over the button on release
				if (inside) clicked();
			}
			public void mouseEntered(MouseEvent e) { inside = true; repaint(); }
			// Pressed is cleared on exit too, so dragging off while the button is held removes the
			// dark shade, and a later release outside does not click.
			public void mouseExited(MouseEvent e) { inside = false; pressed = false; repaint(); }
		});
	}

	@Override
	public void paintComponent(Graphics g) {
		Color bg = getBackground();
		// Pressed wins over hover: darker while held, brighter when the pointer is over it, plain
		// otherwise.
		g.setColor(pressed ? bg.darker() : inside ? bg.brighter() : bg);
		g.fillRect(0, 0, getWidth(), getHeight());

		// A new Label is built on each paint and drawn centred; for example, a 40-pixel-wide label
		// on a 100-pixel button starts at x = 30.
		Label label = new Label(text);
		label.setForeground(MainWindow.COLOR_TEXT_LIGHT);
		Dimension size = label.getPreferredSize();
		MainWindow.drawLabel(g, label, (getWidth() - size.width) / 2, (getHeight() - size.height) / 2);
	}

	public abstract void clicked();
}
