package com.drabeza.kiwi.sdk.api.model.auth;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a logout, which is local only.
 */
@Keep
public enum LogoutResultStatus {
    SUCCESS,
    /**
     * Returned when there was no sign-in to end.
     */
    NOT_LOGGED_IN,
    UNKNOWN_ERROR
}
