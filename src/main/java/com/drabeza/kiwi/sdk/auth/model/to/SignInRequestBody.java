package com.drabeza.kiwi.sdk.auth.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;

/**
 * Body of a sign-in request; remember asks the server to keep the sign-in.
 */
@KeepGettersSetters
public class SignInRequestBody {
    private String userId;
    private String appInstallId;
    private String credentialType;
    /**
     * Holds the map that was passed in, not a copy, so later changes to that map show in the body.
     */
    private Map<String, String> credentialValue;
    /**
     * Boxed, so it stays null when withRemember is never called.
     */
    private Boolean remember;

    /**
     * Sets the field and returns this, so the body can be built in one expression.
     */
    public SignInRequestBody withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public SignInRequestBody withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public SignInRequestBody withCredentialType(String credentialType) {
        this.credentialType = credentialType;
        return this;
    }

    public SignInRequestBody withCredentialValue(Map<String, String> credentialValue) {
        this.credentialValue = credentialValue;
        return this;
    }

    public SignInRequestBody withRemember(Boolean remember) {
        this.remember = remember;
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

    public Boolean getRemember() {
        return remember;
    }
}
