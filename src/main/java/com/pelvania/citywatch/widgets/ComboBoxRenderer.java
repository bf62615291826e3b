/*
 * Supplies popup rows by building a new ComboBoxListItem on every call, sized to the list's
 * current width and marked by isSelected.
 */
package com.pelvania.citywatch.widgets;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ComboBoxRenderer implements ListCellRenderer {
	
	@Override
	@SuppressWarnings("rawtypes")
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		return new ComboBoxListItem(list.getWidth(), (String) value, isSelected);
	}
}
