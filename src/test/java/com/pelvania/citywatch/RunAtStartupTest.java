/*
 * Checks run-at-startup through the login items file in the user's home directory. A new app turns
 * it on at first run, the login panel's check box turns it off and on, and repeated calls with the
 * same value leave the file unchanged. The commands run without being waited for, so each change
 * is polled for before it is checked.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class RunAtStartupTest extends AppTestBase {
	/**
	 * The file lies under the HOME environment variable, so it depends on the environment the
	 * tests run in.
	 */
	static final File LOGIN_ITEMS = new File(System.getenv("HOME"), ".login_items");

	/** The login item commands run without being waited for */
	static boolean awaitRunAtStartup(boolean expected) throws Exception {
		// Polls up to 50 times at 100 ms (about 5 s). It returns the final state, so the caller's
		// assertion sees a timeout as the wrong value.
		for (int i = 0; i < 50 && RunAtStartup.isRunAtStartup() != expected; i++) Thread.sleep(100);
		return RunAtStartup.isRunAtStartup();
	}

	@Test
	public void runAtStartupIsSetOnFirstRunAndFollowsTheCheckBox() throws Exception {
		// Deleting the file starts the test with no login item registered.
		LOGIN_ITEMS.delete();
		newCityWatch();
		assertTrue(awaitRunAtStartup(true));
		assertTrue(cw.mainWindow.loginPanel.getRunAtStartup());

		cw.mainWindow.loginPanel.setRunAtStartup(false);
		assertFalse(awaitRunAtStartup(false));
		cw.mainWindow.loginPanel.setRunAtStartup(true);
		assertTrue(awaitRunAtStartup(true));
	}

	@Test
	public void runAtStartupActsOnlyOnAChange() throws Exception {
		LOGIN_ITEMS.delete();
		RunAtStartup.setRunAtStartup(true);
		awaitRunAtStartup(true);
		RunAtStartup.setRunAtStartup(true);
		// A call that changes nothing gives no state to poll for, so a fixed wait is used. The
		// file must still hold one line.
		Thread.sleep(500);
		assertEquals(1, Files.readAllLines(LOGIN_ITEMS.toPath()).size());

		RunAtStartup.setRunAtStartup(false);
		awaitRunAtStartup(false);
		RunAtStartup.setRunAtStartup(false);
		Thread.sleep(500);
		// Removing the item again must leave the file empty.
		assertEquals(0, Files.readAllLines(LOGIN_ITEMS.toPath()).size());
	}
}
