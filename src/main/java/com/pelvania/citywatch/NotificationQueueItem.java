/*
 * One queued notification: its text, its source message or event, a soundId that indexes
 * NOTIFICATION_SOUND_FILES, and a type that indexes images and colours.
 */
package com.pelvania.citywatch;

public class NotificationQueueItem {
	public String title;
	public String text;
	public Message originatingMessage;
	public Event originatingEvent;
	public int soundId;
	public int type;
	
	public NotificationQueueItem(String title, String text, Message originatingMessage, Event originatingEvent, int soundId, int type) {
		this.title = title;
		this.text = text;
		this.originatingMessage = originatingMessage;
		this.originatingEvent = originatingEvent;
		this.soundId = soundId;
		this.type = type;
	}
}
