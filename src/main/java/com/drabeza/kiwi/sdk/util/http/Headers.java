package com.drabeza.kiwi.sdk.util.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers. A null value leaves its header out.
 */
public class Headers {

	static final String APPLICATION_KEY = "X-Application-Key";
	static final String AUTH_TOKEN = "X-Auth-Token";

	/**
	 * Insertion order is the order the headers are set on the connection. Setting a header twice
	 * keeps the last value.
	 */
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	private Headers() {
	}

	public static Headers create() {
		return new Headers();
	}

	public Headers withApplicationKey(String applicationKey) {
		return with(APPLICATION_KEY, applicationKey);
	}

	/**
	 * Package-private, so only the http package attaches the auth token.
	 */
	Headers withAuthToken(String token) {
		return with(AUTH_TOKEN, token);
	}

	Map<String, String> values() {
		return values;
	}

	private Headers with(String name, String value) {
		if (value != null) {
			values.put(name, value);
		}
		return this;
	}
}
