package com.drabeza.kiwi.sdk.util.http;

/**
 * The server answered with a status that is not successful.
 */
public class HttpStatusException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public HttpStatusException(String message) {
		super(message);
	}
}
