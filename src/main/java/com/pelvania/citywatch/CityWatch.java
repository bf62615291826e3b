package com.pelvania.citywatch;

import com.pelvania.citywatch.panels.TabBrowser;
import com.pelvania.citywatch.widgets.ImageButton;
import com.pelvania.citywatch.widgets.ImageOptionPane;
import com.pelvania.citywatch.widgets.ScrollBarUIInstance;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * System tray notification app
 * Starts up, shows login form in system tray menu
 * When successfully logged in, grabs user info from torn
 * And monitors for changes, alerting user when changes occur
 *
 */
public class CityWatch {

	/* DEBUGGING */
	
	public static boolean DEBUG_FULL = false;
	public static boolean DEBUG_COMMS = DEBUG_FULL;
	public static boolean DEBUG_ST = false;
	public static int DEFAULT_ST = 0;
	public static int UPDATE_INTERVAL_SECS = (DEBUG_FULL ? 5 : 10);
	
	public static boolean DEFAULT_CMD_NO_SSL = DEBUG_ST;
	public static boolean DEFAULT_CMD_DEV = false;
	public static boolean DEFAULT_CMD_STARTUP = false;
	
	// CityWatch version & copyright
	public static String VERSION = "2.0.3";
	public static String VERSION_DATE = "19th October 2013";
	public static String COPYRIGHT = "\u00a9 Acme Software 2010 - 2013";
	public static String AUTHOR = "Jane Doe (www.author.example)";
	
	// Live server
	private static String URL_TIME = "www.torn.com/citywatch/time.php";
	private static String URL_INFO = "www.torn.com/citywatch/api.php";
	private static String URL_LAUNCH = "www.torn.com/citywatch-auth.php";
	// Dev server is for testing
	// dev-www.torn.com/citywatch/time.php - for unlogged in get server time
	// dev-www.torn.com/citywatch/api.php - for logged in get user info
	// dev-www.torn.com/citywatch-auth.php - for logged in launch torn
	private static String URL_DEV_TIME = "dev-www.torn.com/citywatch/time.php";
	private static String URL_DEV_INFO = "dev-www.torn.com/citywatch/api.php";
	private static String URL_DEV_LAUNCH = "dev-www.torn.com/citywatch-auth.php";
	// Static test server
	private static String URL_ST_TIME = "files.test-server.example/torn/time.php";
	private static String URL_ST_INFO = "files.test-server.example/torn/info.php";
	private static String URL_ST_LAUNCH = "files.test-server.example/torn/auth.php";
	
	public static String[] ST_ARRAY = {
			"0 Normal",
			"1 Update available",
			"2 Clean Error",
			"3 Dirty Error",
			"4 Max Stats",
			"5 No Stats Change",
			"6 Messages/Events",
			"7 Lots of Messages/Events",
			"8 Incoming Messages",
			"9 Incoming Messages & Events",
			"10 Errors after login",
			"11 Increasing Stats",
			"12 Expiry of things",
			"13 Messages with special chars",
			"14 Long Message",
			"15 Hundreds of Incoming Events"
	};
	
	public static final int NOTIFICATION_ANIMATION_TIME_MS = 500;
	public static final int NOTIFICATION_ANIMATION_DELAY = 5;
	public static final int NOTIFICATION_HOLD_IF_IDLE_TIME_GT_MILLIS = 60*1000;
	
	public Notification notification;
	
	public static int PANEL_LOGIN = 0;
	public static int PANEL_USER_STATUS = 1;
	public static int PANEL_ABOUT = 2;
	public static int PANEL_SETTINGS = 3;
	
	public static String REQUEST_GETUSERINFO = "getUserInfo";
	
	// Main Window
	public MainWindow mainWindow;

	// Objects & variables
	UserStatus lastUserStatus;
	boolean updateCancelled = false;
	boolean loggedIn = false;
	public Settings settings;

	// Dialogs
	private JDialog alertDialog;
	private JDialog updateDialog;
	private String updateUrl;
	
	// Prefs keys
	private static String PREF_REMEMBER_ME = "PREF_REMEMBER_ME2";
	private static boolean PREF_DEFAULT_REMEMBER_ME = true;	
	private static String PREF_FIRST_RUN = "PREF_FIRST_RUN";
	private static boolean PREF_DEFAULT_FIRST_RUN = true;	
	private static String PREF_LAST_USERNAME = "PREF_LAST_USERNAME";
	private static String PREF_DEFAULT_LAST_USERNAME = "";
	private static String PREF_LAST_PASSWORD = "PREF_LAST_PASSWORD";
	private static String PREF_LAST_PASSWORD_HASH = "PREF_LAST_PASSWORD_HASH";
	private static String PREF_DEFAULT_LAST_PASSWORD = "";
	
