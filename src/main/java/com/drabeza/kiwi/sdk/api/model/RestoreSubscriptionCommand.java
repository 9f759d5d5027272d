package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * A receipt of a subscription bought earlier (another install or device), to be restored; it goes
 * through the same path as a registration.
 */
@Keep
public class RestoreSubscriptionCommand extends RegisterSubscriptionCommand {

    /**
     * Adds no fields or checks; it differs from its parent only in type.
     */
    public RestoreSubscriptionCommand(String receiptData, String transactionId, String sku,
                                      MonetizationPlatform subscriptionPlatform, String subscriptionType) {
        super(receiptData, transactionId, sku, subscriptionPlatform, subscriptionType);
    }
}
