package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of a request to link a subscription with the signed-in account.
 */
@KeepGettersSetters
public class LinkSubscriptionRequest {
    /**
     * Boxed Long, so an unset id stays null rather than 0.
     */
    private Long subscriptionId;
    private String appInstallId;
    private String userId;

    /**
     * Returns this for chaining; calling a with-method twice keeps only the last value.
     */
    public LinkSubscriptionRequest withSubscriptionId(Long subscriptionId) {
        this.subscriptionId = subscriptionId;
        return this;
    }

    public LinkSubscriptionRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public LinkSubscriptionRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Long getSubscriptionId() {
        return subscriptionId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }
}
