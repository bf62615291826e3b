/*
 * Parses a single JSON line from the server into public status fields, message and event lists, a
 * checksum, and the local time of the refresh. The constructor either fills every field or throws.
 * It throws NoChangeException when the server reports no change. It throws RefreshFailedException
 * for read errors, non-JSON replies, server-reported errors and parse errors. When an update URL
 * is present, it asks the CityWatch instance to update, but only after parsing succeeds. The
 * remaining methods format the parsed values as a tooltip and report list sizes.
 */
package com.pelvania.citywatch;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatus {

	public String username, playername;
	public int energy, max_energy;
	public int happiness, max_happiness;
	public int nerve, max_nerve;
	public boolean in_education, travelling, on_drugs, on_boosters;
	public ArrayList<Message> messages;
	public ArrayList<Event> events;
	public String checksum;
	public String update_url;
	public String localTime;

	public UserStatus(BufferedReader rd, CityWatch cw) throws RefreshFailedException, NoChangeException {

		String jsonLine, error_text = "";
		
		try {
			// Only the first line of the reader is read. Anything after it is ignored.
			jsonLine = rd.readLine();
			if (CityWatch.DEBUG_COMMS) System.out.println("Received Response: "+jsonLine);
		} catch (IOException e) {
			RefreshFailedException ex = new RefreshFailedException("Empty message received from server. Try again later.", e);
			ex.setLocalCause(RefreshFailedException.COULD_NOT_CONNECT);
			throw ex;
		}
		
		//The server did not return proper json data so we assume a network error or the server is down
		if ((jsonLine != null) && (jsonLine != "")  && (jsonLine.startsWith("{"))) {
			try {
				JSONObject jsonObject = new JSONObject(jsonLine);

				// A missing "success" key throws JSONException, which the catch below turns into
				// the generic parse-failure message.
				if (jsonObject.getBoolean("success")) {
					localTime = getTime();

					boolean nochange = jsonObject.getBoolean("nochange");

					// This is thrown before any status field is set, so no partly filled object
					// escapes. The exception carries the refresh time.
					if (nochange) {
						throw new NoChangeException(localTime);
					}

					// The update URL is optional. Normalising it to an empty string lets the
					// length check below decide whether to update.
					if (jsonObject.has("update_url")) {
						update_url = jsonObject.getString("update_url");
					} else {
						update_url = "";
					}	
					
					username = jsonObject.getString("username");
					playername = jsonObject.getString("playername");

					energy = jsonObject.getInt("energy");
					max_energy = jsonObject.getInt("max_energy");

					happiness = jsonObject.getInt("happiness");
					max_happiness = jsonObject.getInt("max_happiness");

					nerve = jsonObject.getInt("nerve");
					max_nerve = jsonObject.getInt("max_nerve");

					in_education = jsonObject.getBoolean("in_education");
					travelling = jsonObject.getBoolean("travelling");
					on_drugs = jsonObject.getBoolean("on_drugs");
					on_boosters = jsonObject.getBoolean("on_boosters");
					
					checksum = jsonObject.getString("checksum");

					messages = new ArrayList<Message>();

					JSONArray messages_array = jsonObject.getJSONArray("messages");
					for(int i=0; i < messages_array.length(); i++) {
						JSONObject message_object = messages_array.getJSONObject(i);
						Message message = new Message();
						message.id = message_object.getLong("id");
						message.message = message_object.getString("message");
						messages.add(message);
					}

					events = new ArrayList<Event>();

					JSONArray events_array = jsonObject.getJSONArray("events");
					for(int i=0; i < events_array.length(); i++) {
						JSONObject event_object = events_array.getJSONObject(i);
						Event event = new Event();
						event.id = event_object.getLong("id");
						event.event = event_object.getString("event");
						events.add(event);
					}

					// The update is requested only after every field has parsed, so a malformed
					// reply never triggers it.
					if (update_url.length() > 0) {
						cw.doAppUpdate(update_url);
					}
					
				} else {
					// A reply with success false but no error_text throws JSONException and ends
					// up with the generic parse message. Otherwise the server's own text is used
					// and the exception is not wrapped, because it is not a JSONException.
					error_text = jsonObject.getString("error_text");
					throw new RefreshFailedException(error_text, null);
				}
			} catch(JSONException e) {
				throw new RefreshFailedException("Could not parse message received from server. Try again later.",e);
			}
			
		} else {
			RefreshFailedException ex = new RefreshFailedException("The server returned an invalid response. Try again later.", null);
			ex.setLocalCause(RefreshFailedException.COULD_NOT_CONNECT);
			throw ex;
		}
	}

	/**
	 * Produces seven newline-separated lines, for example "Energy: 40/100" first and "On Booster:
	 * No" last, with no trailing newline.
	 */
	public String getToolTip() {
		String text = "";
		text += "Energy: "+energy+"/"+max_energy+"\n";
		text += "Happiness: "+happiness+"/"+max_happiness+"\n";
		text += "Nerve: "+nerve+"/"+max_nerve+"\n";
		text += "In Education: "+yesno(in_education)+"\n";
		text += "Travelling: "+yesno(travelling)+"\n";
		text += "On Drugs: "+yesno(on_drugs)+"\n";
		text += "On Booster: "+yesno(on_boosters);
		return text;
	}
	
	private String yesno(boolean bool) {
		if (bool) {
			return "Yes";
		} else {
			return "No";
		}
	}
	
	/**
	 * Formats the current local time on a 24-hour clock, for example 14:05:09.
	 */
	private String getTime() {
		DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	public void updateTime() {
		localTime = getTime();
	}
	
	/**
	 * These counts are the sizes of the lists built in the constructor and include every item the
	 * server sent in this reply.
	 */
	public int countNewMessages() {
		return messages.size();
	}

	public int countNewEvents() {
		return events.size();
	}
	
	public int countAllMessages() {
		return messages.size();
	}

	public int countAllEvents() {
		return events.size();
	}
	
}
