/*
 * Lays out one header button per tab from left to right, each as wide as its title plus padding,
 * and stacks all tabs in the same area below the headers. showTab makes one tab visible and marks
 * its header.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.MainWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * A row of tab headers above the area that shows one tab at a time.
 */
public class TabbedPane extends JPanel {

	public static Dimension TAB_PANE_SIZE = new Dimension(494, 150);
	private static int HEADER_HEIGHT = 25;
	private static int HEADER_PADDING = 24;
	private static Color COLOR_HEADER_SELECTED = new Color(64, 64, 64);

	private ArrayList<Tab> tabs;
	private ArrayList<TextButton> headers = new ArrayList<TextButton>();

	public TabbedPane(ArrayList<Tab> tabs) {
		this.tabs = tabs;
		this.setLayout(null);
		this.setOpaque(false);
		// The height is the headers plus the content area, for example 25 + 150 = 175.
		this.setPreferredSize(new Dimension(TAB_PANE_SIZE.width, HEADER_HEIGHT + TAB_PANE_SIZE.height));

		int x = 0;
		for (int i = 0; i < tabs.size(); i++) {
			final int index = i;
			String title = tabs.get(i).getName();
			// Copying i into a final variable on each pass makes each header's click show its own
			// tab. MainWindow.fm must already be set, which MainWindow's constructor does.
			TextButton header = new TextButton(title, MainWindow.fm.stringWidth(title) + HEADER_PADDING, HEADER_HEIGHT) {
				public void clicked() { showTab(index); }
			};
			header.setLocation(x, 0);
			x += header.getWidth();
			headers.add(header);
			this.add(header);

			tabs.get(i).setBounds(0, HEADER_HEIGHT, TAB_PANE_SIZE.width, TAB_PANE_SIZE.height);
			this.add(tabs.get(i));
		}
		// Every tab starts out visible, so this hides all of them except the first.
		showTab(0);
	}

	public void showTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setVisible(i == index);
			headers.get(i).setBackground(i == index ? COLOR_HEADER_SELECTED : MainWindow.COLOR_BG);
		}
		repaint();
	}
}
