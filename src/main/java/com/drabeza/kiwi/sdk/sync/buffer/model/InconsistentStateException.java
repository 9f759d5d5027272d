package com.drabeza.kiwi.sdk.sync.buffer.model;

/**
 * A handler found data that contradict each other, e.g. a success without a readable body.
 */
public class InconsistentStateException extends Exception {

	/**
	 * Checked exception, so callers must handle it.
	 */
	public InconsistentStateException(String message) {
		super(message);
	}
}
