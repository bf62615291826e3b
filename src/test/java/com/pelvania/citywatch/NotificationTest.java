/*
 * Checks which notifications a refresh queues, in which order, and how a queue of notifications is
 * shown. The first test replaces cw.notification with a subclass that records each item and closes
 * it without showing it. It then changes every watched value at once and compares the whole list
 * of titles. The second test calls doMultipleNotification directly with a disabled item followed
 * by a message. It expects the disabled item to be skipped, the message to slide in, and a click
 * to open the message in the browser and hide the window.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvania.citywatch.panels.NotificationPanel;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class NotificationTest extends AppTestBase {

	@Test
	public void refreshWithChangesQueuesTheRightNotifications() throws Exception {
		JSONObject player = player("Changing");
		loggedIn("changing", player);
		final List<NotificationQueueItem> shown = new ArrayList<NotificationQueueItem>();
		// Overriding show records each item in order and closes it at once, so the refresh runs
		// with no window on screen.
		cw.notification = new Notification(cw) {
			public void show(NotificationQueueItem item) {
				shown.add(item);
				close();
			}
		};

		// Each stat is raised to its maximum and the four flags are cleared. Together with one new
		// message and one new event, each change should produce exactly one notification.
		player.put("energy", 100).put("happiness", 5000).put("nerve", 10)
				.put("in_education", false).put("travelling", false).put("on_drugs", false).put("on_boosters", false);
		player.getJSONArray("messages").put(new JSONObject().put("id", 2).put("message", "new message"));
		player.getJSONArray("events").put(new JSONObject().put("id", 3).put("event", "new event"));
		writePlayer("changing", player);
		cw.doRefresh(false);

		List<String> titles = new ArrayList<String>();
		for (NotificationQueueItem item : shown) titles.add(item.title);
		// Twelve items, in this order: the three max notices, the new message, the new event, the
		// three custom-value notices, then the four ended states.
		assertEquals(Arrays.asList("MAX ENERGY", "MAX HAPPINESS", "MAX NERVE", "NEW MESSAGE!", "NEW EVENT!",
				"ENERGY : 100 / 100", "HAPPINESS : 5000 / 5000", "NERVE : 10 / 10", "EDUCATION OVER",
				"DESTINATION REACHED", "DRUG COOLDOWN", "BOOSTER COOLDOWN"), titles);
		// Item 3 is the message notice. Its text comes from the message, and it keeps the Message
		// object with id 2.
		assertEquals("new message", shown.get(3).text);
		assertEquals(2, shown.get(3).originatingMessage.id);
		assertEquals(3, shown.get(4).originatingEvent.id);
		// Default sounds: max happiness and the custom values are disabled
		assertEquals(Notification.NOTIFICATION_SOUND_DISABLED, shown.get(1).soundId);
		// Item 3 is the new message, whose default sound is the pling.
		assertEquals(Settings.soundFromString(Notification.SOUND_PLING), shown.get(3).soundId);
	}

	@Test
	public void disabledNotificationShowsNothingAndAClickOpensTheMessage() throws Exception {
		loggedIn("clicker", player("Clicker"));
		cw.settings.browser = new java.io.File("stubs/Browser.app").getAbsolutePath();
		Message message = new Message();
		message.id = 77;
		message.message = "click me";

		// The first item has a disabled sound and the second is a silent message notice that
		// carries message 77.
		Notification.doMultipleNotification(new ArrayList<NotificationQueueItem>(Arrays.asList(
				new NotificationQueueItem("HIDDEN", "disabled", null, null, Notification.NOTIFICATION_SOUND_DISABLED, Notification.TYPE_STAT),
				new NotificationQueueItem("NEW MESSAGE!", message.message, message, null, Notification.NOTIFICATION_SOUND_SILENT, Notification.TYPE_MESSAGE_EVENT))), cw);

		// The disabled one was passed over: the message is shown, sliding in
		NotificationPanel panel = (NotificationPanel) cw.notification.contents;
		// The panel shows the message title, so the disabled item was passed over.
		assertTrue(labelsOf(panel).contains("NEW MESSAGE!"));
		// Polls up to 100 times at 50 ms (about 5 s) for the slide-in to make the panel visible.
		for (int i = 0; i < 100 && !panel.isShowing(); i++) Thread.sleep(50);
		assertTrue(panel.isShowing());
		// Once fully slid in, the window is exactly as wide as the panel.
		assertEquals(panel.getWidth(), cw.notification.window.getWidth());

		// A single click at (5, 5) with no modifiers.
		panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
		// The click opens the browser at an address that names message 77 and redirects to
		// messages.
		assertTrue(awaitBrowserOpened("id=77").contains("redirect=messages"));
		// After the click, the notification window is hidden.
		assertFalse(cw.notification.window.isVisible());
	}
}
