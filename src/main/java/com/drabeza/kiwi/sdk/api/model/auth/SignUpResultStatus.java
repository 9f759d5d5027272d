package com.drabeza.kiwi.sdk.api.model.auth;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a sign-up.
 */
@Keep
public enum SignUpResultStatus {
    /**
     * Only SUCCESS means the account was created; every other value is a failure.
     */
    SUCCESS,
    SERVER_ERROR_INVALID_CREDENTIAL,
    SERVER_ERROR_CREDENTIAL_ALREADY_EXISTS,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    UNKNOWN_ERROR,
    INVALID_PARAMETERS
}
