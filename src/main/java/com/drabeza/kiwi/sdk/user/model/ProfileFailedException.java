package com.drabeza.kiwi.sdk.user.model;

/**
 * The profile could not be fetched or read.
 */
public class ProfileFailedException extends Exception {

	/**
	 * Carries only a message, so no underlying cause is chained.
	 */
	public ProfileFailedException(String message) {
		super(message);
	}
}
