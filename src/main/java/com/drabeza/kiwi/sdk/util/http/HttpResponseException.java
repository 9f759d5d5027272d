package com.drabeza.kiwi.sdk.util.http;

/**
 * The server's response could not be read.
 */
public class HttpResponseException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public HttpResponseException(String message) {
		super(message);
	}
}