	private boolean loadedPrefs = false;
	// The remembered password's salted hash, which the password box holds until a password is typed
	private String rememberedPwhash = PREF_DEFAULT_LAST_PASSWORD;

	// Command-line arguments (startup defaults)
	public boolean cmdNoSSL;
	private boolean cmdDev;
	private boolean cmdStartup;
	
	// Fonts
	public static Font LABEL_FONT;
	public static Font LABEL_FONT_BOLD;
	public static float LABEL_FONT_SIZE = 13;
	public static String LABEL_FONT_HTML_OPEN = "<span style='font-size:12pt;font-weight:normal;'>";
	public static String LABEL_FONT_HTML_CLOSE = "</span>";
	public static Color DEFAULT_COLOR = Color.decode("#cccccc");
	
	// OS
	public static boolean isWindows = false;
	public static boolean isMac = false;
	public static String os = "";
	
	/**
	 * Application start, setup look and feel & initial checks
	 * @param args
	 */
	public static void main(String[] args) {
	
		boolean cmdNoSSL = DEFAULT_CMD_NO_SSL;
		boolean cmdDev = DEFAULT_CMD_DEV;	
		boolean cmdStartup = DEFAULT_CMD_STARTUP;
		
		if (DEBUG_FULL) {
			System.out.println("CityWatch version: "+VERSION);
			System.out.println("Java version: "+System.getProperty("java.version"));
			System.out.println("Operating System: "+System.getProperty("os.name"));
		}
		
		// Try and setup look & feel, if fail, unrecoverable
		try {
			UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
		}
		catch(Exception e) {
			System.out.println(e);
			return;
		}
		ScrollBarUIInstance.setButtonsSeparate(true);
		UIManager.put("ScrollBarUI", ScrollBarUIInstance.class.getName());
		
		// Need to find out if Windows or Mac, only supported o/s
		String osName = System.getProperty("os.name");
		if (osName == null) {
			System.out.println("OS not supported");
			return;
		}
		else if (osName.startsWith("Windows")) {
			isWindows = true;
			os = "windows";
		}
		else if (osName.startsWith("Mac")) {
			isMac = true;
			os = "mac";
		}
		else {
			System.out.println("OS not supported");
			return;
		}
		
		// See if run with command-line arguments
		// --no-ssl : Run Torn over http instead of https
		// --dev : Run CityWatch against dev-www.torn.com instead of www.torn.com
		if (args != null && args.length > 0) {
			System.out.println("Command Line Args");
			boolean anyUnrecognised = false;
			for (int i = 0; i < args.length; i++) {
				System.out.println(args[i]);
				if (args[i] != null && args[i].equals("--no-ssl")) {
					System.out.println("Argument "+args[i]);
					cmdNoSSL = true;
				}
				else if (args[i] != null && args[i].equals("--dev")) {
					System.out.println("Argument "+args[i]);
					cmdDev = true;
				}
				else if (args[i] != null && args[i].equals("--debug")) {
					System.out.println("Argument "+args[i]);
					DEBUG_FULL = true;
					DEBUG_COMMS = true;
				}
				else if (args[i] != null && args[i].equals("--startup")) {
					System.out.println("Argument "+args[i]);
					cmdStartup = true;
				}
				else {
					System.out.println("Unrecognised argument: "+args[i]);
					anyUnrecognised = true;
				}
			}
			if (anyUnrecognised) {
				// Display valid command-line arguments
				System.out.println(
					"Valid arguments are: --no-ssl\n" +
					"                     --dev\n" +
					"                     --debug\n" +
					"                     --startup"
				);
			}
		}
		
		// Load all used fonts
		try {
			LABEL_FONT = new Font("Arial", Font.PLAIN, 14);
			LABEL_FONT = LABEL_FONT.deriveFont(LABEL_FONT_SIZE);
			LABEL_FONT_BOLD = new Font("Arial", Font.BOLD, 14);
			LABEL_FONT_BOLD = LABEL_FONT_BOLD.deriveFont(LABEL_FONT_SIZE);
		} 
		catch (Exception e) {
			LABEL_FONT = new Font("Arial", Font.PLAIN, 14);
			LABEL_FONT_BOLD = new Font("Arial", Font.BOLD, 14);
		}
		
		// Create Application
		new CityWatch(cmdNoSSL, cmdDev, cmdStartup);
	}

