/*
 * Implements KiwiServices without doing any work. Each method passes its own name to reportFailure
 * from NullServiceBase and returns CompletedFutures.completed with a null Void. Listeners passed
 * in are never invoked.
 */
package com.drabeza.kiwi.sdk.api.impl;

import com.drabeza.kiwi.sdk.api.KiwiServices;
import com.drabeza.kiwi.sdk.api.model.DiscoverGeolocationListener;
import com.drabeza.kiwi.sdk.api.model.RetrieveDateTimeListener;
import com.drabeza.kiwi.sdk.util.CompletedFutures;

import java.util.concurrent.Future;

/**
 * Operations are not available here; each call is reported as unsupported.
 */
public class NullServices extends NullServiceBase implements KiwiServices {

    public NullServices() {
        // The name given to the base class identifies this service in what reportFailure reports.
        super("KiwiServices");
    }

    @Override
    public Future<Void> discoverCurrentCountry(DiscoverGeolocationListener discoverGeolocationListener) {
        reportFailure("discoverCurrentCountry");
        // The listener is dropped, so callers that wait only for a callback get none.
        return CompletedFutures.completed(Void.class, null);
    }

    @Override
    public Future<Void> discoverCountry(String targetIp, DiscoverGeolocationListener discoverGeolocationListener) {
        reportFailure("discoverCountry");
        return CompletedFutures.completed(Void.class, null);
    }

    @Override
    public Future<Void> retrieveDateTime(RetrieveDateTimeListener listener) {
        reportFailure("retrieveDateTime");
        return CompletedFutures.completed(Void.class, null);
    }
}
