/*
 * Reads and changes start-at-login on Windows by running the reg command-line tool as a child
 * process. A query counts as found when any printed line begins with the value name. Adding the
 * entry first looks up the install directory under HKLM, trying the 64-bit view and then
 * Wow6432Node. It then writes a Run value that points at CityWatch.exe with --startup. Errors are
 * printed and swallowed, so callers get false or no change rather than an exception.
 */
package com.pelvania.citywatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Registry {
	public static String REGISTRY_RUN_AT_STARTUP_KEYNAME = "CityWatch";
	public static String REGISTRY_ADD_RUN_AT_STARTUP = "REG ADD HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run /v CityWatch /t REG_SZ /f /d";
	public static String REGISTRY_DELETE_RUN_AT_STARTUP = "REG DELETE HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run /v CityWatch /f";
	public static String REGISTRY_QUERY_RUN_AT_STARTUP = "REG QUERY HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run /v CityWatch";

	public static String REGISTRY_INSTDIR_KEYNAME = "Install_Dir";
	public static String REGISTRY_GET_INSTDIR_64 = "REG QUERY HKLM\\Software\\CityWatch /v " + REGISTRY_INSTDIR_KEYNAME;
	public static String REGISTRY_GET_INSTDIR_32 = "REG QUERY HKLM\\Software\\Wow6432Node\\CityWatch /v " + REGISTRY_INSTDIR_KEYNAME;

	// Should we run at startup (ie, Registry setting)
	public static boolean isRunAtStartup() {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(exec(REGISTRY_QUERY_RUN_AT_STARTUP).getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// REG QUERY prints the value on a line that starts with its name. If the value is
				// missing, no line matches and the method returns false.
				if (line.startsWith(REGISTRY_RUN_AT_STARTUP_KEYNAME)) {
					br.close();
					return true;
				}
			}
			if (br != null) {
				br.close();
			}
			return false;
		}
		catch (Exception e) {
			System.out.println("Error ocured writing Registry");
			e.printStackTrace();
		}
		return false;
	}

	public static void setRunAtStartup(boolean value) {
		try {
			if (value) {
				String instdir = registryGetInstDir();
				if (CityWatch.DEBUG_FULL) {
					System.out.println("Inst Dir: " + instdir);
				}
				// If neither registry view yields an install directory, no Run value is written.
				if (instdir != null) {
					// The quoted data holds both the executable path and the --startup flag.
					String add = REGISTRY_ADD_RUN_AT_STARTUP + " \"" + instdir + "\\CityWatch.exe --startup\"";
					exec(add);
				}
			}
			else {
				exec(REGISTRY_DELETE_RUN_AT_STARTUP);
			}
		}
		catch (Exception e) {
			System.out.println("Error ocured writing Registry");
			e.printStackTrace();
		}
	}

	private static String registryGetInstDir() {
		String result = registryGetInstDirSub(REGISTRY_GET_INSTDIR_64);
		if (result == null) {
			result = registryGetInstDirSub(REGISTRY_GET_INSTDIR_32);
		}
		return result;
	}

	private static String registryGetInstDirSub(String query) {
		String instdir = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(exec(query).getInputStream()));
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(REGISTRY_INSTDIR_KEYNAME)) {
					// A match looks like the name, REG_SZ and the data separated by spaces. The
					// trimmed text after REG_SZ is taken as the path, spaces inside it included;
					// if several lines match, the last one wins.
					line = line.substring(line.indexOf("REG_SZ") + 6);
					line = line.trim();
					instdir = line;
				}
			}
			if (br != null) {
				br.close();
			}
		}
		catch (Exception e) {
			System.out.println("Error ocured writing Registry");
			e.printStackTrace();
		}
		return instdir;
	}

	// Debugging version of exec
	private static Process exec(String cmd) throws IOException {
		if (CityWatch.DEBUG_FULL) {
			System.out.println("exec: " + cmd);
		}
		return Runtime.getRuntime().exec(cmd);
	}
}
