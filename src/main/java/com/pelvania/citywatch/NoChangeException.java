package com.pelvania.citywatch;

/**
 * Thrown by UserStatus when the server answers that nothing changed since the last checksum.
 */
public class NoChangeException extends Exception {
	public NoChangeException(String localTime) {
		super("No change at " + localTime);
	}
}
