package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * A subscription receipt the app received from the store, to be verified and registered.
 */
@Keep
public class RegisterSubscriptionCommand {

    /**
     * Immutable: every field is final and set only in the constructor.
     */
    private final String receiptData;
    private final String transactionId;
    private final String sku;
    private final MonetizationPlatform subscriptionPlatform;
    /**
     * A free String passed through without any check.
     */
    private final String subscriptionType;

    /**
     * Four String parameters surround the platform, so swapping any two of them still compiles.
     */
    public RegisterSubscriptionCommand(String receiptData, String transactionId, String sku,
                                       MonetizationPlatform subscriptionPlatform, String subscriptionType) {
        this.receiptData = receiptData;
        this.transactionId = transactionId;
        this.sku = sku;
        this.subscriptionPlatform = subscriptionPlatform;
        this.subscriptionType = subscriptionType;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSku() {
        return sku;
    }

    public MonetizationPlatform getSubscriptionPlatform() {
        return subscriptionPlatform;
    }

    public String getSubscriptionType() {
        return subscriptionType;
    }
}
