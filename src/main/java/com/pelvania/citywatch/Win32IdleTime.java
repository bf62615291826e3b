package com.pelvania.citywatch;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinUser;

/**
 * How long the Windows user has been idle
 */
public class Win32IdleTime {
	/**
	 * Milliseconds since the user's last keyboard or mouse input
	 */
	public static int getIdleTimeMillisWin32() {
		WinUser.LASTINPUTINFO lastInputInfo = new WinUser.LASTINPUTINFO();
		User32.INSTANCE.GetLastInputInfo(lastInputInfo);
		return Kernel32.INSTANCE.GetTickCount() - lastInputInfo.dwTime;
	}
}