	/**
	 * Create GUI, check if user wants to be logged in automatically
	 */
	public CityWatch(boolean cmdNoSSL, boolean cmdDev, boolean cmdStartup) {

		// Pre-Start Checks
		this.cmdNoSSL = cmdNoSSL;
		this.cmdDev = cmdDev;
		this.cmdStartup = cmdStartup;
		if (!prestartChecks()) {
			// Main window will not have been setup, we cannot continue
			// End Method
		}
		else {
			prepareMainWindow();

			// See if remember me is ticked and we have a username and password
			// If have all this, we will log in as we remember previous user
			if (mainWindow.loginPanel.getRememberMe() && 
				mainWindow.loginPanel.getUsername() != null && mainWindow.loginPanel.getUsername().length() > 0 &&
				mainWindow.loginPanel.getPassword() != null && mainWindow.loginPanel.getPassword().length() > 0
				&& !DEBUG_ST) {

				// Try grab data using details from last time
				doRefresh(false);

				// If we are logged in, show the user panel
				// else, time next refresh and try again later (most likely have a network issue)
				if (isLoggedIn()) {
					// On User Panel
					mainWindow.showPanel(PANEL_USER_STATUS);
				}
				else {
					// Logged out, failed to log in
					timeNextRefresh();
				}
			}
			else {
				showMainWindow();
			}
		}
		
		notification = new Notification(this);
	}

	/**
	 * See if can launch app in the first place
	 * Need a system tray to run in
	 */
	private boolean prestartChecks() {
		boolean pass = true;
		if (!SystemTray.isSupported()) {
			alert("Cannot Launch", "System tray is not supported. Get the latest version of Java from www.java.com", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		// If run on windows, ensure able to detect idle time
		// If not, will fail at this point and get error
		if (isWindows) {
			Win32IdleTime.getIdleTimeMillisWin32();
		}
		return pass;
	}

	/**
	 * Create the main window & ensure prefs are loaded, can then be shown or hidden as required
	 */
	private void prepareMainWindow() {
		// First time creating main window, create it
		if (mainWindow == null) {
			mainWindow = new MainWindow(this);
		}
		// Load user prefs for main window
		loadPrefs();
		// Put any loaded prefs into settings panel
		mainWindow.settingsPanel.settingsToGUI();
	}
	private void showMainWindow() {
		mainWindow.setVisible(true);
	}
	
	/**
	 * Display an alert to user
	 * @param title
	 * @param message
	 * @param type
	 * TODO: Refactor - 'ok' button setup should be somewhere in button extending class
	 */
	public void alert(String title, String message, int type) {
		if (DEBUG_FULL) {
			System.out.println("Alert: "+title+" - "+message);
		}
		
		// Bring the main window out of minimised state (if minimised), 
		// so that user can see alert
		if (mainWindow != null) {
			mainWindow.unminimize();
		}
		
		// Create OK button
		JButton button = new JButton("OK");
		
		// Create listener (aka when user clicks OK button)
		// Will create anonymous class
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Close alert dialog
				if (alertDialog != null) {
					alertDialog.setVisible(false);
				}
			}
		});

