package com.drabeza.kiwi.sdk.event.model;

/**
 * The stored events could not be read.
 */
public class EventRecoverException extends Exception {

    /**
     * The database error is kept as the cause, so the log shows why reading failed.
     */
    public EventRecoverException(String message, Throwable cause) {
        super(message, cause);
    }
}
