package com.drabeza.kiwi.sdk.api.model.media;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of tracking a media: TRACKED when the session was attributed to it, INVALID when there was
 * no media to track.
 */
@Keep
public enum TrackMediaStatus {
    TRACKED,
    /**
     * There was no media, so the session is not attributed to any.
     */
    INVALID
}
