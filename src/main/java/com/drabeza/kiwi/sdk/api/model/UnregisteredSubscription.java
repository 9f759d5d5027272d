package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * A subscription receipt kept on the device until the server gives a final answer. Two are equal
 * when their transaction id and sku are, whenever they were requested.
 */
@Keep
@KeepGettersSetters
public class UnregisteredSubscription {

    private String receiptData;
    private String externalTransactionId;
    private String sku;
    /**
     * Not part of equals, so a later request for the same receipt matches the one already kept.
     */
    private long originalRequestTime;
    /**
     * Sent by its id as the subscription_platform query parameter; left out of the request when
     * null.
     */
    private MonetizationPlatform subscriptionPlatform;
    /**
     * Sent as the subscription_type query parameter; left out of the request when null.
     */
    private String subscriptionType;
    /**
     * When true, the task posts to the restore endpoint instead of the register one.
     */
    private boolean shouldBeRestored;

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * Builder-style setter: it changes this object and returns it, for chaining.
     */
    public UnregisteredSubscription withReceiptData(String receiptData) {
        this.receiptData = receiptData;
        return this;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public UnregisteredSubscription withExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
        return this;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public UnregisteredSubscription withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public long getOriginalRequestTime() {
        return originalRequestTime;
    }

    public void setOriginalRequestTime(long originalRequestTime) {
        this.originalRequestTime = originalRequestTime;
    }

    public UnregisteredSubscription withOriginalRequestTime(long originalRequestTime) {
        this.originalRequestTime = originalRequestTime;
        return this;
    }

    public MonetizationPlatform getSubscriptionPlatform() {
        return subscriptionPlatform;
    }

    public void setSubscriptionPlatform(MonetizationPlatform subscriptionPlatform) {
        this.subscriptionPlatform = subscriptionPlatform;
    }

    public UnregisteredSubscription withSubscriptionPlatform(MonetizationPlatform subscriptionPlatform) {
        this.subscriptionPlatform = subscriptionPlatform;
        return this;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public UnregisteredSubscription withSubscriptionType(String subscriptionType) {
        this.subscriptionType = subscriptionType;
        return this;
    }

    public boolean isShouldBeRestored() {
        return shouldBeRestored;
    }

    public void setShouldBeRestored(boolean shouldBeRestored) {
        this.shouldBeRestored = shouldBeRestored;
    }

    public UnregisteredSubscription withShouldBeRestored(boolean shouldBeRestored) {
        this.shouldBeRestored = shouldBeRestored;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnregisteredSubscription that = (UnregisteredSubscription) o;
        // Only the transaction id and sku count; shouldBeRestored, type and platform are ignored,
        // so a restore and a register of the same receipt are equal.
        return (externalTransactionId == null ? that.externalTransactionId == null
                : externalTransactionId.equals(that.externalTransactionId))
                && (sku == null ? that.sku == null : sku.equals(that.sku));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals; with both null the hash is 0.
        int result = externalTransactionId != null ? externalTransactionId.hashCode() : 0;
        return 31 * result + (sku != null ? sku.hashCode() : 0);
    }

}
