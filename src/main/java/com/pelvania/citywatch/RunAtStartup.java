/*
 * Picks the platform's start-at-login mechanism: Registry on Windows, RegistryMac on macOS. Any
 * other platform reports false and ignores changes.
 */
package com.pelvania.citywatch;

public class RunAtStartup {
	// Should we run at startup (ie, Registry setting)
	public static boolean isRunAtStartup() {
		if (CityWatch.isWindows) {
			return Registry.isRunAtStartup();
		}
		if (CityWatch.isMac) {
			return RegistryMac.isRunAtStartup();
		}
		return false;
	}

	public static void setRunAtStartup(boolean shouldRun) {
		boolean isRunAtStartup = isRunAtStartup();
		// Writes only when the current state differs from the request; for example, asking to turn
		// it on when it is already on does nothing.
		if ((isRunAtStartup && !shouldRun) || (!isRunAtStartup && shouldRun)) {
			if (CityWatch.isWindows) {
				Registry.setRunAtStartup(shouldRun);
			}
			else if (CityWatch.isMac) {
				RegistryMac.setRunAtStartup(shouldRun);
			}
		}
	}
}
