package com.pelvania.citywatch;

/**
 * An event from the player's event log, as the server lists it.
 */
public class Event {
	public long id;
	public String event;
}
