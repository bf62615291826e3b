/*
 * Base for UI tests that run a real CityWatch against a local Python game server. startServer sets
 * the Mac platform values and fonts, then launches the server once per JVM, and player files
 * written under target/test-players give it its accounts. newCityWatch clears saved preferences
 * and the browser folder and sends every request through the proxy setting to the server.
 * withCredentials and loggedIn build on newCityWatch. closeCityWatch logs out and removes the tray
 * icon and the window after each test. The remaining helpers wait for dialogs or browser log lines
 * and search component trees.
 */
package com.pelvania.citywatch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts the stand-in game server and builds a CityWatch as main() does, on the Mac way, with
 * its proxy setting pointed at the server.
 */
public abstract class AppTestBase {
	/**
	 * Can be changed with the test.server.port system property.
	 */
	static final int PORT = Integer.getInteger("test.server.port", 18089);
	static final File PLAYERS = new File("target/test-players");
	/**
	 * Opened addresses are read from this file under HOME, and the page- files stored beside it.
	 */
	static final File BROWSER_LOG = new File(System.getenv("HOME"), "stub-browser/urls.log");
	static final String PASSWORD = "secret";
	private static Process server;

	CityWatch cw;

	@BeforeClass
	public static void startServer() throws Exception {
		CityWatch.isMac = true;
		// The os value is sent with every status request.
		CityWatch.os = "mac";
		CityWatch.LABEL_FONT = new Font("Arial", Font.PLAIN, 14).deriveFont(CityWatch.LABEL_FONT_SIZE);
		CityWatch.LABEL_FONT_BOLD = new Font("Arial", Font.BOLD, 14).deriveFont(CityWatch.LABEL_FONT_SIZE);
		// The static server outlives each test class in the same JVM, so it starts only once.
		if (server == null) {
			PLAYERS.mkdirs();
			server = startGameServer(PORT);
		}
	}

	static Process startGameServer(int port, String... more) throws Exception {
		List<String> command = new ArrayList<String>();
		for (String s : new String[] {"python3", "stubs/game_server.py", "" + port, "--players", PLAYERS.getPath()}) command.add(s);
		for (String s : more) command.add(s);
		final Process p = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/game-server-" + port + ".log")).start();
		// Destroys the server when the JVM exits, since the tests never stop it themselves.
		Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { p.destroy(); } });
		// Tries a TCP connect up to 100 times, 100 ms apart, about ten seconds in all, and returns
		// as soon as the port accepts.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return p;
			}
			catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("game server did not start");
	}

	/** A player of the stand-in server, in its file format */
	static JSONObject player(String name) {
		// Uses values that differ from the maxima, for example energy 10 of 100, plus one message
		// and one event, each with id 1.
		return new JSONObject().put("password", PASSWORD).put("playername", name)
				.put("energy", 10).put("max_energy", 100).put("happiness", 10).put("max_happiness", 5000)
				.put("nerve", 1).put("max_nerve", 10).put("in_education", true).put("travelling", true)
				.put("on_drugs", true).put("on_boosters", true)
				.put("messages", new JSONArray().put(new JSONObject().put("id", 1).put("message", "hello")))
				.put("events", new JSONArray().put(new JSONObject().put("id", 1).put("event", "mugged")));
	}

	static void writePlayer(String username, JSONObject player) throws Exception {
		Files.write(new File(PLAYERS, username + ".json").toPath(), player.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A new CityWatch with no remembered preferences, reaching the server through its proxy setting */
	CityWatch newCityWatch() throws Exception {
		// Clearing the package preferences keeps anything saved by an earlier test from carrying
		// over.
		Preferences.userNodeForPackage(CityWatch.class).clear();
		File[] opened = BROWSER_LOG.getParentFile().listFiles();
		// opened is null when the folder does not exist yet; deleting its files resets both the
		// log and the saved pages.
		for (int i = 0; opened != null && i < opened.length; i++) opened[i].delete();
		cw = new CityWatch(/* no SSL */ true, false, false);
		// With an HTTP proxy pointing at the test server, that server receives every URL the app
		// builds, whatever host the URL names.
		cw.settings.proxyHost = "127.0.0.1";
		cw.settings.proxyPort = "" + PORT;
		return cw;
	}

	/** A new CityWatch with the credentials typed in its login panel */
	CityWatch withCredentials(String username, String password) throws Exception {
		newCityWatch();
		cw.mainWindow.loginPanel.setUsername(username);
		cw.mainWindow.loginPanel.setPassword(password);
		return cw;
	}

	CityWatch loggedIn(String username, JSONObject player) throws Exception {
		writePlayer(username, player);
		withCredentials(username, PASSWORD);
		cw.mainWindow.loginPanel.loginPressed();
		return cw;
	}

	@After
	public void closeCityWatch() {
		if (cw != null) {
			cw.logout();
			cw.mainWindow.removeTrayIcon();
			cw.mainWindow.dispose();
		}
	}

	/** Run a call that shows a modal dialog on another thread; returns the dialog once it shows */
	static JDialog runUntilDialog(Runnable call, String title) throws Exception {
		// The call runs on its own thread because a modal dialog blocks its caller until
		// dismissed. The loop checks every 50 ms for about ten seconds.
		new Thread(call).start();
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					return (JDialog) w;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog " + title);
	}

	static String messageOf(JDialog dialog) {
		// Takes the option pane to be the first child of the dialog's content pane.
		return "" + ((JOptionPane) dialog.getContentPane().getComponent(0)).getMessage();
	}

	/** All components of a type inside a container */
	static <T> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			// Recurses into each container, so nested matches are included, and a match that is
			// itself a container is searched too.
			if (c instanceof Container) found.addAll(find((Container) c, type));
		}
		return found;
	}

	static String labelsOf(Container parent) {
		String text = "";
		for (JLabel label : find(parent, JLabel.class)) text += label.getText() + "\n";
		return text;
	}

	/** The colour of the tray icon's image */
	static int trayColour(CityWatch cw) {
		// Drawing into a 1x1 image keeps only the top-left pixel, and the mask drops the top byte
		// so the result compares with plain RGB values.
		BufferedImage pixel = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		pixel.getGraphics().drawImage(cw.mainWindow.trayIcon.getImage(), 0, 0, null);
		return pixel.getRGB(0, 0) & 0xffffff;
	}

	/** Wait for the stand-in browser to have opened an address containing text; returns it */
	static String awaitBrowserOpened(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (BROWSER_LOG.exists()) {
				for (String line : Files.readAllLines(BROWSER_LOG.toPath())) {
					if (line.contains(text)) return line;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the browser opened no address with " + text);
	}

	static String lastBrowserPage() throws Exception {
		// The newest page is taken to be the one whose file name sorts last.
		File[] pages = BROWSER_LOG.getParentFile().listFiles((dir, name) -> name.startsWith("page-"));
		File last = pages[0];
		for (File page : pages) if (page.getName().compareTo(last.getName()) > 0) last = page;
		return new String(Files.readAllBytes(Paths.get(last.getPath())), StandardCharsets.UTF_8);
	}
}
