package com.drabeza.kiwi.sdk.billing.model;

/**
 * Whether a receipt is registered as new or restored.
 */
public enum BillingOperation {
    /**
     * Only these two operations exist; there is no neutral default value.
     */
    REGISTER,
    RESTORE
}
