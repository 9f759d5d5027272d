package com.drabeza.kiwi.sdk.api.model.auth.email;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a resend-confirmation-email request.
 */
@Keep
public enum ReSendConfirmationEmailResultStatus {
    SUCCESS,
    INVALID_PARAMETERS,
    SERVER_ERROR_CREDENTIAL_NOT_FOUND,
    /**
     * The credential is already validated, so no confirmation e-mail is needed.
     */
    SERVER_ERROR_CREDENTIAL_ALREADY_VALIDATED,
    UNKNOWN_ERROR,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE
}
