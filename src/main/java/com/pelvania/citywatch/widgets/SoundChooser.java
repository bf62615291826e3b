package com.pelvania.citywatch.widgets;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.Notification;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Drop-down list of the notification sounds; a sound picked by the user plays.
 */
public class SoundChooser extends JPanel {

	public ComboBox combo;

	public SoundChooser(final CityWatch cw) {
		combo = new ComboBox(Notification.NOTIFICATION_SOUND_FILES);
		// A selection made from the settings sets combo.reset, and plays nothing
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!combo.reset) {
					Notification.playSound(combo.getSelectedIndex(), cw.settings.notifyVolume);
				}
			}
		});

		Dimension size = combo.getPreferredSize();
		this.setLayout(null);
		this.setOpaque(false);
		this.setPreferredSize(size);
		combo.setBounds(0, 0, size.width, size.height);
		this.add(combo);
	}
}
