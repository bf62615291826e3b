/*
 * Checks that the settings panel writes its values to Preferences and reads them back. It also
 * checks that the volume spinner keeps its value between 0 and 100, and that sound names and
 * indexes map both ways. The round-trip test edits every tab, saves with GUIToSettings, and reads
 * an independent Settings from the package node. It then changes fields without saving and expects
 * loadSettings followed by settingsToGUI to restore the saved values.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;

import com.pelvania.citywatch.panels.SettingsPanel;
import com.pelvania.citywatch.widgets.Spinner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.prefs.Preferences;

import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.Test;

public class SettingsTest extends AppTestBase {

	@Test
	public void settingsAreSavedAndLoadedBack() throws Exception {
		newCityWatch();
		SettingsPanel panel = cw.mainWindow.settingsPanel;
		panel.tabBasic.notifyDuration.setValue(12);
		panel.tabBasic.notifyOnNewMessagesSound.combo.setSelectedIndex(4);
		panel.tabCustom.notifyOnNerveCustomValue.setValue(42);
		panel.tabMore.notifyVolume.setValue(60);
		// The spaces around the host are expected to be trimmed when the setting is saved.
		panel.tabProxy.proxyHost.field.setText(" proxy.example ");
		panel.tabProxy.proxyPort.field.setText("3128");
		panel.tabBrowser.browserCurrent.setText("/Applications/Other.app");

		panel.GUIToSettings();
		// The values are read back through a fresh loadFromPrefs, so this checks what was stored,
		// not the object in memory.
		Settings saved = Settings.loadFromPrefs(Preferences.userNodeForPackage(CityWatch.class));
		assertEquals(12, saved.notifyDuration);
		// Combo index 4 is stored under the name "bell", matching soundFromString("bell") == 4
		// below.
		assertEquals("bell", saved.notifyOnNewMessagesSound);
		assertEquals(42, saved.notifyOnNerveCustomValue);
		assertEquals(60, saved.notifyVolume);
		assertEquals("proxy.example", saved.proxyHost);
		assertEquals("3128", saved.proxyPort);
		assertEquals("/Applications/Other.app", saved.browser);

		// Edits that are not saved are put back from the settings
		panel.tabBasic.notifyDuration.setValue(30);
		panel.tabBasic.notifyOnNewMessagesSound.combo.setSelectedIndex(0);
		// Reloading and pushing the settings back into the panel must overwrite the two unsaved
		// edits.
		cw.loadSettings();
		panel.settingsToGUI();
		assertEquals(12, panel.tabBasic.notifyDuration.getValue());
		assertEquals(4, panel.tabBasic.notifyOnNewMessagesSound.combo.getSelectedIndex());
		assertEquals("3128", panel.tabProxy.proxyPort.field.getText());
	}

	@Test
	public void spinnerStaysInItsRangeAndOnlyItsArrowsPreviewTheVolume() throws Exception {
		newCityWatch();
		final Spinner volume = cw.mainWindow.settingsPanel.tabMore.notifyVolume;
		final AtomicInteger clicks = new AtomicInteger();
		volume.setClickChangeListener(e -> clicks.incrementAndGet());
		// The arrows are taken in component order: the first is up and the second is down.
		BasicArrowButton up = find(volume, BasicArrowButton.class).get(0);
		BasicArrowButton down = find(volume, BasicArrowButton.class).get(1);

		volume.setValue(95);
		up.doClick();
		// With a step of 10 from 95, the value is held at 100 rather than reaching 105.
		assertEquals(100, volume.getValue());
		up.doClick();
		assertEquals(100, volume.getValue());
		down.doClick();
		// Down from 100 gives 90.
		assertEquals(90, volume.getValue());
		// All three arrow clicks reach the listener, including the one that left the value at 100.
		assertEquals(3, clicks.get());

		volume.setValue(-5);
		// Values below the range are raised to 0.
		assertEquals(0, volume.getValue());
		find(volume, javax.swing.JTextField.class).get(0).setText("250");
		// Typing 250 gives 100, and typing non-numeric text keeps the last value.
		assertEquals(100, volume.getValue());
		find(volume, javax.swing.JTextField.class).get(0).setText("loud");
		assertEquals(100, volume.getValue());
		// setValue and typed text do not reach the click listener, so the count stays at 3.
		assertEquals(3, clicks.get());
	}

	@Test
	public void soundNamesMapToTheirIndexAndBack() {
		assertEquals(4, Settings.soundFromString("bell"));
		assertEquals("bell", Settings.stringFromSound(4));
		assertEquals(Notification.NOTIFICATION_SOUND_DISABLED, Settings.soundFromString(Notification.SOUND_DISABLED));
		// An unknown name falls back to the original sound
		assertEquals(0, Settings.soundFromString("no such sound"));
	}
}
