package com.drabeza.kiwi.sdk.api.model.auth;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a token refresh.
 */
@Keep
public enum RefreshTokenResultStatus {
    SUCCESS,
    /**
     * The server answered but refused the refresh.
     */
    SERVER_REJECTED_REQUEST,
    UNKNOWN_ERROR,
    NOT_LOGGED_IN
}
