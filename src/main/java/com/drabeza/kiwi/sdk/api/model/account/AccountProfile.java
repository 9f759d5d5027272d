package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;
import java.util.Set;

/**
 * Profile of the signed-in account: its context (namespace to key/value map) and the subscriptions
 * linked with it.
 */
@Keep
@KeepGettersSetters
public class AccountProfile {

    private Map<String, Map<String, String>> context;
    /**
     * A set, so subscriptions equal by id, sku and status are kept once.
     */
    private Set<Subscription> subscriptions;

    public Map<String, Map<String, String>> getContext() {
        return context;
    }

    /**
     * Stores the given map itself, not a copy.
     */
    public void setContext(Map<String, Map<String, String>> context) {
        this.context = context;
    }

    public Set<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Set<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }
}
