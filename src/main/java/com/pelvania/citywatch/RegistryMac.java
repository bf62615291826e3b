/*
 * Reads and changes whether the app is a macOS login item by running AppleScript through osascript
 * via CityWatch.exec. The query lists the names of all login items and returns true when any
 * output line contains the key name. The error stream is read afterwards only for debug printing.
 * Adding creates a hidden login item for the bundle under /Applications; deleting removes the item
 * by name. Failures are printed and swallowed.
 */
package com.pelvania.citywatch;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RegistryMac {
	private static String KEYNAME = "CityWatch";
	private static String[] COMMAND_QUERY_RUN_AT_STARTUP = new String[] {"osascript", "-e",  "tell application \"System Events\" to get the name of every login item"};
	private static String[] COMMAND_ADD_RUN_AT_STARTUP = new String[] {"osascript", "-e", "tell application \"System Events\" to make login item at end with properties {path:\"/Applications/CityWatch.app\", hidden:true, name:\"CityWatch\"}"};
	private static String[] COMMAND_DELETE_RUN_AT_STARTUP = new String[] {"osascript",  "-e", "tell application \"System Events\" to delete login item \"CityWatch\"" };

	// Should we run at startup (ie, login item setting)
	public static boolean isRunAtStartup() {
		BufferedReader br = null;
		try {
			Process p = CityWatch.exec(COMMAND_QUERY_RUN_AT_STARTUP);
			BufferedReader inputStream = new BufferedReader(new InputStreamReader(p.getInputStream()));
			BufferedReader errorStream = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			boolean first = true;
			while ((line = inputStream.readLine()) != null) {
				if (CityWatch.DEBUG_FULL) {
					// first makes the debug header print once, before the first line.
					if (first) {
						System.out.println("      Input Stream:");
					}
					System.out.println("      " + line);
				}
				line = line.trim();
				// contains matches the name anywhere in a line, including inside a longer name.
				if (line.contains(KEYNAME)) {
					inputStream.close();
					errorStream.close();
					return true;
				}
				first = false;
			}
			first = true;
			// Reached only when no match was found; the error output is only printed, never
			// examined.
			while ((line = errorStream.readLine()) != null) {
				if (CityWatch.DEBUG_FULL) {
					if (first) {
						System.out.println("      Error Stream:");
					}
					System.out.println("      " + line);
				}
				first = false;
			}
			if (inputStream != null) {
				inputStream.close();
			}
			if (errorStream != null) {
				errorStream.close();
			}
			return false;
		}
		catch (Exception e) {
			System.out.println("Error ocured writing Login Item");
			e.printStackTrace();
		}
		return false;
	}

	public static void setRunAtStartup(boolean value) {
		try {
			if (value) {
				CityWatch.exec(COMMAND_ADD_RUN_AT_STARTUP);
			}
			else {
				CityWatch.exec(COMMAND_DELETE_RUN_AT_STARTUP);
			}
		}
		catch (Exception e) {
			System.out.println("Error ocured writing Login Item");
			e.printStackTrace();
		}
	}
}
