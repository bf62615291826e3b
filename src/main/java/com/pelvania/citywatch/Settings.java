/*
 * Holds the user's notification, window, proxy and browser settings as public fields, each paired
 * with a private preference key and a default value. loadFromPrefs builds a fresh instance by
 * reading every key from a java.util.prefs.Preferences node and falling back to the matching
 * default. saveToPrefs writes the same fields back under the same keys, so the two methods must be
 * kept in step whenever a setting is added. soundFromString and stringFromSound convert between a
 * stored sound name and its position in Notification.NOTIFICATION_SOUND_FILES.
 */
package com.pelvania.citywatch;

import com.pelvania.citywatch.panels.TabBrowser;

import java.util.prefs.Preferences;

public class Settings {
	/**
	 * The key strings are what the Preferences store persists, so renaming a key makes previously
	 * saved values unreachable and the default is used instead. Each setting repeats the same
	 * three lines: key, default, public field.
	 */
	private static String PREF_SETTINGS_NOTIFY_DURATION = "PREF_SETTINGS_NOTIFY_DURATION";
	/**
	 * Default used when no duration is stored or the stored value cannot be parsed as an int.
	 */
	private static int PREF_DEFAULT_SETTINGS_NOTIFY_DURATION = 5;
	public int notifyDuration;
	
	/**
	 * The key has no "MAX" in it, unlike the field below; the key must stay as written to keep
	 * reading existing stored values.
	 */
	private static String PREF_SETTINGS_NOTIFY_ON_ENERGY_SOUND = "PREF_SETTINGS_NOTIFY_ON_ENERGY_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnEnergyMaxSound;
	
	private static String PREF_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND = "PREF_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND = Notification.SOUND_DISABLED;
	public String notifyOnHappinessMaxSound;
	
	private static String PREF_SETTINGS_NOTIFY_ON_NERVE_SOUND = "PREF_SETTINGS_NOTIFY_ON_NERVE_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnNerveMaxSound; 
	
	private static String PREF_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND = "PREF_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnExpiryEducationSound; 
	
	private static String PREF_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND = "PREF_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnExpiryTravellingSound; 
	
	private static String PREF_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND = "PREF_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnExpiryDrugsSound; 

	private static String PREF_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND = "PREF_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND = Notification.SOUND_ORIGINAL;
	public String notifyOnExpiryBoostersSound; 
		
	private static String PREF_SETTINGS_NOTIFY_VOLUME = "PREF_SETTINGS_NOTIFY_VOLUME";
	/**
	 * Default volume; neither load nor save clamps this value to any range.
	 */
	private static int PREF_DEFAULT_SETTINGS_NOTIFY_VOLUME = 100;
	public int notifyVolume;

	private static String PREF_SETTINGS_ALWAYS_ON_TOP = "PREF_SETTINGS_ALWAYS_ON_TOP";
	private static boolean PREF_DEFAULT_SETTINGS_ALWAYS_ON_TOP = false;
	public boolean alwaysOnTop;
	
	private static String PREF_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND = "PREF_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND = Notification.SOUND_PLING;
	public String notifyOnNewMessagesSound;
	
	private static String PREF_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND = "PREF_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND = Notification.SOUND_CHIRP;
	public String notifyOnNewEventsSound;

	/**
	 * The custom-value thresholds and their custom sounds form separate settings from the
	 * max-value sounds above, each with its own key.
	 */
	private static String PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE = "PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE";
	private static int PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE = 25;
	public int notifyOnEnergyCustomValue;

	private static String PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE = "PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE";
	private static int PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE = 2000;
	public int notifyOnHappinessCustomValue;
	
	private static String PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE = "PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE";
	private static int PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE = 10;
	public int notifyOnNerveCustomValue;

	private static String PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND = "PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND = Notification.SOUND_DISABLED;
	public String notifyOnEnergyCustomSound;

	private static String PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND = "PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND = Notification.SOUND_DISABLED;
	public String notifyOnHappinessCustomSound;
	
	private static String PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND = "PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND";
	private static String PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND = Notification.SOUND_DISABLED;
	public String notifyOnNerveCustomSound;
	
	private static String PREF_SETTINGS_PROXY_HOST = "PREF_SETTINGS_PROXY_HOST";
	/**
	 * The proxy host and port are both stored as strings, so the port is never checked as a number
	 * here.
	 */
	private static String PREF_DEFAULT_SETTINGS_PROXY_HOST = "";
	public String proxyHost;

	private static String PREF_SETTINGS_PROXY_PORT = "PREF_SETTINGS_PROXY_PORT";
	private static String PREF_DEFAULT_SETTINGS_PROXY_PORT = "443";
	public String proxyPort;

