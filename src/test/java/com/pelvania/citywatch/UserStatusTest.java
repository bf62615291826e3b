/*
 * Parses server replies directly with the UserStatus constructor, from a string through a
 * BufferedReader, with no app running. A full successful reply fills the fields. A reply with
 * nochange set raises NoChangeException. A refused, unreadable or truncated reply raises
 * RefreshFailedException. A refusal carries the server's error text, non-JSON or empty input gives
 * COULD_NOT_CONNECT, and truncated JSON gives a parse message with the JSONException as its cause.
 */
package com.pelvania.citywatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.Test;

public class UserStatusTest {

	static UserStatus parse(String response) throws Exception {
		// The second constructor argument is passed as null in every test here.
		return new UserStatus(new BufferedReader(new StringReader(response)), null);
	}

	/**
	 * Returns the RefreshFailedException thrown for a response. Any other exception reaches the
	 * caller.
	 */
	static RefreshFailedException failure(String response) throws Exception {
		try {
			parse(response);
		}
		catch (RefreshFailedException e) {
			return e;
		}
		fail("no RefreshFailedException for " + response);
		// fail throws, so this return is only there to complete the method.
		return null;
	}

	@Test
	public void successfulResponseIsRead() throws Exception {
		UserStatus status = parse("{\"success\": true, \"nochange\": false, \"username\": \"u\", \"playername\": \"P\","
				+ " \"energy\": 5, \"max_energy\": 100, \"happiness\": 6, \"max_happiness\": 200, \"nerve\": 7, \"max_nerve\": 30,"
				+ " \"in_education\": true, \"travelling\": false, \"on_drugs\": true, \"on_boosters\": false, \"checksum\": \"c\","
				+ " \"messages\": [{\"id\": 9, \"message\": \"hi\"}], \"events\": []}");
		assertEquals("P", status.playername);
		assertEquals(100, status.max_energy);
		assertEquals(30, status.max_nerve);
		assertTrue(status.in_education && status.on_drugs && !status.travelling);
		assertEquals(9, status.messages.get(0).id);
		// An empty events array counts as zero.
		assertEquals(0, status.countAllEvents());
		// A reply without update_url gives an empty string, not null.
		assertEquals("", status.update_url);
	}

	@Test
	public void noChangeIsReportedApart() throws Exception {
		try {
			parse("{\"success\": true, \"nochange\": true}");
			// Reached only if parsing returns normally instead of throwing NoChangeException.
			fail();
		}
		catch (NoChangeException e) {
		}
	}

	@Test
	public void failuresCarryTheServersTextOrACause() throws Exception {
		RefreshFailedException refused = failure("{\"success\": false, \"error_text\": \"Account locked\"}");
		assertEquals("Account locked", refused.getMessage());
		// A refusal from the server carries no underlying exception.
		assertNull(refused.getOriginalException());

		RefreshFailedException notJson = failure("<html>Server down</html>");
		assertEquals(RefreshFailedException.COULD_NOT_CONNECT, notJson.getLocalCause());
		// An HTML page and an empty reply are both reported as COULD_NOT_CONNECT.
		assertEquals(RefreshFailedException.COULD_NOT_CONNECT, failure("").getLocalCause());

		// JSON that is cut off gives a "Could not parse" message and keeps the JSONException as
		// its cause.
		RefreshFailedException broken = failure("{\"success\": true, \"nochange\": false, \"username\": ");
		assertTrue(broken.getMessage().startsWith("Could not parse"));
		assertTrue(broken.getOriginalException() instanceof org.json.JSONException);
	}
}
