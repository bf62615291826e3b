package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * Whole-number field with up and down arrows that step the value, kept within [min, max].
 */
public class Spinner extends JPanel {

	private static int WIDTH = 58, ARROW_WIDTH = 16;

	private int min, max, step;
	private int value;
	private JTextField field;
	private ChangeListener clickChangeListener;

	public Spinner(CityWatch cw, int min, int max, int step) {
		this.min = min;
		this.max = max;
		this.step = step;

		TextField text = new TextField(WIDTH - ARROW_WIDTH);
		int height = text.getPreferredSize().height;
		text.setBounds(0, 0, WIDTH - ARROW_WIDTH, height);
		field = text.field;
		// A typed number is brought within range when the field is left
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) { getValue(); }
		});

		BasicArrowButton up = new BasicArrowButton(SwingConstants.NORTH);
		up.setBounds(WIDTH - ARROW_WIDTH, 0, ARROW_WIDTH, height / 2);
		up.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { click(1); }
		});
		BasicArrowButton down = new BasicArrowButton(SwingConstants.SOUTH);
		down.setBounds(WIDTH - ARROW_WIDTH, height / 2, ARROW_WIDTH, height / 2);
		down.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { click(-1); }
		});

		this.setLayout(null);
		this.setOpaque(false);
		this.setPreferredSize(new Dimension(WIDTH, height));
		this.add(text);
		this.add(up);
		this.add(down);
		setValue(min);
	}

	private void click(int direction) {
		setValue(getValue() + direction * step);
		// Only a click is told to the listener, not setValue
		if (clickChangeListener != null) {
			clickChangeListener.stateChanged(new ChangeEvent(this));
		}
	}

	/**
	 * The typed value within [min, max]; text that is not a number gives the last value
	 */
	public int getValue() {
		try {
			setValue(Integer.parseInt(field.getText().trim()));
		}
		catch (NumberFormatException e) {
			setValue(value);
		}
		return value;
	}

	public void setValue(int value) {
		this.value = Math.max(min, Math.min(max, value));
		field.setText(Integer.toString(this.value));
	}

	public void setClickChangeListener(ChangeListener listener) {
		clickChangeListener = listener;
	}
}
