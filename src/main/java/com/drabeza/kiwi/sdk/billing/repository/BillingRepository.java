package com.drabeza.kiwi.sdk.billing.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.api.model.UnregisteredPurchase;
import com.drabeza.kiwi.sdk.api.model.UnregisteredSubscription;
import com.drabeza.kiwi.sdk.util.JsonUtils;

import org.codehaus.jackson.type.TypeReference;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the receipts that wait for a final answer from the server, as JSON in the private
 * "kiwi_local_preferences" file. BillingManager and the sync handlers share it.
 */
public class BillingRepository {

    private final SharedPreferences preferences;

    /**
     * AccountStore uses the same file, but under other keys, so the two do not collide.
     */
    public BillingRepository(Context context) {
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    /**
     * @return a new mutable set; empty when nothing is stored
     */
    public Set<UnregisteredSubscription> getSubscriptions() {
        // The "[]" default makes a missing key read as an empty set.
        Set<UnregisteredSubscription> subscriptions = JsonUtils.readValue(
                preferences.getString(PreferenceKey.UNREGISTERED_SUBSCRIPTIONS.name(), "[]"),
                new TypeReference<HashSet<UnregisteredSubscription>>() {
                });
        // A null result from readValue also becomes an empty set, so callers never get null.
        return subscriptions != null ? subscriptions : new HashSet<UnregisteredSubscription>();
    }

    /**
     * Replaces the whole stored set. apply() updates memory at once and writes to disk later.
     */
    public void saveSubscriptions(Set<UnregisteredSubscription> subscriptions) {
        preferences.edit().putString(PreferenceKey.UNREGISTERED_SUBSCRIPTIONS.name(),
                JsonUtils.writeValueAsString(subscriptions)).apply();
    }

    /**
     * @return a new mutable set; empty when nothing is stored
     */
    public Set<UnregisteredPurchase> getPurchases() {
        Set<UnregisteredPurchase> purchases = JsonUtils.readValue(
                preferences.getString(PreferenceKey.UNREGISTERED_PURCHASES.name(), "[]"),
                new TypeReference<HashSet<UnregisteredPurchase>>() {
                });
        return purchases != null ? purchases : new HashSet<UnregisteredPurchase>();
    }

    public void savePurchases(Set<UnregisteredPurchase> purchases) {
        preferences.edit().putString(PreferenceKey.UNREGISTERED_PURCHASES.name(),
                JsonUtils.writeValueAsString(purchases)).apply();
    }

    /**
     * The constant's name() is the stored key.
     */
    public enum PreferenceKey {
        /**
         * Renaming a constant leaves the data stored under the old name unread.
         */
        UNREGISTERED_SUBSCRIPTIONS,
        UNREGISTERED_PURCHASES,
    }
}
