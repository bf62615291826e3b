/*
 * Builds the settings tab where the user sets an energy, happiness and nerve threshold, each
 * paired with its own sound chooser. The constructor creates three Spinner and SoundChooser pairs
 * and keeps them in public fields, so other code can read or set them. It then places them with
 * their labels at fixed positions on the tab.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.SoundChooser;
import com.pelvania.citywatch.widgets.Spinner;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;

import javax.swing.JPanel;

public class TabCustom extends Tab {
	
	private CityWatch cw;
	public String name = "Custom";
	public JPanel panel;

	public Spinner notifyOnEnergyCustomValue,
	notifyOnHappinessCustomValue,
	notifyOnNerveCustomValue;
	public SoundChooser notifyOnEnergyCustomSound,
	notifyOnHappinessCustomSound,
	notifyOnNerveCustomSound;
	
	public TabCustom(CityWatch cw) {
		this.panel = new JPanel();
		this.setBg("more");
		this.cw = cw;
		// With no layout manager, each child's position comes only from the coordinates given to
		// MainWindow.add below.
		this.setLayout(null);
		this.setPreferredSize(TabbedPane.TAB_PANE_SIZE);
		this.setBackground(null);
		this.setOpaque(false);
		
		notifyOnEnergyCustomValue = new Spinner(cw,1,9999,1);
		notifyOnEnergyCustomSound = new SoundChooser(cw);
		notifyOnHappinessCustomValue = new Spinner(cw,1,9999,1);
		notifyOnHappinessCustomSound = new SoundChooser(cw);
		notifyOnNerveCustomValue = new Spinner(cw,1,9999,1);
		notifyOnNerveCustomSound = new SoundChooser(cw);

		MainWindow.add(this, new Label("Energy Reaches:"), 15, 14);
		MainWindow.add(this, notifyOnEnergyCustomValue, 9, 30);
		MainWindow.add(this, notifyOnEnergyCustomSound, 83, 35);
		
		MainWindow.add(this, new Label("Nerve Reaches:"), 15, 82);
		MainWindow.add(this, notifyOnNerveCustomValue, 9, 98);
		MainWindow.add(this, notifyOnNerveCustomSound, 83 , 103);


		MainWindow.add(this, new Label("Happiness Reaches:"), 261, 14);
		MainWindow.add(this, notifyOnHappinessCustomValue, 255, 30);
		MainWindow.add(this, notifyOnHappinessCustomSound, 329, 35);

	}
	
	/**
	 * Returns the public name field, so reassigning that field changes what this method reports.
	 */
	public String getName() {
		return name;
	}
	

}
