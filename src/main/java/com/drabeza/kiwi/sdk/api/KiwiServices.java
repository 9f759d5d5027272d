package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.RetrieveDateTimeListener;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * This interface is the entry point for the general services available in the KiwiSDK.
 */
@Keep
public interface KiwiServices {

    /**
     * Discovers the country of the device's current address.
     *
     * @param listener receives the country
     * @return a future of the operation
     */
    Future<Void> discoverCurrentCountry(DiscoverGeolocationListener listener);

    /**
     * Discovers the country of the given address.
     *
     * @param ipAddress the address to look up
     * @param listener  receives the country
     * @return a future of the operation
     */
    Future<Void> discoverCountry(String ipAddress, DiscoverGeolocationListener listener);

    /**
     * Retrieves the server's date and time.
     *
     * @param listener receives the date and time
     * @return a future of the operation
     */
    Future<Void> retrieveDateTime(RetrieveDateTimeListener listener);

}
