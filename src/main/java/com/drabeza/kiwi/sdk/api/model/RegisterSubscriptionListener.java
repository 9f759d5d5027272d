package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Hears the outcome of a subscription registration. While processing, the receipt stays stored and
 * is sent again by the sync buffer.
 */
@Keep
public interface RegisterSubscriptionListener {

    void onRegisteredSubscription(Subscription subscription);

    void onRestoredSubscription(Subscription subscription);

    void onInvalidSubscription(Subscription subscription);

    void onProcessingSubscription();

    /**
     * Takes no message, unlike the purchase listener's onError(String).
     */
    void onError();

}
