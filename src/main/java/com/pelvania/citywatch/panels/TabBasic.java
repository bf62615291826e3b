/*
 * One settings page holding a popup-duration spinner and five sound choosers for different
 * notification triggers, placed at fixed positions in three columns of two rows. The widgets are
 * public so SettingsPanel can read and write them directly. This class only builds and places
 * them.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.SoundChooser;
import com.pelvania.citywatch.widgets.Spinner;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;

public class TabBasic extends Tab {
	private CityWatch cw;
	
	/**
	 * Returned by getName as the page title.
	 */
	public String name = "Basic Notifications";
	
	public Spinner notifyDuration;
	public SoundChooser notifyOnEnergyMaxSound;
	public SoundChooser notifyOnHappinessMaxSound;
	public SoundChooser notifyOnNerveMaxSound;
	public SoundChooser notifyOnNewMessagesSound;
	public SoundChooser notifyOnNewEventsSound;
		

	
	public TabBasic(CityWatch cw) {
		super();
		setBg("basic");
		
		this.cw = cw;
		
			
		this.setLayout(null);
		this.setPreferredSize(TabbedPane.TAB_PANE_SIZE);
		// A null background and a non-opaque panel let whatever lies behind the page show through.
		this.setBackground(null);
		this.setOpaque(false);
				
		
		// SettingsPanel copies this value to and from settings.notifyDuration, and the label
		// placed beside it reads "seconds".
		notifyDuration = new Spinner(cw, 1, 60, 1);
		
		notifyOnEnergyMaxSound = new SoundChooser(cw);
		notifyOnHappinessMaxSound = new SoundChooser(cw);
		notifyOnNerveMaxSound = new SoundChooser(cw);
		notifyOnNewMessagesSound = new SoundChooser(cw);
		notifyOnNewEventsSound = new SoundChooser(cw);
		
		MainWindow.add(this, new Label("Popup Duration:"), 11, 14);
		MainWindow.add(this, notifyDuration, 5, 30);
		MainWindow.add(this, new Label("seconds"), 67, 38);
		
		// Columns sit at x 5, 170 and 334, with rows near y 35 and 103. Each label sits 6 px right
		// of its widget and about 21 px above it.
		MainWindow.add(this, new Label("Max Energy:"), 11, 82);
		MainWindow.add(this, notifyOnEnergyMaxSound, 5, 103);

		MainWindow.add(this, new Label("Max Happiness:"), 176, 14);
		MainWindow.add(this, notifyOnHappinessMaxSound, 170, 35);

		MainWindow.add(this, new Label("Max Nerve:"), 176, 82);
		MainWindow.add(this, notifyOnNerveMaxSound, 170, 103);

		MainWindow.add(this, new Label("New Messages:"), 340, 14);
		MainWindow.add(this, notifyOnNewMessagesSound, 334, 35);
		
		MainWindow.add(this, new Label("New Events:"), 340, 82);
		MainWindow.add(this, notifyOnNewEventsSound, 334, 103);		
		
	}
	
	public String getName() {
		return name;
	}

}
