package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of an account context update.
 */
@Keep
public enum UpdateAccountContextResultStatus {
    /**
     * Only SUCCESS means the update went through; every other value is a failure.
     */
    SUCCESS,
    SERVER_ERROR_INVALID_TOKEN,
    SERVER_ERROR_UNEXPECTED_RESPONSE,
    SERVER_ERROR_PARSING_RESPONSE,
    SERVER_ERROR_CONNECTION_FAILURE,
    UNKNOWN_ERROR,
    ERROR_INVALID_PARAMETERS
}
