/*
 * Builds the tab holding sound choices for four expiry notifications, a notification volume
 * spinner and an always-on-top option. The sound choosers, the spinner and the checkbox are
 * exposed as public fields. Two listeners tie the widgets to behaviour: a change to the checkbox
 * updates the main window's always-on-top state, and a click on the volume spinner plays a sound
 * at the spinner's value.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.Notification;
import com.pelvania.citywatch.widgets.CheckBox;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.SoundChooser;
import com.pelvania.citywatch.widgets.Spinner;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabMore extends Tab {
	
	private CityWatch cw;
	public String name = "More";
	public JPanel panel;

	public Spinner notifyVolume;
	public CheckBox alwaysOnTop;
	public SoundChooser notifyOnExpiryEducationSound,
	notifyOnExpiryTravellingSound,
	notifyOnExpiryDrugsSound,
	notifyOnExpiryBoostersSound;
	
	public TabMore(CityWatch cw) {
		this.panel = new JPanel();
		this.setBg("basic");
		this.cw = cw;
		this.setLayout(null);
		this.setPreferredSize(TabbedPane.TAB_PANE_SIZE);
		this.setBackground(null);
		this.setOpaque(false);
		
		notifyOnExpiryEducationSound = new SoundChooser(cw);
		notifyOnExpiryTravellingSound = new SoundChooser(cw);
		notifyOnExpiryDrugsSound = new SoundChooser(cw);
		notifyOnExpiryBoostersSound = new SoundChooser(cw);
		notifyVolume = new Spinner(cw,0,100,10);
		alwaysOnTop = new CheckBox("Always On Top");
		
		// The handler reads isSelected rather than the event, so each fired change, even one that
		// leaves the selection as it was, just reapplies the current state.
		alwaysOnTop.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				alwaysOnTopChanged();
			}
		});
		// Each click on the spinner plays sound 0 through Notification at the spinner's current
		// value.
		notifyVolume.setClickChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Notification.playSound(0,notifyVolume.getValue());
			}
		});

		MainWindow.add(this, new Label("Education Complete:"), 11, 14);
		MainWindow.add(this, notifyOnExpiryEducationSound, 5, 35);
		
		MainWindow.add(this, new Label("Drug Cooldown:"), 11, 82);
		MainWindow.add(this, notifyOnExpiryDrugsSound, 5, 103);

		MainWindow.add(this, new Label("Destination Reached:"), 176, 14);
		MainWindow.add(this, notifyOnExpiryTravellingSound, 170, 35);
		
		MainWindow.add(this, new Label("Booster Cooldown:"), 176, 82);
		MainWindow.add(this, notifyOnExpiryBoostersSound, 170 , 103);
		
		MainWindow.add(this, new Label("Notify Volume:"), 340, 14);
		MainWindow.add(this, notifyVolume, 334, 30);
		MainWindow.add(this, new Label("%"), 404, 40);

		MainWindow.add(this, new Label("This Window:"), 340, 82);
		MainWindow.add(this, alwaysOnTop, 338, 102);
		
		
	}
	
	public String getName() {
		return name;
	}

	
	/**
	 * Needs cw.mainWindow to be set before the checkbox first changes, because it copies the
	 * checkbox's selection onto that window.
	 */
	public void alwaysOnTopChanged() {
		this.cw.mainWindow.setAlwaysOnTop(alwaysOnTop.isSelected());
	}
}
