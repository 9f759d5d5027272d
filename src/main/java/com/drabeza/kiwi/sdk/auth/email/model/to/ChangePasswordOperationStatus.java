package com.drabeza.kiwi.sdk.auth.email.model.to;

/**
 * Change-password outcomes as the server sends them, by name.
 */
public enum ChangePasswordOperationStatus {
    SUCCESS,
    ERROR_INVALID_TOKEN,
    /**
     * Sent when the request carried no new password.
     */
    ERROR_MISSING_NEW_PASSWORD
}
