package com.drabeza.kiwi.sdk.push.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.util.JsonUtils;

import org.codehaus.jackson.type.TypeReference;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records the publication ids of the push messages received, in the private
 * "kiwi_push_preferences" file, so that a publication delivered twice is processed once.
 */
public class PublicationRepository {

	/** Each push builds its own repository, so one lock guards the read-modify-write of all of them. */
	private static final Object LOCK = new Object();
	private static final String RECEIVED_PUBLICATIONS = "RECEIVED_PUBLICATIONS";

	private final SharedPreferences preferences;

	public PublicationRepository(Context context) {
		this.preferences = context.getSharedPreferences("kiwi_push_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * @return true, and records the id, when this publication was not received before
	 */
	public boolean isNew(String publicationId) {
		synchronized (LOCK) {
			Set<String> received = JsonUtils.readValue(preferences.getString(RECEIVED_PUBLICATIONS, null),
					new TypeReference<LinkedHashSet<String>>() {});
			if (received == null) {
				received = new LinkedHashSet<String>();
			}
			if (!received.add(publicationId)) {
				return false;
			}
			preferences.edit().putString(RECEIVED_PUBLICATIONS, JsonUtils.writeValueAsString(received)).commit();
			return true;
		}
	}
}
