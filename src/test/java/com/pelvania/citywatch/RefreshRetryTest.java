/*
 * Runs doRefresh against a local HttpServer whose time answer is empty for a set number of
 * requests. Requests ending in /api.php always get a successful status for the player "Flaky".
 * Every other request gets an empty body while failures remain, and a fixed number after that. The
 * tests expect a single empty answer to be retried without a dialog. Two empty answers must show
 * an alert for a user refresh, but only an orange tray icon with the error in its tooltip for a
 * timed refresh.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Window;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

/**
 * doRefresh against a server whose time answer is empty for the first few requests.
 */
public class RefreshRetryTest extends AppTestBase {
	private HttpServer flaky;
	/**
	 * This is an AtomicInteger because the handler runs on the server's threads, not on the test
	 * thread.
	 */
	private final AtomicInteger failuresLeft = new AtomicInteger();

	void startFlakyServer(int failures) throws Exception {
		failuresLeft.set(failures);
		// Port 0 takes any free port. The real port is read back below.
		flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		flaky.createContext("/", (HttpExchange exchange) -> {
			String body = "";
			if (exchange.getRequestURI().getPath().endsWith("/api.php")) {
				body = AppTestBase.player("Flaky").put("success", true).put("nochange", false)
						.put("username", "flaky").put("checksum", "c").toString();
			}
			else if (failuresLeft.getAndDecrement() <= 0) {
				body = "1797550000";
			}
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpExchange there is no body, while 0 would mean a chunked
			// body of unknown length.
			exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		});
		flaky.start();
		withCredentials("flaky", PASSWORD);
		// The app's proxy port is set to this server's port, so its requests reach the handler
		// above.
		cw.settings.proxyPort = "" + flaky.getAddress().getPort();
	}

	@After
	public void stopFlakyServer() {
		// Runs after each test, so the next one can start a new server. The 0 means no delay on
		// stop.
		flaky.stop(0);
	}

	@Test
	public void firstFailureIsRetriedSilently() throws Exception {
		startFlakyServer(1);
		cw.doRefresh(true);
		assertTrue(cw.isLoggedIn());
		// The retry must be silent: no dialog may be showing afterwards.
		for (Window w : Window.getWindows()) assertFalse(w instanceof JDialog && w.isShowing());
	}

	@Test
	public void secondFailureOfAUserRefreshIsReported() throws Exception {
		startFlakyServer(2);
		JDialog alert = runUntilDialog(() -> cw.doRefresh(true), "Refresh Failed");
		assertEquals("The server returned an empty time. Try again later.", messageOf(alert));
		alert.setVisible(false);
		// After the reported failure, the app is still not logged in.
		assertFalse(cw.isLoggedIn());
	}

	@Test
	public void timedRefreshThatKeepsFailingTurnsTheIconOrange() throws Exception {
		startFlakyServer(2);
		cw.doRefresh(false);
		assertEquals(0xff8c00, trayColour(cw));
		// Instead of a dialog, a timed refresh puts the failure text and its code in the tray
		// tooltip.
		assertEquals("Refresh Failed: The server returned an empty time. Try again later. (code 2)", cw.mainWindow.trayIcon.getToolTip());
	}
}
