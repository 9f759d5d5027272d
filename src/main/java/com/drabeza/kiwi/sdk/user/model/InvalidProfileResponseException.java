package com.drabeza.kiwi.sdk.user.model;

/**
 * The server answered the profile request, but its body could not be read.
 */
public class InvalidProfileResponseException extends Exception {

	/**
	 * Caught inside parseProfile and rethrown as ProfileFailedException with only its message.
	 */
	public InvalidProfileResponseException(String message) {
		super(message);
	}
}
