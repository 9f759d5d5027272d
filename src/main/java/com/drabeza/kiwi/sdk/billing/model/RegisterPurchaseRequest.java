package com.drabeza.kiwi.sdk.billing.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body sent to register a receipt, a purchase's or a subscription's.
 */
@KeepGettersSetters
public class RegisterPurchaseRequest {

    private String userId;
    private String appInstallId;
    private String sku;
    private String externalTransactionId;
    private String receiptData;
    /**
     * This is a boxed Long, so it stays null when not set instead of defaulting to 0.
     */
    private Long requesterLocalTime;

    public String getUserId() {
        return userId;
    }

    /**
     * Each with method sets one field and returns this, so a request is built in one chain. Fields
     * never set stay null.
     */
    public RegisterPurchaseRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public RegisterPurchaseRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public String getSku() {
        return sku;
    }

    public RegisterPurchaseRequest withSku(String sku) {
        this.sku = sku;
        return this;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public RegisterPurchaseRequest withExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
        return this;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public RegisterPurchaseRequest withReceiptData(String receiptData) {
        this.receiptData = receiptData;
        return this;
    }

    public Long getRequesterLocalTime() {
        return requesterLocalTime;
    }

    public RegisterPurchaseRequest withRequesterLocalTime(Long requesterLocalTime) {
        this.requesterLocalTime = requesterLocalTime;
        return this;
    }
}
