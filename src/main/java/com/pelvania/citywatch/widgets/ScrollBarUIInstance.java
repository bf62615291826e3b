/*
 * Styles every scroll bar. createUI gives Swing a new instance for each bar, and the track and
 * thumb are painted as filled boxes by shared painters. The arrow buttons are either plain dark
 * arrows or zero-size buttons, chosen by a static switch.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.scrollbar.MacWidgetsPainter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * The look and feel's ScrollBarUI: track and thumb in the app's dark colours.
 */
public class ScrollBarUIInstance extends BasicScrollBarUI {

	/**
	 * Read when a bar's buttons are created, so a change affects only scroll bars built
	 * afterwards.
	 */
	private static boolean buttonsSeparate = true;

	/**
	 * Paints a filled box of the widget's size in one colour
	 */
	private static class BoxPainter implements MacWidgetsPainter<Dimension> {
		private Color color;

		BoxPainter(Color color) {
			this.color = color;
		}

		public void paint(Graphics2D g, Dimension widget, int x, int y) {
			g.setColor(color);
			g.fillRect(x, y, widget.width, widget.height);
		}
	}

	/**
	 * Shared by every instance, since each painter holds only its colour.
	 */
	private static MacWidgetsPainter<Dimension> trackPainter = new BoxPainter(ComboBox.COLOR_MENU_BG);
	private static MacWidgetsPainter<Dimension> thumbPainter = new BoxPainter(new Color(80, 80, 80));

	public static ComponentUI createUI(JComponent c) {
		return new ScrollBarUIInstance();
	}

	/**
	 * true keeps one arrow button at each end of the bar, false shows none
	 */
	public static void setButtonsSeparate(boolean separate) {
		buttonsSeparate = separate;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle bounds) {
		trackPainter.paint((Graphics2D) g, bounds.getSize(), bounds.x, bounds.y);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle bounds) {
		// An empty thumb rectangle draws nothing.
		if (!bounds.isEmpty()) {
			thumbPainter.paint((Graphics2D) g, bounds.getSize(), bounds.x, bounds.y);
		}
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return createButton(orientation);
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return createButton(orientation);
	}

	/**
	 * Both ends use this one factory; BasicArrowButton uses the orientation to choose the
	 * direction of its arrow.
	 */
	private JButton createButton(int orientation) {
		if (!buttonsSeparate) {
			JButton none = new JButton();
			// A zero preferred size leaves the button no room in the layout, so the track covers
			// the whole bar.
			none.setPreferredSize(new Dimension(0, 0));
			return none;
		}
		return new BasicArrowButton(orientation, MainWindow.COLOR_BG, MainWindow.COLOR_BG, MainWindow.COLOR_TEXT, MainWindow.COLOR_BG);
	}
}
