package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the country of a geolocation lookup.
 */
@Keep
public interface DiscoverGeolocationListener {

    void onSuccess(String countryCode);

    /**
     * Carries no cause, so every kind of failure looks the same.
     */
    void onError();

}
