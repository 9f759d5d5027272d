package com.drabeza.kiwi.sdk.api.model.auth.email;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a change-password request.
 */
@Keep
public enum ChangePasswordStatus {
    SUCCESS,
    SERVER_ERROR_INVALID_TOKEN,
    INVALID_PARAMETERS,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    /**
     * Returned when no account is signed in whose password could be changed.
     */
    ERROR_NOT_SIGNED_IN,
    UNKNOWN_ERROR
}
