package com.drabeza.kiwi.sdk.billing.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;

/**
 * Called by RegisterSubscriptionTask: handleSuccess for a final answer (REGISTERED, RESTORED or
 * INVALID_SUBSCRIPTION), handleFailure for anything to retry.
 */
public interface SubscriptionRegistrationCallback {

    void handleSuccess(Subscription subscription, OperationStatus status);

    /**
     * Only the status comes back, which may be UNKNOWN; no subscription is passed.
     */
    void handleFailure(OperationStatus status);

}
