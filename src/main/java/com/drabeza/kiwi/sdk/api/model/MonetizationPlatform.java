package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Store that issued a receipt; its id is what the server is told.
 */
@Keep
public enum MonetizationPlatform {
    GOOGLE_PLAY("google_play");

    /**
     * Renaming the constant leaves the sent value unchanged; editing this string does not.
     */
    private final String id;

    MonetizationPlatform(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
