package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * A purchase receipt the app received from the store, to be verified and registered.
 */
@Keep
public class RegisterPurchaseCommand {

    /**
     * All fields are final and set only in the constructor; none is checked for null.
     */
    private final String receiptData;
    private final String transactionId;
    private final String sku;
    private final MonetizationPlatform monetizationPlatform;

    /**
     * The first three parameters are all Strings, so swapping receipt, transaction id and sku
     * still compiles.
     */
    public RegisterPurchaseCommand(String receiptData, String transactionId, String sku,
                                   MonetizationPlatform monetizationPlatform) {
        this.receiptData = receiptData;
        this.transactionId = transactionId;
        this.sku = sku;
        this.monetizationPlatform = monetizationPlatform;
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

    public MonetizationPlatform getMonetizationPlatform() {
        return monetizationPlatform;
    }
}
