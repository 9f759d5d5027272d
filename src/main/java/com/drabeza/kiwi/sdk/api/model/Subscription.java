package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * A subscription registered on the server, as it arrives in the user's profile and in the answers
 * of register, restore and sync.
 */
@Keep
@KeepGettersSetters
public class Subscription {

    private Long id;
    private String sku;
    private SubscriptionStatus subscriptionStatus;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Subscription that = (Subscription) o;
        // Equal only when id, sku and status all match, a null matching only a null; the status is
        // an enum, so == is enough.
        return (id == null ? that.id == null : id.equals(that.id))
                && (sku == null ? that.sku == null : sku.equals(that.sku))
                && subscriptionStatus == that.subscriptionStatus;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, a null counting as 0. For id 1 with a null sku and
        // status: 1, then 31, then 961.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (sku != null ? sku.hashCode() : 0);
        result = 31 * result + (subscriptionStatus != null ? subscriptionStatus.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Subscription{id=" + id + ", sku=" + sku + ", subscriptionStatus=" + subscriptionStatus + "}";
    }
}
