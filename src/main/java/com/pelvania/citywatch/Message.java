package com.pelvania.citywatch;

/**
 * A message from the player's inbox, as the server lists it.
 */
public class Message {
	public long id;
	public String message;
}
