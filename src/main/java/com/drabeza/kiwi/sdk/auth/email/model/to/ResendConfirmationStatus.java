package com.drabeza.kiwi.sdk.auth.email.model.to;

/**
 * Resend-confirmation outcomes as the server sends them, by name.
 */
public enum ResendConfirmationStatus {
    SUCCESS,
    ERROR_MISSING_EMAIL,
    ERROR_CREDENTIAL_NOT_FOUND,
    ERROR_CREDENTIAL_ALREADY_VALIDATED,
    /**
     * For a failure the server reports without a more specific reason.
     */
    ERROR_UNKNOWN
}
