package com.drabeza.kiwi.sdk.newsletter.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

/**
 * Body of the newsletter subscribe request; the setters return this so a request is built in one
 * chain.
 */
@Keep
@KeepClassMemberNames
public class NewsletterSubscribeRequest {
    private String deviceId;
    private String userId;
    private String email;

    public String getDeviceId() {
        return deviceId;
    }

    public NewsletterSubscribeRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public NewsletterSubscribeRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public NewsletterSubscribeRequest setEmail(String email) {
        this.email = email;
        return this;
    }
}
