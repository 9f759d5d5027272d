package com.drabeza.kiwi.sdk.auth.email.model.to;

/**
 * Forgot-password outcomes as the server sends them, by name.
 */
public enum ForgotPasswordOperationStatus {
    REQUEST_ACCEPTED,
    /**
     * Sent when the request carried no e-mail.
     */
    ERROR_MISSING_EMAIL
}
