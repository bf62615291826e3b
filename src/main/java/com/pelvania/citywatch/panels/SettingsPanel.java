/*
 * Settings screen that copies values between the shared settings object and five tab pages, with
 * Save and Cancel buttons. Each time the main panel is shown, settingsToGUI loads the stored
 * values into the widgets. Save runs GUIToSettings, which writes the widgets back, applies the
 * always-on-top flag and saves the preferences, and then returns to the default panel. Cancel
 * reloads the stored values over any edits before returning. Content sits on layer 1 of a layered
 * pane, above a transparent panel on layer 0 that carries a binoculars image.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.Settings;
import com.pelvania.citywatch.widgets.ImageButton;
import com.pelvania.citywatch.widgets.ImagePanel;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;
import com.pelvania.citywatch.widgets.TextButton;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;

import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class SettingsPanel extends JLayeredPane {
	private CityWatch cw;
	
	private ImagePanel mainPanel;
	
	/**
	 * These fields are public and are assigned while the tab list is built, so the two copy
	 * methods can reach each tab's widgets directly.
	 */
	public TabBasic tabBasic;
	public TabMore tabMore;
	public TabCustom tabCustom;
	public TabProxy tabProxy;
	public TabBrowser tabBrowser;

	private ImageButton saveButton;
	private TextButton cancelButton;
	
	public SettingsPanel(CityWatch cw) {
		super();
		this.cw = cw;
		
		saveButton = new ImageButton( "save" ) { public void clicked() { save(); }};
		// Cancel takes its width and height from the save button so the two match, which means the
		// save button must be built first.
		cancelButton = new TextButton( "Cancel", saveButton.getWidth(), saveButton.getHeight() ) { public void clicked() { cancel(); }};
		
		// Set up Main Panel
		mainPanel = new ImagePanel("backgrounds/bg_settings.png");
		mainPanel.setLayout(null);
		mainPanel.setSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));
		
		ArrayList<Tab> tabs = new ArrayList<Tab>();
		tabs.add(tabBasic = new TabBasic(cw));
		tabs.add(tabMore = new TabMore(cw));
		tabs.add( tabCustom = new TabCustom(cw));
		tabs.add(tabProxy = new TabProxy(cw));
		tabs.add(tabBrowser = new TabBrowser(cw));
		
		TabbedPane tabbedPane = new TabbedPane(tabs);
		
		MainWindow.add(mainPanel, tabbedPane, 1, 55);
		MainWindow.add(mainPanel, saveButton, 10, 236);
		MainWindow.add(mainPanel, cancelButton, 80, 236);
		
		// Reloading on componentShown means each time this panel becomes visible its widgets start
		// from the stored values, not from earlier unsaved edits.
		mainPanel.addComponentListener(new ComponentListener() {
			public void componentShown(ComponentEvent e) { settingsToGUI(); }
			public void componentHidden(ComponentEvent e) {}
			public void componentMoved(ComponentEvent e) {}
			public void componentResized(ComponentEvent e) {}
		});
		
		
		// Set this panel up
		this.setPreferredSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));
		// In a JLayeredPane a higher layer paints above a lower one, so the main panel (layer 1)
		// draws over the binoculars panel (layer 0).
		this.add(mainPanel, Integer.valueOf(1));
		
		// Set up the binoculars image
		JPanel binoculars = new JPanel();
		// The holder is transparent and sized to the whole window, so only the binoculars image
		// placed inside it at (77, 3) contributes pixels.
		binoculars.setBackground(null);
		binoculars.setOpaque(false);
		binoculars.setLayout(null);
		binoculars.setSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));	
		
		ImagePanel binocularsImage = new ImagePanel("backgrounds/binoculars.png");
		MainWindow.add(binoculars, binocularsImage, 77, 3);
		this.add(binoculars, Integer.valueOf(0));		
			
	}
	
	/**
	 * Save the settings and go back when the save button is pressed
	 */
	private void save() {
		saveSettings();
		back();
	}
	
	private void cancel() {
		// Rewriting the widgets from the stored settings discards the edits and also restores the
		// window's stored always-on-top state before leaving.
		settingsToGUI();
		back();
	}
	
	/**
	 * Save the settings
	 */
	private void saveSettings() {
		GUIToSettings();
	}
	
	/**
	 * Go back to the default panel
	 */
	private void back() {
		cw.mainWindow.showPanel(cw.mainWindow.getDefaultPanel());
	}
	
	/**
	 * Apply the settings to the GUI
	 */
	public void settingsToGUI() {
		// Each sound setting is stored as a string and turned into a combo index with
		// Settings.soundFromString. GUIToSettings does the reverse with stringFromSound, so the
		// two must stay inverse for a save and reload to keep the same selection.
		tabBasic.notifyDuration.setValue(cw.settings.notifyDuration);
		tabBasic.notifyOnEnergyMaxSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnEnergyMaxSound));
		tabBasic.notifyOnHappinessMaxSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnHappinessMaxSound));
		tabBasic.notifyOnNerveMaxSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnNerveMaxSound));
		tabBasic.notifyOnNewMessagesSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnNewMessagesSound));
		tabBasic.notifyOnNewEventsSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnNewEventsSound));
		
		tabCustom.notifyOnEnergyCustomValue.setValue(cw.settings.notifyOnEnergyCustomValue);
		tabCustom.notifyOnHappinessCustomValue.setValue(cw.settings.notifyOnHappinessCustomValue);
		tabCustom.notifyOnNerveCustomValue.setValue(cw.settings.notifyOnNerveCustomValue);
		
		tabCustom.notifyOnEnergyCustomSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnEnergyCustomSound));
		tabCustom.notifyOnHappinessCustomSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnHappinessCustomSound));
		tabCustom.notifyOnNerveCustomSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnNerveCustomSound));

		tabMore.notifyOnExpiryEducationSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnExpiryEducationSound));
		tabMore.notifyOnExpiryTravellingSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnExpiryTravellingSound));
		tabMore.notifyOnExpiryDrugsSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnExpiryDrugsSound));
		tabMore.notifyOnExpiryBoostersSound.combo.setSelectedIndexFromSettings(Settings.soundFromString(cw.settings.notifyOnExpiryBoostersSound));
		
		tabMore.notifyVolume.setValue(cw.settings.notifyVolume);
		tabMore.alwaysOnTop.setSelected(cw.settings.alwaysOnTop);

		tabProxy.proxyHost.field.setText(cw.settings.proxyHost);
		tabProxy.proxyPort.field.setText(cw.settings.proxyPort);
		
		tabBrowser.browserCurrent.setText(cw.settings.browser);
		
		// The window follows the stored value whenever the panel is shown or Cancel is pressed.
		cw.mainWindow.setAlwaysOnTop(cw.settings.alwaysOnTop);
	}
	
	/**
	 * Apply the GUI to the settings
	 */
	public void GUIToSettings() {
		// Copies back the same fields that settingsToGUI reads. A field added to one method needs
		// a matching line in the other, or it will not survive a reload.
		cw.settings.notifyDuration = tabBasic.notifyDuration.getValue();
		cw.settings.notifyOnEnergyMaxSound = Settings.stringFromSound( tabBasic.notifyOnEnergyMaxSound.combo.getSelectedIndex() );
		cw.settings.notifyOnHappinessMaxSound = Settings.stringFromSound( tabBasic.notifyOnHappinessMaxSound.combo.getSelectedIndex() );
		cw.settings.notifyOnNerveMaxSound = Settings.stringFromSound( tabBasic.notifyOnNerveMaxSound.combo.getSelectedIndex() );
		cw.settings.notifyOnNewMessagesSound = Settings.stringFromSound( tabBasic.notifyOnNewMessagesSound.combo.getSelectedIndex() );
		cw.settings.notifyOnNewEventsSound = Settings.stringFromSound( tabBasic.notifyOnNewEventsSound.combo.getSelectedIndex() );
		
		cw.settings.notifyOnEnergyCustomValue = tabCustom.notifyOnEnergyCustomValue.getValue();
		cw.settings.notifyOnHappinessCustomValue = tabCustom.notifyOnHappinessCustomValue.getValue();
		cw.settings.notifyOnNerveCustomValue = tabCustom.notifyOnNerveCustomValue.getValue();
		
		cw.settings.notifyOnEnergyCustomSound = Settings.stringFromSound( tabCustom.notifyOnEnergyCustomSound.combo.getSelectedIndex() );
		cw.settings.notifyOnHappinessCustomSound = Settings.stringFromSound( tabCustom.notifyOnHappinessCustomSound.combo.getSelectedIndex() );
		cw.settings.notifyOnNerveCustomSound = Settings.stringFromSound( tabCustom.notifyOnNerveCustomSound.combo.getSelectedIndex() );
		
		cw.settings.notifyOnExpiryEducationSound = Settings.stringFromSound( tabMore.notifyOnExpiryEducationSound.combo.getSelectedIndex() );
		cw.settings.notifyOnExpiryTravellingSound = Settings.stringFromSound( tabMore.notifyOnExpiryTravellingSound.combo.getSelectedIndex() );
		cw.settings.notifyOnExpiryDrugsSound = Settings.stringFromSound( tabMore.notifyOnExpiryDrugsSound.combo.getSelectedIndex() );
		cw.settings.notifyOnExpiryBoostersSound = Settings.stringFromSound( tabMore.notifyOnExpiryBoostersSound.combo.getSelectedIndex() );		
		
		cw.settings.notifyVolume = tabMore.notifyVolume.getValue();
		cw.settings.alwaysOnTop = tabMore.alwaysOnTop.isSelected();
		
		// Trimming means " 8080 " is stored as "8080", and an all-blank entry becomes an empty
		// string.
		cw.settings.proxyHost = tabProxy.proxyHost.field.getText().trim();
		cw.settings.proxyPort = tabProxy.proxyPort.field.getText().trim();
		
		// The label text is stored as is: either a chosen program path or the default marker text.
		cw.settings.browser = tabBrowser.browserCurrent.getText();
		
		// The new always-on-top value takes effect on the window at once, and then savePrefs
		// persists the whole settings object.
		cw.mainWindow.setAlwaysOnTop(cw.settings.alwaysOnTop);
		
		// Save the prefs
		cw.savePrefs();
	}
	

}
