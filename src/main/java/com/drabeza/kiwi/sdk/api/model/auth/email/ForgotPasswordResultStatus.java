package com.drabeza.kiwi.sdk.api.model.auth.email;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a forgot-password request.
 */
@Keep
public enum ForgotPasswordResultStatus {
    SUCCESS,
    INVALID_PARAMETERS,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    /**
     * For a failure that none of the other values describes.
     */
    UNKNOWN_ERROR
}
