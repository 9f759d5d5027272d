package com.drabeza.kiwi.sdk.billing.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;

/**
 * Called by SyncSubscriptionTask with the subscription the server returned, or on any failure.
 */
public interface SubscriptionSyncCallback {

    void handleSuccess(Subscription subscription);

    /**
     * No cause is given: parse errors, HTTP errors and thrown exceptions all end here.
     */
    void handleFailure();

}
