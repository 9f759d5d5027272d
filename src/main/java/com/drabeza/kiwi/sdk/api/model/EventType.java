package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Types of the events that the SDK and the app track.
 */
@Keep
public enum EventType {
    /** A new session started. */
    OPEN,
    /** A push message was received. */
    PUSH_RECEIVED
}
