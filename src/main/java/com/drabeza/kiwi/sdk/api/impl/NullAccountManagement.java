/*
 * Stands in for the account service with empty answers: each fetch and retrieve method hands
 * CompletedFutures.completed the result type and a null value. No method here calls reportFailure,
 * so the only log line is the creation message from NullServiceBase. Listener arguments are never
 * called. Generic result types go through the two TypeToken fields because a type like
 * Set<Subscription> has no class literal.
 */
package com.drabeza.kiwi.sdk.api.impl;

import static com.drabeza.kiwi.sdk.util.CompletedFutures.completed;

import com.drabeza.kiwi.sdk.api.KiwiAccountManagement;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountContextListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountProfileListener;
import com.drabeza.kiwi.sdk.api.model.account.FetchAccountSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.account.LinkSubscriptionWithAccountResultStatus;
import com.drabeza.kiwi.sdk.api.model.account.UpdateAccountContextResultStatus;
import com.drabeza.kiwi.sdk.util.TypeToken;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

public class NullAccountManagement extends
        NullServiceBase implements KiwiAccountManagement {
    public NullAccountManagement() {
        super("KiwiAccountManagement");
    }

    @Override
    public Future<Void> fetchAccountProfile(
            FetchAccountProfileListener fetchAccountProfileListener) {
        return completed(Void.class, null);
    }

    @Override
    public Future<AccountProfile> retrieveLocalAccountProfile() {
        return completed(AccountProfile.class, null);
    }

    @Override
    public Future<Void> fetchAccountSubscriptions(
            FetchAccountSubscriptionsListener fetchAccountSubscriptionsListener) {
        return completed(Void.class, null);
    }

    /**
     * The empty braces make an anonymous subclass, so the full generic type Set<Subscription>
     * stays recorded in its superclass signature; Set.class alone would lose the element type.
     */
    private TypeToken<Set<Subscription>> subscriptionsType = new TypeToken<Set<Subscription>>() {
    };

    @Override
    public Future<Set<Subscription>> retrieveLocalAccountSubscriptions() {
        return completed(subscriptionsType, null);
    }

    @Override
    public Future<Void> fetchAccountContext(
            FetchAccountContextListener fetchAccountContextListener) {
        return completed(Void.class, null);
    }

    /**
     * The same anonymous-subclass form for the nested map type, whose shape matches the context
     * taken by updateAccountContext.
     */
    private TypeToken<Map<String, Map<String, String>>> contextType = new TypeToken<Map<String, Map<String, String>>>() {
    };

    @Override
    public Future<Map<String, Map<String, String>>> retrieveLocalAccountContext() {
        return completed(contextType, null);
    }

    @Override
    public Future<UpdateAccountContextResultStatus> updateAccountContext(
            final Map<String, Map<String, String>> context) {
        // The context argument is ignored and nothing is stored, so a later
        // retrieveLocalAccountContext still yields null.
        return completed(UpdateAccountContextResultStatus.class, null);
    }

    @Override
    public Future<LinkSubscriptionWithAccountResultStatus> linkSubscriptionWithAccount(
            final Long subscriptionId) {
        return completed(LinkSubscriptionWithAccountResultStatus.class, null);
    }
}