	private static String PREF_SETTINGS_BROWSER = "PREF_SETTINGS_BROWSER";
	/**
	 * The default browser name comes from TabBrowser, so this class depends on that panel's
	 * constant.
	 */
	private static String PREF_DEFAULT_SETTINGS_BROWSER = TabBrowser.BROWSER_DEFAULT;
	public String browser;

	
	/**
	 * Builds a new Settings from the given node. Preferences.get, getInt and getBoolean return the
	 * supplied default when the key is absent, when the backing store cannot be read, or, for
	 * getInt and getBoolean, when the stored text does not parse. For example, a stored notify
	 * duration of "abc" loads as 5. The result never contains a null string field unless a default
	 * constant is itself null.
	 */
	public static Settings loadFromPrefs(Preferences prefs) {
		Settings settings = new Settings();		
		
		settings.notifyDuration = prefs.getInt(PREF_SETTINGS_NOTIFY_DURATION, PREF_DEFAULT_SETTINGS_NOTIFY_DURATION);
		settings.notifyOnEnergyMaxSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_ENERGY_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_SOUND);
		settings.notifyOnHappinessMaxSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND);
		settings.notifyOnNerveMaxSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_NERVE_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_SOUND);
		settings.notifyOnNewMessagesSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND);
		settings.notifyOnNewEventsSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND);
		settings.notifyOnEnergyCustomValue = prefs.getInt(PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE, PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE);
		settings.notifyOnHappinessCustomValue = prefs.getInt(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE, PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE);
		settings.notifyOnNerveCustomValue = prefs.getInt(PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE, PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE);
		settings.notifyOnEnergyCustomSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND);
		settings.notifyOnHappinessCustomSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND);
		settings.notifyOnNerveCustomSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND);
		settings.notifyOnExpiryEducationSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND);
		settings.notifyOnExpiryTravellingSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND);
		settings.notifyOnExpiryDrugsSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND);
		settings.notifyOnExpiryBoostersSound = prefs.get(PREF_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND, PREF_DEFAULT_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND);
		settings.notifyVolume = prefs.getInt(PREF_SETTINGS_NOTIFY_VOLUME, PREF_DEFAULT_SETTINGS_NOTIFY_VOLUME);
		settings.alwaysOnTop = prefs.getBoolean(PREF_SETTINGS_ALWAYS_ON_TOP, PREF_DEFAULT_SETTINGS_ALWAYS_ON_TOP);
		settings.proxyHost = prefs.get(PREF_SETTINGS_PROXY_HOST, PREF_DEFAULT_SETTINGS_PROXY_HOST);
		settings.proxyPort = prefs.get(PREF_SETTINGS_PROXY_PORT, PREF_DEFAULT_SETTINGS_PROXY_PORT);
		settings.browser = prefs.get(PREF_SETTINGS_BROWSER, PREF_DEFAULT_SETTINGS_BROWSER);

		return settings;
	}
	
	/**
	 * Writes every field back under the key used by loadFromPrefs. Preferences.put throws
	 * NullPointerException for a null value, so every string field must be non-null before this is
	 * called. A Settings built with the constructor alone has null strings and would fail on the
	 * first put. Preferences may apply the writes to the backing store asynchronously.
	 */
	public static void saveToPrefs(Settings settings,Preferences prefs) {
		prefs.putInt(PREF_SETTINGS_NOTIFY_DURATION, settings.notifyDuration);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_ENERGY_SOUND, settings.notifyOnEnergyMaxSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_SOUND, settings.notifyOnHappinessMaxSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_NERVE_SOUND, settings.notifyOnNerveMaxSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_NEW_MESSAGES_SOUND, settings.notifyOnNewMessagesSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_NEW_EVENTS_SOUND, settings.notifyOnNewEventsSound);
		prefs.putInt(PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_VALUE, settings.notifyOnEnergyCustomValue);
		prefs.putInt(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_VALUE, settings.notifyOnHappinessCustomValue);
		prefs.putInt(PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_VALUE, settings.notifyOnNerveCustomValue);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_ENERGY_CUSTOM_SOUND, settings.notifyOnEnergyCustomSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_HAPPINESS_CUSTOM_SOUND, settings.notifyOnHappinessCustomSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_NERVE_CUSTOM_SOUND, settings.notifyOnNerveCustomSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_EXPIRY_EDUCATION_SOUND, settings.notifyOnExpiryEducationSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_EXPIRY_TRAVELLING_SOUND, settings.notifyOnExpiryTravellingSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_EXPIRY_DRUGS_SOUND, settings.notifyOnExpiryDrugsSound);
		prefs.put(PREF_SETTINGS_NOTIFY_ON_EXPIRY_BOOSTERS_SOUND, settings.notifyOnExpiryBoostersSound);
		prefs.putInt(PREF_SETTINGS_NOTIFY_VOLUME, settings.notifyVolume);
		prefs.putBoolean(PREF_SETTINGS_ALWAYS_ON_TOP, settings.alwaysOnTop);
		prefs.put(PREF_SETTINGS_PROXY_HOST, settings.proxyHost);
		prefs.put(PREF_SETTINGS_PROXY_PORT, settings.proxyPort);
		prefs.put(PREF_SETTINGS_BROWSER, settings.browser);
	}
	
	/**
	 * Returns the index of the first entry in NOTIFICATION_SOUND_FILES that equals the given name,
	 * scanning from index 0. For example, a name equal to the third entry returns 2.
	 */
	public static int soundFromString(String sound) {
		String[] sounds = Notification.NOTIFICATION_SOUND_FILES;
		
		for (int i=0; i < sounds.length; i++) {
			// The comparison is called on the array entry, so a null argument simply fails to
			// match instead of throwing.
			if (sounds[i].equals(sound)) {
				return i;
			}
		}
		
		// An unknown or null name falls back to the index of SOUND_ORIGINAL through a second call,
		// so unrecognised stored values map to that sound.
		return Settings.soundFromString(Notification.SOUND_ORIGINAL);
	}
	
	/**
	 * Inverse of soundFromString for valid indexes. A negative index, or one at or past the array
	 * length, throws ArrayIndexOutOfBoundsException.
	 */
	public static String stringFromSound(int sound) {
		String[] sounds = Notification.NOTIFICATION_SOUND_FILES;
		return sounds[sound];
	}
	
}
