package com.drabeza.kiwi.sdk.auth.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;

/**
 * Body of a sign-up request; language is the device language, for the e-mails the server sends.
 */
@KeepGettersSetters
public class SignUpRequestBody {
    private String userId;
    private String appInstallId;
    private String credentialType;
    /**
     * Holds the map that was passed in, not a copy, so later changes to that map show in the body.
     */
    private Map<String, String> credentialValue;
    /**
     * Stays null when withLanguage is never called.
     */
    private String language;

    /**
     * Sets the field and returns this, so the body can be built in one expression.
     */
    public SignUpRequestBody withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SignUpRequestBody withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public SignUpRequestBody withCredentialType(String credentialType) {
        this.credentialType = credentialType;
        return this;
    }

    public SignUpRequestBody withCredentialValue(Map<String, String> credentialValue) {
        this.credentialValue = credentialValue;
        return this;
    }

    public SignUpRequestBody withLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public String getCredentialType() {
        return credentialType;
    }

    public Map<String, String> getCredentialValue() {
        return credentialValue;
    }

    public String getLanguage() {
        return language;
    }
}
