/*
 * Forwards popup show and hide notifications to the ComboBox it was built with, which switches its
 * painting between open and closed states; a cancel event does nothing here.
 */
package com.pelvania.citywatch.widgets;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class ComboPopupMenuListener implements PopupMenuListener {
	
	public ComboBox combo;
	
	public ComboPopupMenuListener(ComboBox combo) {
		this.combo = combo;
	}
	
	@Override
	public void popupMenuCanceled(PopupMenuEvent arg0) {
	}
	
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent arg0) {
		this.combo.preHide();
	}
	
	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent arg0) {
		this.combo.preShow();
	}
	
}
