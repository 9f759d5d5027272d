/*
 * Billing fallback: the asynchronous operations log and return a future from completed with a null
 * value, while the two synchronous getters log and return an empty set. Listener arguments are
 * never called, so register, restore, fetch and sync produce no callback.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiBillingManagement;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RegisterSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionCommand;
import com.drabeza.kiwi.sdk.api.model.RestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.SyncSubscriptionListener;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;

public class NullBillingManagement extends NullServiceBase implements KiwiBillingManagement {

    public NullBillingManagement() {
        super("KiwiBillingManagement");
    }

    @Override
    public Future<Void> register(final RegisterSubscriptionCommand registerSubscriptionCommand, final RegisterSubscriptionListener listener) {
        reportFailure("register");
        return completed(Void.class, null);
    }

    @Override
    public Future<Void> restore(final RestoreSubscriptionCommand restoreSubscriptionCommand, final RestoreSubscriptionListener listener) {
        reportFailure("restore");
        return completed(Void.class, null);
    }

    @Override
    public Set<UnregisteredSubscription> getUnregisteredSubscriptions() {
        reportFailure("getUnregisteredSubscriptions");
        // A new empty HashSet on each call lets callers iterate without a null check, and because
        // each set is fresh, anything a caller adds stays local to that caller.
        return new HashSet<>();
    }

    @Override
    public Set<Subscription> getLocalSubscriptions() {
        reportFailure("getLocalSubscriptions");
        // As above: empty rather than null, and a separate instance per call.
        return new HashSet<>();
    }

    @Override
    public Future<Void> fetchSubscriptions(final FetchSubscriptionsListener listener) {
        reportFailure("fetchSubscriptions");
        return completed(Void.class, null);
    }

    @Override
    public Future<Void> syncSubscription(final Subscription subscription, final SyncSubscriptionListener listener) {
        reportFailure("syncSubscription");
        return completed(Void.class, null);
    }
}
