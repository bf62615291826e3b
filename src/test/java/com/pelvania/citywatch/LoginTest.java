/*
 * Follows a player through login, staying logged in, refresh and logout, plus two ways a login can
 * fail. Players and credentials are set up through the base class helpers loggedIn, writePlayer
 * and withCredentials. Modal alerts are caught with runUntilDialog and hidden before the app's
 * state is checked. The state checks are isLoggedIn, the panel shown, the status labels, and the
 * tray icon colour and tooltip. The remembered-login test closes the app and builds a new one, so
 * it relies on state kept in the package's Preferences node.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvania.citywatch.widgets.IconButton;

import java.util.prefs.Preferences;

import javax.swing.JDialog;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginShowsThePlayersStatus() throws Exception {
		loggedIn("login", player("Login Player"));

		assertTrue(cw.isLoggedIn());
		assertEquals(CityWatch.PANEL_USER_STATUS, cw.mainWindow.getPanel());
		assertTrue(labelsOf(cw.mainWindow.userStatusPanel).contains("Welcome Login Player\nEnergy:\n10/100\nHappiness:\n10/5000\nNerve:\n1/10\n"));
		// trayColour gives the icon colour as an RGB int, and grey is expected while logged in
		// with these values.
		assertEquals(0x808080, trayColour(cw));
		assertTrue(cw.mainWindow.trayIcon.getToolTip().startsWith("Energy: 10/100\nHappiness: 10/5000\n"));
	}

	@Test
	public void rememberedLoginKeepsNoPasswordAndLogsInAtTheNextStart() throws Exception {
		loggedIn("remembered", player("Remembered"));
		Preferences prefs = Preferences.userNodeForPackage(CityWatch.class);
		// Every stored value is compared with PASSWORD, so none of them may hold it as plain text.
		// The key is the failure message.
		for (String key : prefs.keys()) assertNotEquals(key, PASSWORD, prefs.get(key, null));
		closeCityWatch();

		// No login call follows, so the new instance must log in by itself from what the earlier
		// run remembered.
		cw = new CityWatch(/* no SSL */ true, false, false);

		assertTrue(cw.isLoggedIn());
		assertTrue(labelsOf(cw.mainWindow.userStatusPanel).contains("Welcome Remembered"));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersText() throws Exception {
		writePlayer("refused", player("Refused"));
		withCredentials("refused", "not the password");

		JDialog alert = runUntilDialog(() -> cw.mainWindow.loginPanel.loginPressed(), "Refresh Failed");
		assertEquals("Wrong username or password.", messageOf(alert));
		// The alert is hidden so it does not stay showing into the checks below.
		alert.setVisible(false);

		assertFalse(cw.isLoggedIn());
		assertEquals(CityWatch.PANEL_LOGIN, cw.mainWindow.getPanel());
	}

	@Test
	public void refreshWithNoChangeKeepsTheStatusAndMovesItsTime() throws Exception {
		loggedIn("unchanged", player("Unchanged"));
		UserStatus status = cw.lastUserStatus;
		String time = status.localTime;
		// Waits over a second so the local time from the next refresh can differ from the saved
		// one.
		Thread.sleep(1100);

		cw.doRefresh(false);

		// A no-change reply must keep the same UserStatus object and only move its time.
		assertSame(status, cw.lastUserStatus);
		assertNotEquals(time, cw.lastUserStatus.localTime);
		assertTrue(labelsOf(cw.mainWindow.userStatusPanel).contains(cw.lastUserStatus.localTime));
	}

	@Test
	public void logoutGoesBackToTheLoginPanelWithARedIcon() throws Exception {
		loggedIn("logout", player("Logout"));

		// The first button of the status panel is Logout
		find(cw.mainWindow.userStatusPanel, IconButton.class).get(0).clicked();

		assertFalse(cw.isLoggedIn());
		// Logging out must also stop the refresh timer.
		assertFalse(cw.timerRunning);
		assertEquals(CityWatch.PANEL_LOGIN, cw.mainWindow.getPanel());
		// The tray icon turns red after logout.
		assertEquals(0xdc0000, trayColour(cw));
	}

	@Test
	public void proxyPortThatIsNotANumberFailsTheLoginWithAMessage() throws Exception {
		writePlayer("proxied", player("Proxied"));
		withCredentials("proxied", PASSWORD);
		// A non-numeric proxy port must fail the login with a message that quotes the bad value.
		cw.settings.proxyPort = "80a";

		JDialog alert = runUntilDialog(() -> cw.mainWindow.loginPanel.loginPressed(), "Refresh Failed");
		assertTrue(messageOf(alert).startsWith("The proxy port \"80a\" is not a port number."));
		alert.setVisible(false);
		assertFalse(cw.isLoggedIn());
	}
}
