package com.drabeza.kiwi.sdk.feedback.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.List;
import java.util.Map;

/**
 * A tracked feedback with the device and app details of the moment it was given, kept in the
 * repository until it is sent.
 */
@Keep
@KeepGettersSetters
public class FeedbackInfo {
    /**
     * These property names are the JSON keys of the pending list in the preferences file. Renaming
     * one changes how feedbacks already stored read back, and how they match in
     * deletePendingFeedbacks.
     */
    private Boolean like;
    private Integer recommend;
    /**
     * Email, extra info, need-response and external product ids are never set by FeedbackStore.
     */
    private String email;
    private String comment;
    private Map<String, String> extraInfo;
    private Boolean needResponse;
    /**
     * This field and the device fields below are read from DeviceInformation when the feedback is
     * stored.
     */
    private Long scenarioId;
    private String systemVersion;
    private String appVersion;
    private String sdkVersion;
    private String deviceModel;
    private String deviceManufacturer;
    private String deviceCountry;
    private String deviceLanguage;
    private String deviceMsisdn;
    private String deviceCarrier;
    /**
     * Whether a subscription was active when the feedback was stored, not when it is sent.
     */
    private Boolean isSubscribed;
    private List<String> externalProductIds;
    /**
     * Wall-clock milliseconds at the moment the feedback was stored.
     */
    private Long feedbackTime;

    public Boolean getLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Boolean getNeedResponse() {
        return needResponse;
    }

    public void setNeedResponse(Boolean needResponse) {
        this.needResponse = needResponse;
    }

    public Long getScenarioId() {
        return scenarioId;
    }

    public void setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public void setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public void setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
    }

    public String getDeviceMsisdn() {
        return deviceMsisdn;
    }

    public void setDeviceMsisdn(String deviceMsisdn) {
        this.deviceMsisdn = deviceMsisdn;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public void setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public List<String> getExternalProductIds() {
        return externalProductIds;
    }

    public void setExternalProductIds(List<String> externalProductIds) {
        this.externalProductIds = externalProductIds;
    }

    public Long getFeedbackTime() {
        return feedbackTime;
    }

    public void setFeedbackTime(Long feedbackTime) {
        this.feedbackTime = feedbackTime;
    }

    /**
     * Only the time, ratings, email and comment go into the text, so the logged form leaves out
     * the device details.
     */
    @Override
    public String toString() {
        return "FeedbackInfo[feedbackTime=" + feedbackTime + ", like=" + like + ", recommend=" + recommend
                + ", email=" + email + ", comment=" + comment + "]";
    }
}
