/*
 * Checks the two ways the app opens pages in the chosen browser. After login, viewing messages
 * must open a signed login address that redirects to the messages page. A login against a server
 * that reports a newer latest version must show the update dialog, open the download page, and
 * still finish logging in. Each test sets the browser setting before acting, so awaitBrowserOpened
 * can catch the address that was opened.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertTrue;

import com.pelvania.citywatch.widgets.ImageButton;

import java.io.File;

import javax.swing.JDialog;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
	/**
	 * One above PORT, so the extra server started in the update test listens on a port of its own.
	 */
	static final int UPDATE_PORT = PORT + 1;

	@Test
	public void viewMessagesOpensTheLaunchAddressInTheChosenBrowser() throws Exception {
		loggedIn("launcher", player("Launcher"));
		cw.settings.browser = new File("stubs/Browser.app").getAbsolutePath();

		cw.launchTornMessages();

		String url = awaitBrowserOpened("username=launcher");
		// The query parameters must appear in exactly this order. The URL is also the failure
		// message, so a mismatch prints the address that was actually opened.
		assertTrue(url, url.matches("http://[^?]+/citywatch-auth\\.php\\?username=launcher&time=\\d+&hash=[0-9a-f]{128}&redirect=messages"));
		assertTrue(lastBrowserPage().contains("Logged in as Launcher</h1><p>page: messages</p>"));
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdate() throws Exception {
		// This server reports 9.9.9 as the latest version, which the test expects to be newer than
		// the running app.
		Process updateServer = startGameServer(UPDATE_PORT, "--latest", "9.9.9");
		try {
			writePlayer("updater", player("Updater"));
			withCredentials("updater", PASSWORD);
			cw.settings.proxyPort = "" + UPDATE_PORT;
			cw.settings.browser = new File("stubs/Browser.app").getAbsolutePath();

			// Logging in through this server must stop at a dialog titled "Update Available",
			// which runUntilDialog returns.
			JDialog update = runUntilDialog(() -> cw.mainWindow.loginPanel.loginPressed(), "Update Available");
			// Download, then Later
			find(update.getContentPane(), ImageButton.class).get(0).clicked();

			assertTrue(awaitBrowserOpened("download.php").endsWith("/citywatch/download.php"));
			assertTrue(lastBrowserPage().contains("<h1>Download version"));
			// The login goes on after the dialog is answered, so this polls up to 50 times at 100
			// ms (about 5 s) before asserting.
			for (int i = 0; i < 50 && !cw.isLoggedIn(); i++) Thread.sleep(100);
			assertTrue(cw.isLoggedIn());
		}
		finally {
			// Done in finally, so the server process is ended even when an assertion fails.
			updateServer.destroy();
		}
	}
}