		// Create window containing message & ok button
		JOptionPane optionPane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[]{button});
		recursivelyClearBg(optionPane);
		optionPane.setBackground(DEFAULT_COLOR);
		alertDialog = optionPane.createDialog(mainWindow, title);
		
		alertDialog.setAlwaysOnTop(true);
		
		// Display dialog containing optionpane
		alertDialog.setVisible(true);
	}

	/**
	 * Try refreshing user info - have some retry logic built in (see code)
	 * @param user_initiated
	 */
	public void doRefresh(boolean user_initiated) {
		boolean instantRetry = false;
		boolean report = false;
		// Keep track of while 'instantRetry' loop
		int instantRetryCount = 0;
		do {
			instantRetry = false;
			report = false;
			try {
				// Normal Refresh Procedure
				// Try refresh via synchronous call to internet
				doRefreshSync();
				return;
			}
			catch (RefreshFailedException e) {
				if (DEBUG_COMMS) System.out.println(e.getReport());
				
				// First error is retried silently
				// After that, a user initiated refresh shows an error window,
				// a timed refresh only changes the tray icon
				if (instantRetryCount < MAX_INSTANT_RETRIES) {
					// 1st error
					// Try instant retry, without showing any window to user
					instantRetry = true;
					instantRetryCount++;
				}
				else if (user_initiated) {
					// 2nd+ error from user initiated refresh so
					// show error window
					report = true;
				}
				else {
					// 2nd+ error from timed refresh so change
					// tray icon to orange and report to user
					// but don't show an error window
					mainWindow.updateTrayIcon(MainWindow.TRAY_ORANGE, /* message */ e.getReport());
				}
				
				if (DEBUG_COMMS && report) System.out.println("              : Reporting");
				if (DEBUG_COMMS && instantRetry) System.out.println("              : Instant Retrying");

				// Report out - show error window to user
				if (report) {
					String message = e.getMessage();
					if (e.getOriginalMessage() != null) {
						message += "\n\nDetail:\n";
						message += e.getOriginalMessage();
					}

					if (DEBUG_COMMS) {
						System.out.println("RefreshFailedException: "+e.getOriginalMessage());
						System.out.println("Local Cause: "+e.getLocalCause());
						if (e.getOriginalException() != null) {
							e.getOriginalException().printStackTrace();
						}
					}

					logout();
					mainWindow.unminimize();
					alert(e.getTitle(), message, JOptionPane.ERROR_MESSAGE);
				}
			} // End catch
		} while (instantRetry);
	}
	// Number of silent retries before a failed refresh is reported
	private static final int MAX_INSTANT_RETRIES = 1;
	private synchronized void doRefreshSync() throws RefreshFailedException {
		String time = "";
		// Try log in
		String username = mainWindow.loginPanel.getUsername();
		String password = mainWindow.loginPanel.getPassword();
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			// Without username and password we cannot log in
			throw new RefreshFailedException("Please enter username and password", null);
		}

		// Salt and hash password for data transit to torn.com
		// Get current time, used alongside password to authorise user when logging in to torn.com
		time = Comms.getTimeString(this);
		String pwhash = passwordHash(password);

		// Get user info
		UserStatus newUserStatus = Comms.getUserStatus(username, time, pwhash, this, lastUserStatus);
		// If did not throw exception, user status request was successful (aka authorised)
		// Compare it to last user status
		// And notify user of any changes that need their attention, then save it
		compareNewUserStatus(lastUserStatus, newUserStatus);
		
		lastUserStatus = newUserStatus;
		updateStatusPanel();
		// Show user panel if not showing
		if (mainWindow.getPanel() == PANEL_LOGIN) {
			mainWindow.showPanel(PANEL_USER_STATUS);
		}
		// Logged in
		loggedIn = true;
		// Tray icon again to default, previously red if was logged out
		mainWindow.updateTrayIcon(MainWindow.TRAY_NORMAL, null);
		// Save prefs
		savePrefs();
		// Initiate next refresh
		timeNextRefresh();
		// Hint to garbage collector that we can now do garbage collection
		System.gc();
	}
	
	/**
	 * Launch Torn at module
	 */
	public void launchTorn() {
		launchTornSpecific(null, /*ID*/ null);
	}
	
	/**
	 * Launch Torn at messages
	 */
	public void launchTornMessages() {
		launchTornSpecific("messages", /*ID*/ null);
	}
	
	/**
	 * Launch Torn at events
	 */
	public void launchTornEvents() {
		launchTornSpecific("events", /*ID*/ null);
	}
	
	/**
	 * Launch Torn and view a message
	 * @param msg
	 */
	public void launchTornMessage(Message msg) {
		launchTornSpecific("messages", /*ID*/ msg.id+"");
	}
	
	/**
	 * Launch Torn and view an event
	 * @param evt
	 */
	public void launchTornEvent(Event evt) {
		launchTornSpecific("events", /*ID*/ evt.id+"");
	}
	
	/**
	 * Launch Torn at given subpage (e.g. messages, events, profile etc)
	 * @param redirect
	 */
	private void launchTornSpecific(String redirect, String id) {
		if (!isLoggedIn()) {
			return;
		}
		try {
			launchTornSync(redirect, id);
		}
		catch (RefreshFailedException e) {
			String message = e.getMessage();
			if (e.getOriginalMessage() != null) {
				message += "\n\nDetail:\n";
				message += e.getOriginalMessage();
			}
			mainWindow.unminimize();
			alert("Launching Torn Failed", message, JOptionPane.ERROR_MESSAGE);
		}		
	}
	public synchronized void launchTornSync(String redirect, String id) throws RefreshFailedException {
		String time = "";
		String username = mainWindow.loginPanel.getUsername();
		String password = mainWindow.loginPanel.getPassword();
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			// Without username and password, we cannot log in
			throw new RefreshFailedException("Please enter username and password", null);
		}

		// Salt and hash password for data transit to torn.com
		// Get current time, used alongside password to authorise user when logging in to torn.com
		time = Comms.getTimeString(this);
		String pwhash = passwordHash(password);

		// Launch torn
		Comms.launchTorn(username, time, pwhash, redirect, id, this);
	}
	
	/**
	 * Open internet browser with given url
	 * @param uri
	 */
	public void launchBrowser(URI uri) {
		if (DEBUG_FULL) System.out.println("Launch Browser to "+uri);
		try {
			
			if (TabBrowser.BROWSER_DEFAULT.equals(settings.browser)) {
				Desktop.getDesktop().browse(uri);
			}
			else {
				if (isWindows) {
					exec(new String[] {settings.browser, uri.toString()});
				}
				else if (isMac) {
					exec(new String[] {"open", "-a", settings.browser, uri.toString()});
				}
			}
		} 
		catch (Exception e) {
			System.out.println("Couldn't launch browser");
			e.printStackTrace();
		}
	}
	
	public static Process exec(String[] cmds) throws IOException {
		String cmd = "";
		for (int i = 0; i < cmds.length; i++) {
			if (i > 0) cmd += " ";
			cmd += cmds[i];
		}
		if (DEBUG_FULL) System.out.println("exec: "+cmd);
		return Runtime.getRuntime().exec(cmds);
	}
	
	/**
	 * When timer pops, handle in this method synchronized
	 */
	private synchronized void timerDoUpdate() {
		if (DEBUG_FULL) System.out.println("Timer popped, "+(isLoggedIn()?"logged in":"logged out"));
		if (isLoggedIn() || mainWindow.loginPanel.getRememberMe()) {
			// Refresh User Status
			doRefresh(/* not user initiated */ false);
		}
	}
	
	/**
	 * Timer refreshing the user every UPDATE_INTERVAL_SECS seconds
	 */
	boolean timerRunning = false;
	private final static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	private ScheduledFuture timerHandle;
	private Runnable refreshTimerCallback = new Runnable() {
		public void run() {
			try {
				timerDoUpdate();
			}
			catch (Exception e) {}
		}
	};
	private void timeNextRefresh() {
		if (DEBUG_FULL) System.out.println("Timer set, "+(timerRunning?"timer running already":"timer not running"));
		if (!timerRunning) {
			timerRunning = true;
			timerHandle = scheduler.scheduleAtFixedRate(refreshTimerCallback, UPDATE_INTERVAL_SECS, UPDATE_INTERVAL_SECS, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Stop the timer from running
	 */
	private void stopTimer() {
		if (timerRunning) {
			timerRunning = false;
			timerHandle.cancel(false);
		}
	}
	
	/**
	 * Is there a later version of CityWatch available for download?
	 * @param addr
	 */
	public void doAppUpdate(String addr) {
		if (!updateCancelled) {
			updateUrl = addr;

			// Create download button
			ImageButton download = new ImageButton("download") {
				public void clicked() {
					if (DEBUG_FULL) System.out.println("Download Clicked, url is "+updateUrl+", updateDialog is "+updateDialog);
					// Close the update dialog, user clicked download button
					if (updateDialog != null) {
						updateDialog.setVisible(false);
					}
					// Open the download page in the browser
					try {
						launchBrowser(new URI(updateUrl));
						updateCancelled = true;
					} 
					catch (Exception e) {
						// Failed, try once more
						try {
							launchBrowser(new URI(updateUrl));
							updateCancelled = true;
						} 
						catch (Exception ex) {
							alert("Download Failed", "Could not download update\n\nDetail: "+ex, JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			};
			// Create later button
			ImageButton later = new ImageButton("later") {
				public void clicked() {
					if (updateDialog != null) {
						updateDialog.setVisible(false);
					}
					updateCancelled = true;
				}
			};
			
			// Option pane with an empty message and the two buttons
			ImageOptionPane optionPane = new ImageOptionPane(
					/*message*/ "",
					/*messageType*/ JOptionPane.PLAIN_MESSAGE,
					/*optionType*/ JOptionPane.DEFAULT_OPTION,
					/*icon*/ null,
					/*options*/ new Object[]{ download, later });
			recursivelyClearBg(optionPane);
			optionPane.setBackground(DEFAULT_COLOR);
			updateDialog = optionPane.createDialog(mainWindow, "Update Available");
			updateDialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			updateDialog.setAlwaysOnTop(true);
			updateDialog.setVisible(true);
		}
	}

	/**
	 * Log out: stop refreshing, forget the last status and show the login panel
	 */
	public synchronized void logout() {
		loggedIn = false;
		stopTimer();
		lastUserStatus = null;
		updateCancelled = false;
		mainWindow.showPanel(PANEL_LOGIN);
		mainWindow.updateTrayIcon(MainWindow.TRAY_RED, null);
		loggedIn = false;
	}

	/**
	 * Show the about panel
	 */
	public void about() {
		mainWindow.showPanel(PANEL_ABOUT);
	}
	
	/**
	 * Show the settings panel
	 */
	public void settings() {
		mainWindow.showPanel(PANEL_SETTINGS);
	}
	
	/**
	 * Is user logged in, either via user pressed login button with correct details or
	 * via remember me ticked and was able to login based on last time info
	 */
	public boolean isLoggedIn() { return loggedIn; }
	
	/**
	 * Update the status panel with most recent data
	 */
	public synchronized void updateStatusPanel() {
		mainWindow.userStatusPanel.updateUserStatus(lastUserStatus);
	}

	/**
	 * Load preferences
	 */
	private void loadPrefs() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		
		// Remember me, username & password
		if (prefs.getBoolean(PREF_REMEMBER_ME, PREF_DEFAULT_REMEMBER_ME)) {
			mainWindow.loginPanel.setRememberMe(true);
			mainWindow.loginPanel.setUsername(prefs.get(PREF_LAST_USERNAME, PREF_DEFAULT_LAST_USERNAME));
			// A password kept in full by an earlier version is still read, until the next save
			rememberedPwhash = prefs.get(PREF_LAST_PASSWORD_HASH, PREF_DEFAULT_LAST_PASSWORD);
			mainWindow.loginPanel.setPassword(rememberedPwhash.length() > 0 ? rememberedPwhash : prefs.get(PREF_LAST_PASSWORD, PREF_DEFAULT_LAST_PASSWORD));
		}
		else {
			mainWindow.loginPanel.setRememberMe(false);
		}
		
		// Run at startup, enabled on first run
		if (prefs.getBoolean(PREF_FIRST_RUN, PREF_DEFAULT_FIRST_RUN)) {
			if (DEBUG_FULL) System.out.println("** First Run **");
			prefs.putBoolean(PREF_FIRST_RUN, false);
			// First run
			RunAtStartup.setRunAtStartup(true);
			mainWindow.loginPanel.setRunAtStartup(true);
		}
		else {
			mainWindow.loginPanel.setRunAtStartup(RunAtStartup.isRunAtStartup());
		}
		
		// Load settings
		loadSettings();
		
		// Loaded prefs, can now save them
		loadedPrefs = true;
	}
	
	/**
	 * Save preferences
	 */
	public void savePrefs() {
		// If we didnt load prefs, we shouldnt save them as it would save the default blank values!
		if (!loadedPrefs) return;
		
		Preferences prefs = Preferences.userNodeForPackage(getClass());

		// Remember me, username & the password's salted hash, never the password itself
		prefs.putBoolean(PREF_REMEMBER_ME, mainWindow.loginPanel.getRememberMe());
		prefs.remove(PREF_LAST_PASSWORD);
		if (mainWindow.loginPanel.getRememberMe()) {
			prefs.put(PREF_LAST_USERNAME, mainWindow.loginPanel.getUsername());
			String password = mainWindow.loginPanel.getPassword();
			prefs.put(PREF_LAST_PASSWORD_HASH, password.length() > 0 ? passwordHash(password) : "");
		}
		else {
			prefs.put(PREF_LAST_USERNAME, "");
			prefs.put(PREF_LAST_PASSWORD_HASH, "");
		}
		
		// Changed Startup Options
		RunAtStartup.setRunAtStartup(mainWindow.loginPanel.getRunAtStartup());
		
		// Save settings
		saveSettings();
	}
	
	/**
	 * The salted hash sent for a password; the remembered hash in the password box is sent as it is
	 */
	private String passwordHash(String password) {
		return password.equals(rememberedPwhash) ? password : Comms.salted_sha512(password);
	}

	/**
	 * Load user settings - Fairly seperate from prefs atm, but should prob be merged at some point
	 * And make prefs be part of settings
	 */
	public void loadSettings() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		settings = Settings.loadFromPrefs(prefs);
		// Apply settings that take effect immediately on load

		// 1. Keep on top
		mainWindow.setAlwaysOnTop(settings.alwaysOnTop);
	}
	private void saveSettings() {
		Preferences prefs = Preferences.userNodeForPackage(getClass());
		Settings.saveToPrefs(settings, prefs);
	}
	
	/**
	 * Compare the updated user status to the previously loaded copy
	 * Look for events we need to notify user about
	 * e.g. max energy/happiness/nerve, education over, drug cooldown over etc etc
	 * @param oldStatus
	 * @param newStatus
	 */
	private void compareNewUserStatus(UserStatus oldStatus, UserStatus newStatus) {
		if (oldStatus == null || newStatus == null) {
			return;
		}
		
		ArrayList<NotificationQueueItem> notifications = new ArrayList<NotificationQueueItem>();
		
		// LIST OF NOTIFICATIONS

		// 1. Max Energy Reached
		// 2. Max Happiness Reached
		// 3. Max Nerve Reached
		// 4. New Message
		// 5. New Event
		// 6. User value custom energy reached
		// 7. User value custom happiness reached
		// 8. User value custom nerve reached
		// 9. Education over
		// 10. Travel complete
		// 11. Drug Cooldown expiring
		// 12. Booster Cooldown expiring
		
		// Settings for max notifications
		if (oldStatus.energy    < newStatus.max_energy    && newStatus.energy    >= newStatus.max_energy)    notifications.add(new NotificationQueueItem("MAX ENERGY",    "You have reached maximum energy.",     null, null, Settings.soundFromString(settings.notifyOnEnergyMaxSound),    Notification.TYPE_STAT_MAX));
		if (oldStatus.happiness < newStatus.max_happiness && newStatus.happiness >= newStatus.max_happiness) notifications.add(new NotificationQueueItem("MAX HAPPINESS", "You have reached maximum happiness.",  null, null, Settings.soundFromString(settings.notifyOnHappinessMaxSound), Notification.TYPE_STAT_MAX));
		if (oldStatus.nerve     < newStatus.max_nerve     && newStatus.nerve     >= newStatus.max_nerve)     notifications.add(new NotificationQueueItem("MAX NERVE",     "You have reached maximum nerve.",      null, null, Settings.soundFromString(settings.notifyOnNerveMaxSound),     Notification.TYPE_STAT_MAX));

		// Messages & events
		ArrayList<Long> oldMsgIds = new ArrayList<Long>();
		for (Iterator<Message> Msgit = oldStatus.messages.iterator(); Msgit.hasNext(); ) {
			Message message = Msgit.next();
			oldMsgIds.add(message.id);
		}
		// Move to the end of the list
		ListIterator<Message> Msglit = newStatus.messages.listIterator();
		while (Msglit.hasNext()) {
			Msglit.next();
		}
		// Walk back from the end, adding any new ones
		while (Msglit.hasPrevious()) {
			Message message = Msglit.previous();
			if (!oldMsgIds.contains(message.id)) {
				notifications.add(new NotificationQueueItem("NEW MESSAGE!",     message.message,     message, null, Settings.soundFromString(settings.notifyOnNewMessagesSound),     Notification.TYPE_MESSAGE_EVENT));
			}
		}
		// Events
		ArrayList<Long> oldEventIds = new ArrayList<Long>();
		for (Iterator<Event> Eventit = oldStatus.events.iterator(); Eventit.hasNext(); ) {
			Event event = Eventit.next();
			oldEventIds.add(event.id);
		}
		// Move to the end of the list
		ListIterator<Event> Eventlit = newStatus.events.listIterator();
		while (Eventlit.hasNext()) {
			Eventlit.next();
		}
		// Walk back from the end, adding any new ones
		while (Eventlit.hasPrevious()) {
			Event event = Eventlit.previous();
			if (!oldEventIds.contains(event.id)) {
				notifications.add(new NotificationQueueItem("NEW EVENT!",     event.event,     null, event, Settings.soundFromString(settings.notifyOnNewEventsSound),     Notification.TYPE_MESSAGE_EVENT));
			}
		}

		// Custom Energy
		if (oldStatus.energy < settings.notifyOnEnergyCustomValue && newStatus.energy >= settings.notifyOnEnergyCustomValue) {
			notifications.add(new NotificationQueueItem("ENERGY : "+newStatus.energy+" / "+newStatus.max_energy, "Your energy has reached the custom value you set.", null, null, Settings.soundFromString(settings.notifyOnEnergyCustomSound), Notification.TYPE_STAT));						
		}
		
		// Custom Happiness
		if (oldStatus.happiness < settings.notifyOnHappinessCustomValue && newStatus.happiness >= settings.notifyOnHappinessCustomValue) {
			notifications.add(new NotificationQueueItem("HAPPINESS : "+newStatus.happiness+" / "+newStatus.max_happiness, "Your happiness has reached the custom value you set.", null, null, Settings.soundFromString(settings.notifyOnHappinessCustomSound), Notification.TYPE_STAT));						
		}
		
		// Custom Nerve
		if (oldStatus.nerve < settings.notifyOnNerveCustomValue && newStatus.nerve >= settings.notifyOnNerveCustomValue) {
			notifications.add(new NotificationQueueItem("NERVE : "+newStatus.nerve+" / "+newStatus.max_nerve, "Your nerve has reached the custom value you set.", null, null, Settings.soundFromString(settings.notifyOnNerveCustomSound), Notification.TYPE_STAT));						
		}
		
		// Education Over
		if (oldStatus.in_education && !newStatus.in_education) {
			notifications.add(new NotificationQueueItem("EDUCATION OVER",     "The education course you were taking is now over.",     null, null, Settings.soundFromString(settings.notifyOnExpiryEducationSound), Notification.TYPE_EDUCATION));						
		}
		
		// Destination Reached		
		if (oldStatus.travelling && !newStatus.travelling) {
			notifications.add(new NotificationQueueItem("DESTINATION REACHED",     "You have arrived at your destination.",     null, null, Settings.soundFromString(settings.notifyOnExpiryTravellingSound), Notification.TYPE_DESTINATION));						
		}
		
		// Drug Cooldown Over
		if (oldStatus.on_drugs && !newStatus.on_drugs) {
			notifications.add(new NotificationQueueItem("DRUG COOLDOWN",     "Your drug cooldown has expired.",     null, null, Settings.soundFromString(settings.notifyOnExpiryDrugsSound), Notification.TYPE_COOLDOWN));						
		}
		
		// Booster Cooldown Over
		if (oldStatus.on_boosters && !newStatus.on_boosters) {
			notifications.add(new NotificationQueueItem("BOOSTER COOLDOWN",     "Your booster cooldown has expired.",     null, null, Settings.soundFromString(settings.notifyOnExpiryBoostersSound), Notification.TYPE_COOLDOWN));						
		}

		// Finally, do the notifications
		if (notifications.size() > 0) {
			Notification.doMultipleNotification(notifications, this);
		}
		
	}
	
	/**
	 * Get S/T
	 */
	public int getSt() { return mainWindow.loginPanel.getSt(); }
	
	/**
	 * Clear swing backgrounds
	 * @param obj
	 */
	private void recursivelyClearBg(Object obj) {
		if (obj instanceof JComponent) {
			((JComponent)obj).setBackground(null);
			((JComponent)obj).setOpaque(false);
		}

		if (obj instanceof Container) {
			Component[] comps = ((Container)obj).getComponents();
			for (int i = 0; i < comps.length; i++) {
				recursivelyClearBg(comps[i]);
			}
		}
	}
	
	/**
	 * Get 'get time' url
	 */
	public String getUrlGetTime() {
		String url = "";
		if (cmdNoSSL) url += "http://";
		else url += "https://";

		if (DEBUG_ST) url += URL_ST_TIME;
		else if (cmdDev) url += URL_DEV_TIME;
		else url += URL_TIME;

		return url;
	}
	
	/**
	 * Get 'get info' url
	 */
	public String getUrlGetInfo() {
		String url = "";
		if (cmdNoSSL) url += "http://";
		else url += "https://";

		if (DEBUG_ST) url += URL_ST_INFO;
		else if (cmdDev) url += URL_DEV_INFO;
		else url += URL_INFO;

		return url;
	}
	
	/**
	 * Get 'launch torn' url
	 */
	public String getUrlLaunch() {
		String url = "";
		if (cmdNoSSL) url += "http://";
		else url += "https://";

		if (DEBUG_ST) url += URL_ST_LAUNCH;
		else if (cmdDev) url += URL_DEV_LAUNCH;
		else url += URL_LAUNCH;

		return url;
	}
	
	/**
	 * Quit application
	 */
	public void quitApplication() {
		savePrefs();
		if (mainWindow != null) mainWindow.removeTrayIcon();
		System.exit(0);
	}
	
}
