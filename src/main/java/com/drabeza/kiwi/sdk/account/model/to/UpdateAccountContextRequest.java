package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;

/**
 * Body of an account context update.
 */
@KeepGettersSetters
public class UpdateAccountContextRequest {
    private String appInstallId;
    private String userId;
    /**
     * Outer key groups the inner string pairs; both levels may be empty.
     */
    private Map<String, Map<String, String>> context;

    public UpdateAccountContextRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public UpdateAccountContextRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * The map is kept as given, not copied, so changes the caller makes afterwards appear in the
     * body.
     */
    public UpdateAccountContextRequest withContext(Map<String, Map<String, String>> context) {
        this.context = context;
        return this;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Map<String, String>> getContext() {
        return context;
    }
}
