package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Set;

/**
 * The user of this app install, as the app sees it.
 */
@Keep
@KeepGettersSetters
public class UserInfo {

    private String userId;
    private String appInstallId;
    private String deviceLanguage;
    /**
     * Boxed, so it can be null when no scenario id was set.
     */
    private Long scenarioId;
    /**
     * The set passed to setTags is stored and returned as is, with no copy; changes made through
     * it show in this object.
     */
    private Set<String> tags;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public void setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public Long getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
    }

    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "UserInfo [userId=" + userId + ", appInstallId=" + appInstallId + ", deviceLanguage=" + deviceLanguage
                + ", scenarioId=" + scenarioId + ", tags=" + tags + "]";
    }
}
