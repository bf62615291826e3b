/*
 * Shows the logged-in view: a welcome line, energy, happiness and nerve as current/maximum pairs,
 * new message and event counts, the last refresh time, and buttons for logout, play, settings and
 * exit. The constructor builds and places every widget once. Afterwards, updateUserStatus only
 * rewrites the label texts from a UserStatus. Every button forwards through a small private method
 * to the matching CityWatch call.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.UserStatus;
import com.pelvania.citywatch.widgets.IconButton;
import com.pelvania.citywatch.widgets.ImageButton;
import com.pelvania.citywatch.widgets.ImagePanel;
import com.pelvania.citywatch.widgets.Label;

import java.awt.Dimension;

public class UserStatusPanel extends ImagePanel {

	private static int TEXT_FIELD_COLUMNS = 20;

	private CityWatch cw;

	private Label playernameField;
	private Label energyField;
	private Label happinessField;
	private Label nerveField;
	private Label localTimeField;
	private Label messagesField;
	private Label eventsField;

	private boolean outOfDate = false;

	public UserStatusPanel(CityWatch cw) {
		super("backgrounds/bg_logged_in.png");
		this.cw = cw;

		// Each button is an anonymous subclass overriding clicked(), which calls a private helper
		// that forwards to cw.
		IconButton logoutButton = new IconButton("loginout", "Logout", 123, 43) {
			public void clicked() {
				logout();
			}
		};

		IconButton playButton = new IconButton("play", "Play", 121, 43) {
			public void clicked() {
				launchTorn();
			}
		};

		IconButton settingsButton = new IconButton("settings", "Settings", 121, 43) {
			public void clicked() {
				settings();
			}
		};

		IconButton exitButton = new IconButton("exit", "Exit", 123, 43) {
			public void clicked() {
				quitApplication();
			}
		};

		playernameField = new Label("playername", 496);
		playernameField.setForeground(MainWindow.COLOR_TEXT_LIGHT);
		energyField = new Label("energy", 145);
		happinessField = new Label("happiness", 145);
		nerveField = new Label("nerve", 145);
		localTimeField = new Label("time", 100);
		messagesField = new Label("messages", 100);
		eventsField = new Label("events", 100);

		// Both view buttons use the same "view" image and differ only in which CityWatch launch
		// call their clicked() reaches.
		ImageButton messagesButton = new ImageButton("view") {
			public void clicked() {
				showMessages();
			}
		};
		ImageButton eventsButton = new ImageButton("view") {
			public void clicked() {
				showEvents();
			}
		};

		ImagePanel binocularsImage = new ImagePanel("backgrounds/binoculars.png");

		// Attributes
		
		this.setLayout(null);
		this.setSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));

		MainWindow.add(this,binocularsImage, 77, 3);

		MainWindow.add(this, logoutButton, 1, -1);
		MainWindow.add(this, playButton, 126, -1);
		MainWindow.add(this, settingsButton, 249, -1);
		MainWindow.add(this, exitButton,-1, -1);

		// Centering keeps the welcome text in the middle of the label whatever the length of the
		// player name.
		playernameField.setHorizontalAlignment(Label.CENTER);
		
		MainWindow.add(this, playernameField, 0, 70);

		MainWindow.add(this, new Label("Energy:"), -418, 113);
		MainWindow.add(this, energyField, 100, 113);

		MainWindow.add(this, new Label("Happiness:"), -418, 155);
		MainWindow.add(this, happinessField, 100, 155);

		MainWindow.add(this, new Label("Nerve:"), -418, 197);
		MainWindow.add(this, nerveField, 100, 197);

		MainWindow.add(this, new Label("New Messages:"), -124, 113);
		MainWindow.add(this, messagesField, 390, 113);
		MainWindow.add(this, messagesButton, 420, 115);
		

		MainWindow.add(this, new Label("New Events:"), -124, 155);
		MainWindow.add(this, eventsField, 390, 155);
		MainWindow.add(this, eventsButton, 420, 157);
		

		MainWindow.add(this, new Label("Last Refreshed:"), -124, 197);
		MainWindow.add(this, localTimeField, 390, 197);
	}

	/**
	 * Expects a non-null status; a null playername shows as "Welcome null" because string
	 * concatenation turns null into that text.
	 */
	public void updateUserStatus(UserStatus status) {

		playernameField.setText("Welcome " + status.playername);

		// Each stat shows as current/maximum, e.g. energy 100 with max_energy 150 gives "100/150".
		energyField.setText(Integer.toString(status.energy) + "/" + Integer.toString(status.max_energy));
		happinessField.setText(Integer.toString(status.happiness) + "/" + Integer.toString(status.max_happiness));
		nerveField.setText(Integer.toString(status.nerve) + "/" + Integer.toString(status.max_nerve));

		localTimeField.setText(status.localTime);

		// Appending an empty string turns each count into label text, e.g. 3 becomes "3".
		messagesField.setText(status.countAllMessages() + "");
		eventsField.setText(status.countAllEvents() + "");
	}

	private void logout() {
		this.cw.logout();
	}

	private void launchTorn() {
		this.cw.launchTorn();
	}

	private void settings() {
		this.cw.settings();
	}

	private void showMessages() {
		this.cw.launchTornMessages();
	}

	private void showEvents() {
		this.cw.launchTornEvents();
	}

	private void quitApplication() {
		this.cw.quitApplication();
	}

}
