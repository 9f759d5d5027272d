package com.drabeza.kiwi.sdk.sync.buffer.model;

/**
 * Sending an update to the server failed.
 */
public class UpdateFailedException extends Exception {
}
