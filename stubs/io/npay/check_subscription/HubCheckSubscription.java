package io.npay.check_subscription;

import org.json.JSONException;
import org.json.JSONObject;

/** Part of the stand-in for the NPay billing SDK (not served by any registry): only what the naranya Unity bridge calls. */
public class HubCheckSubscription {

	/** The status in a check response, or null when the text has none. */
	public static String getCurrentStatus(String response) {
		return read(response, "status");
	}

	/** The subscription id in a check response, or null when the text has none. */
	public static String getIdSubscription(String response) {
		return read(response, "id_subscription");
	}

	private static String read(String response, String key) {
		if (response == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(response);
			return json.has(key) ? json.getString(key) : null;
		} catch (JSONException e) {
			return null;
		}
	}
}
