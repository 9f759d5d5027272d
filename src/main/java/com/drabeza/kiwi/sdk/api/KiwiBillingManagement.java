package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Set;
import java.util.concurrent.Future;

/**
 * This interface is the entry point for all subscription operations available in the KiwiSDK.
 */
@Keep
public interface KiwiBillingManagement {

    /**
     * Registers a subscription receipt on KiwiSDK remote API; it is kept locally until the server
     * gives a final answer.
     *
     * @param command the receipt
     * @param listener the callback listener for the result
     * @return future
     */
    Future<Void> register(RegisterSubscriptionCommand command, RegisterSubscriptionListener listener);

    /**
     * Restores a subscription bought earlier.
     *
     * @param command the receipt
     * @param listener the callback listener for the result
     * @return future
     */
    Future<Void> restore(RestoreSubscriptionCommand command, RestoreSubscriptionListener listener);

    /**
     * @return the receipts still waiting for a final answer from the server
     */
    Set<UnregisteredSubscription> getUnregisteredSubscriptions();

    /**
     * @return the subscriptions last fetched from the user's profile
     */
    Set<Subscription> getLocalSubscriptions();

    /**
     * Requests the user's subscriptions to KiwiSDK remote API and stores them locally.
     *
     * @param listener the callback listener for the result
     * @return future
     */
    Future<Void> fetchSubscriptions(FetchSubscriptionsListener listener);

    /**
     * Requests the current state of a subscription to KiwiSDK remote API.
     *
     * @param subscription a subscription with its id
     * @param listener the callback listener for the result
     * @return future
     */
    Future<Void> syncSubscription(Subscription subscription, SyncSubscriptionListener listener);

}
