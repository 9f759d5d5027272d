package com.drabeza.kiwi.sdk.billing.model;

/**
 * Server's answer to a subscription registration or restore. UNKNOWN stands for any answer that is
 * not final.
 */
public enum OperationStatus {
    REGISTERED,
    RESTORED,
    INVALID_SUBSCRIPTION,
    /**
     * Any status not listed above maps here, so it is never final.
     */
    UNKNOWN
}
