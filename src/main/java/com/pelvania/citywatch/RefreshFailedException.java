/*
 * An exception for a failed refresh. It keeps the underlying exception and an integer local cause:
 * COULD_NOT_CONNECT, INVALID_RESPONSE, PROBABLY_NO_NET_CONNECTION, or 0 when unset.
 */
package com.pelvania.citywatch;

public class RefreshFailedException extends Exception {
	private Exception original;
	private int cause = 0;

	public static int COULD_NOT_CONNECT = 1;
	public static int INVALID_RESPONSE = 2;
	public static int PROBABLY_NO_NET_CONNECTION = 3;

	public RefreshFailedException(String message, Exception original) {
		super(message);
		this.original = original;
	}

	public String getMessage() {
		return super.getMessage();
	}

	public String getTitle() {
		return "Refresh Failed";
	}

	public String getOriginalMessage() {
		if (original != null) {
			return original.getMessage();
		}
		else {
			return null;
		}
	}

	public Exception getOriginalException() {
		return this.original;
	}

	public void setLocalCause(int cause) {
		this.cause = cause;
	}

	public int getLocalCause() {
		return cause;
	}

	public String getReport() {
		// For example, the message "Timeout" with cause 1 gives "Refresh Failed: Timeout (code
		// 1)".
		return this.getTitle() + ": " + this.getMessage() + " (code " + this.getLocalCause() + ")";
	}
}
