package com.drabeza.kiwi.sdk.util.http;

/**
 * The server could not be reached or did not answer the request.
 */
public class HttpRequestException extends Exception {

	/**
	 * Carries only a message; no cause is kept.
	 */
	public HttpRequestException(String message) {
		super(message);
	}
}
