/*
 * Wraps a styled JTextField or JPasswordField in a panel whose preferred width is the given value
 * and whose height is the field's own.
 */
package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * One-line text field of a fixed width; the field itself is public.
 */
public class TextField extends JPanel {

	public JTextField field;

	public TextField(int width) {
		this(width, false);
	}

	public TextField(int width, boolean password) {
		// JPasswordField is a JTextField, so both kinds fit the one public field.
		field = password ? new JPasswordField() : new JTextField();
		field.setFont(CityWatch.LABEL_FONT);
		field.setBackground(MainWindow.COLOR_BG);
		field.setForeground(MainWindow.COLOR_TEXT);
		field.setCaretColor(MainWindow.COLOR_TEXT);
		field.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(MainWindow.COLOR_TEXT),
				BorderFactory.createEmptyBorder(2, 4, 2, 4)));

		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		this.add(field);
		// Computed after the font and borders are set, since both change the field's preferred
		// height.
		this.setPreferredSize(new Dimension(width, field.getPreferredSize().height));
	}
}
