package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of an account profile fetch.
 */
@KeepGettersSetters
public class AccountProfileRequest {
    private String appInstallId;
    private String userId;

    /**
     * Each with-method returns this so a request builds in one chain; any field never set stays
     * null.
     */
    public AccountProfileRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public AccountProfileRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }
}
