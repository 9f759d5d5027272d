package com.drabeza.kiwi.sdk.sync.buffer.model;

/**
 * A handler could not complete its action.
 */
public class SyncHandlerException extends Exception {

	/**
	 * Checked exception, so callers must handle it.
	 */
	public SyncHandlerException(String message) {
		super(message);
	}
}
