package com.drabeza.kiwi.sdk.billing.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Server's answer to a subscription registration or restore.
 */
@KeepGettersSetters
public class RegisterSubscriptionResponse {

    /**
     * Either field is null when the body does not contain it; no default is set here.
     */
    private OperationStatus status;
    private Subscription subscription;

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
