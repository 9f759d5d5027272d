package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * A purchase receipt kept on the device until the server gives a final answer. Two are equal when
 * their transaction id and sku are, whenever they were requested.
 */
@Keep
@KeepGettersSetters
public class UnregisteredPurchase {

    private String receiptData;
    private String externalTransactionId;
    private String sku;
    /**
     * Not part of equals, so a later request for the same receipt matches the one already kept.
     */
    private long originalRequestTime;
    private MonetizationPlatform monetizationPlatform;

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    /**
     * Builder-style setter: it changes this object and returns it, so a purchase can be built in
     * one expression.
     */
    public UnregisteredPurchase withReceiptData(String receiptData) {
        this.receiptData = receiptData;
        return this;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public UnregisteredPurchase withExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
        return this;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public UnregisteredPurchase withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public long getOriginalRequestTime() {
        return originalRequestTime;
    }

    public void setOriginalRequestTime(long originalRequestTime) {
        this.originalRequestTime = originalRequestTime;
    }

    public UnregisteredPurchase withOriginalRequestTime(long originalRequestTime) {
        this.originalRequestTime = originalRequestTime;
        return this;
    }

    public MonetizationPlatform getMonetizationPlatform() {
        return monetizationPlatform;
    }

    public void setMonetizationPlatform(MonetizationPlatform monetizationPlatform) {
        this.monetizationPlatform = monetizationPlatform;
    }

    public UnregisteredPurchase withMonetizationPlatform(MonetizationPlatform monetizationPlatform) {
        this.monetizationPlatform = monetizationPlatform;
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
        UnregisteredPurchase that = (UnregisteredPurchase) o;
        // Only the transaction id and sku count, a null matching only a null; receipt data,
        // request time and platform may differ between equal purchases.
        return (externalTransactionId == null ? that.externalTransactionId == null
                : externalTransactionId.equals(that.externalTransactionId))
                && (sku == null ? that.sku == null : sku.equals(that.sku));
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so a set or map keeps one entry per transaction id
        // and sku. With both null the hash is 0.
        int result = externalTransactionId != null ? externalTransactionId.hashCode() : 0;
        return 31 * result + (sku != null ? sku.hashCode() : 0);
    }

}
