package com.pelvania.citywatch;

import com.pelvania.citywatch.widgets.CheckBox;

import java.awt.event.ItemListener;

/**
 * Item listener for one CheckBox; subclasses supply itemStateChanged.
 */
public abstract class CheckBoxListener implements ItemListener {
	protected CheckBox checkBox;

	public CheckBoxListener(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
}
