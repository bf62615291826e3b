/*
 * Builds and sends the HTTP GET requests to the game's web server and turns the replies into
 * results or RefreshFailedException. Each request is authorised with the server's own time string.
 * getTimeString fetches that time first, and authorisation hashes the password hash together with
 * it, so getUserStatus and launchTorn each need a time from the caller. get opens every
 * connection, through the settings proxy when one is set, with connect and read timeouts. failure
 * tags each exception with a local cause code that callers can tell apart.
 */
package com.pelvania.citywatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Requests to the game's web server
 */
public class Comms {

	/**
	 * Put in front of the password before hashing in salted_sha512, so changing it changes every
	 * hash that method produces.
	 */
	private static String SALT = "citywatch";
	/**
	 * Twenty seconds, used as both the connect timeout and the read timeout of each connection.
	 */
	private static int TIMEOUT_MS = 20 * 1000;

	/**
	 * The server's current time, used with the password hash to authorise a request
	 */
	public static String getTimeString(CityWatch cw) throws RefreshFailedException {
		String time;
		BufferedReader reader = get(cw.getUrlGetTime(), cw);
		try {
			time = reader.readLine();
			reader.close();
		}
		catch (IOException e) {
			throw failure("Could not read the time from the server. Try again later.", e, RefreshFailedException.COULD_NOT_CONNECT);
		}
		// A missing or blank first line is reported as an invalid response rather than a
		// connection failure, so callers can tell a bad reply from no reply.
		if (time == null || time.trim().length() == 0) {
			throw failure("The server returned an empty time. Try again later.", null, RefreshFailedException.INVALID_RESPONSE);
		}
		// Surrounding whitespace is dropped, because the same string is both sent as the time
		// parameter and hashed into the authorisation.
		return time.trim();
	}

	public static String salted_sha512(String password) {
		return sha512(SALT + password);
	}

	/**
	 * Get the player's status; when the server reports no change since lastUserStatus, that
	 * status is returned with its time brought up to date
	 */
	public static UserStatus getUserStatus(String username, String time, String pwhash, CityWatch cw, UserStatus lastUserStatus) throws RefreshFailedException {
		String url = cw.getUrlGetInfo() + "?request=" + encode(CityWatch.REQUEST_GETUSERINFO) + "&" + authorisation(username, time, pwhash)
				+ "&version=" + encode(CityWatch.VERSION) + "&os=" + encode(CityWatch.os);
		// With the last checksum the server can answer that nothing changed; UserStatus then
		// throws NoChangeException, and the previous object is reused below.
		if (lastUserStatus != null) url += "&checksum=" + encode(lastUserStatus.checksum);
		if (CityWatch.DEBUG_ST) url += "&st=" + cw.getSt();

		BufferedReader reader = get(url, cw);
		try {
			return new UserStatus(reader, cw);
		}
		catch (NoChangeException e) {
			// The caller gets back the same UserStatus instance, with only its time refreshed.
			lastUserStatus.updateTime();
			return lastUserStatus;
		}
		finally {
			// Closing in finally releases the connection whether parsing succeeded, found no
			// change or threw. A close failure is ignored so it cannot replace the result or the
			// first exception.
			try {
				reader.close();
			}
			catch (IOException e) {}
		}
	}

	/**
	 * Open the game in the browser, logged in, at the page redirect (and item id) when given
	 */
	public static void launchTorn(String username, String time, String pwhash, String redirect, String id, CityWatch cw) throws RefreshFailedException {
		String url = cw.getUrlLaunch() + "?" + authorisation(username, time, pwhash);
		if (redirect != null) url += "&redirect=" + encode(redirect);
		if (id != null) url += "&id=" + encode(id);
		if (CityWatch.DEBUG_COMMS) System.out.println("Launch: " + url);
		try {
			cw.launchBrowser(new URI(url));
		}
		catch (URISyntaxException e) {
			throw failure("Could not make the address to open.", e, RefreshFailedException.INVALID_RESPONSE);
		}
	}

	private static String authorisation(String username, String time, String pwhash) {
		// The password hash itself is never sent, only the SHA-512 of it followed by the time, so
		// each hash is tied to one time string. The hex result holds only 0-9 and a-f and needs no
		// URL encoding.
		return "username=" + encode(username) + "&time=" + encode(time) + "&hash=" + sha512(pwhash + time);
	}

	/**
	 * Open a GET request, through the proxy set in the settings when its host is not empty
	 */
	private static BufferedReader get(String url, CityWatch cw) throws RefreshFailedException {
		if (CityWatch.DEBUG_COMMS) System.out.println("Request: " + url);
		Proxy proxy = Proxy.NO_PROXY;
		// A null or empty host means a direct connection, and the port setting is then not parsed
		// at all.
		if (cw.settings.proxyHost != null && cw.settings.proxyHost.length() > 0) {
			try {
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(cw.settings.proxyHost, Integer.parseInt(cw.settings.proxyPort.trim())));
			}
			catch (IllegalArgumentException e) {
				throw failure("The proxy port \"" + cw.settings.proxyPort + "\" is not a port number. Check Settings > Proxy.", e, RefreshFailedException.COULD_NOT_CONNECT);
			}
		}
		try {
			URLConnection connection = new URL(url).openConnection(proxy);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			return new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		}
		catch (UnknownHostException e) {
			throw failure("Could not find the server. Check your internet connection.", e, RefreshFailedException.PROBABLY_NO_NET_CONNECTION);
		}
		catch (IOException e) {
			throw failure("Could not connect to the server. Try again later.", e, RefreshFailedException.COULD_NOT_CONNECT);
		}
	}

	/**
	 * Returned rather than thrown, so callers write throw failure(...) and the compiler sees that
	 * the method ends there.
	 */
	private static RefreshFailedException failure(String message, Exception original, int cause) {
		RefreshFailedException e = new RefreshFailedException(message, original);
		e.setLocalCause(cause);
		return e;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lowercase hex SHA-512 of the UTF-8 text
	 */
	private static String sha512(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros, so each of the 64 digest bytes gives two digits and
				// the result is always 128 characters. For example 0x0a gives "0a", and a negative
				// byte such as -1 gives "ff".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
