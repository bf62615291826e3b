/*
 * Builds the body of a notification window: an icon on the left, and a title above wrapped text on
 * the right, all coloured by the item's type. Notification.images and Notification.colours are
 * both indexed by item.type, so every type needs an entry in each. A click opens the item's
 * originating message, or else its event, and then closes the owning Notification. isMouseOver
 * lets a caller check the pointer against this panel from screen coordinates.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.Notification;
import com.pelvania.citywatch.NotificationQueueItem;

import java.awt.BorderLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The contents of a notification window: the item's icon, its title in its colour and its text.
 * A click opens the item's message or event, and closes the notification.
 */
public class NotificationPanel extends JPanel {

	/**
	 * Pixel width at which the HTML text wraps.
	 */
	private static int TEXT_WIDTH = 240;

	public NotificationPanel(final NotificationQueueItem item, final CityWatch cw, final Notification notification) {
		JLabel icon = new JLabel(new ImageIcon(CityWatch.class.getResource("notifications/" + Notification.images[item.type] + ".png")));
		icon.setVerticalAlignment(JLabel.TOP);
		// The right padding spaces the icon from the title and text.
		icon.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));

		JLabel title = new JLabel(item.title);
		title.setFont(CityWatch.LABEL_FONT_BOLD);
		title.setForeground(Notification.colours[item.type]);

		// A fixed-width HTML label wraps, so a long text makes the panel taller
		JLabel text = new JLabel("<html><div style='width:" + TEXT_WIDTH + "px'>" + CityWatch.LABEL_FONT_HTML_OPEN
				+ item.text + CityWatch.LABEL_FONT_HTML_CLOSE + "</div></html>");
		text.setFont(CityWatch.LABEL_FONT);
		text.setForeground(MainWindow.COLOR_TEXT);

		JPanel words = new JPanel(new BorderLayout(0, 4));
		words.setOpaque(false);
		words.add(title, BorderLayout.NORTH);
		words.add(text, BorderLayout.CENTER);

		this.setLayout(new BorderLayout());
		this.setBackground(MainWindow.COLOR_BG);
		// A 4-pixel stripe in the type's colour on the left edge, then 10 pixels of padding on
		// every side.
		this.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 4, 0, 0, Notification.colours[item.type]),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		this.add(icon, BorderLayout.WEST);
		this.add(words, BorderLayout.CENTER);

		this.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A message wins when both are set; with neither, the click only closes the
				// notification.
				if (item.originatingMessage != null) {
					cw.launchTornMessage(item.originatingMessage);
				}
				else if (item.originatingEvent != null) {
					cw.launchTornEvent(item.originatingEvent);
				}
				notification.close();
			}
		});
	}

	/**
	 * Is the pointer over this panel
	 */
	public boolean isMouseOver() {
		PointerInfo pointer = MouseInfo.getPointerInfo();
		// getPointerInfo returns null when no pointer is available, and a panel that is not
		// showing has no screen position to convert against.
		if (pointer == null || !isShowing()) {
			return false;
		}
		Point p = pointer.getLocation();
		// Converts the screen point in place into this panel's own coordinates, which contains
		// expects.
		SwingUtilities.convertPointFromScreen(p, this);
		return contains(p);
	}
}
