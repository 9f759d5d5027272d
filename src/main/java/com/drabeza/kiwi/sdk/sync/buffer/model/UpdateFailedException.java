package com.drabeza.kiwi.sdk.sync.buffer.model;

/**
 * Sending an update to the server failed.
 */
public class UpdateFailedException extends Exception {

	public UpdateFailedException(String message) {
		super(message);
	}
}
