package com.pelvania.citywatch.scrollbar;

import java.awt.Graphics2D;

/**
 * Paints a widget of type T.
 */
public interface MacWidgetsPainter<T> {
	
	/**
	 * Called whenever a GUI widget is painted.
	 * @param g Graphics context to paint with
	 * @param widget Widget to paint
	 * @param x X position of the upper left corner
	 * @param y Y position of the upper left corner
	 */
	public void paint(Graphics2D g, T widget, int x, int y);
	
}
