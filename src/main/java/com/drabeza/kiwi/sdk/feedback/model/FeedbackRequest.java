package com.drabeza.kiwi.sdk.feedback.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepClassMemberNames;

import java.util.List;
import java.util.Map;

/**
 * Body of the feedback register request; the setters return this so a request is built in one
 * chain.
 */
@Keep
@KeepClassMemberNames
public class FeedbackRequest {
    /**
     * The Avro schema is built by reflection from these fields, with their names and types.
     * Renaming a field, or changing its type, changes the schema embedded in every request.
     */
    private String userId;
    private String deviceId;
    /**
     * Boxed types keep each field nullable in the schema; a primitive would get no null branch
     * under AllowNull.
     */
    private Boolean like;
    private Integer recommend;
    private String email;
    private String comment;
    /**
     * Written as an Avro map of strings; a null map takes the null branch.
     */
    private Map<String, String> extraInfo;
    private Boolean needResponse;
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
    private Boolean isSubscribed;
    /**
     * Has no counterpart in FeedbackInfo.
     */
    private String appInstallId;
    /**
     * Written as an Avro array of strings.
     */
    private List<String> externalProductIds;
    /**
     * Wall-clock milliseconds when the feedback was stored.
     */
    private Long feedbackTime;

    public String getUserId() {
        return userId;
    }

    public FeedbackRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public FeedbackRequest setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Boolean getLike() {
        return like;
    }

    public FeedbackRequest setLike(Boolean like) {
        this.like = like;
        return this;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public FeedbackRequest setRecommend(Integer recommend) {
        this.recommend = recommend;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public FeedbackRequest setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public FeedbackRequest setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public FeedbackRequest setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Boolean getNeedResponse() {
        return needResponse;
    }

    public FeedbackRequest setNeedResponse(Boolean needResponse) {
        this.needResponse = needResponse;
        return this;
    }

    public Long getScenarioId() {
        return scenarioId;
    }

    public FeedbackRequest setScenarioId(Long scenarioId) {
        this.scenarioId = scenarioId;
        return this;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public FeedbackRequest setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public FeedbackRequest setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public FeedbackRequest setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public FeedbackRequest setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public FeedbackRequest setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
        return this;
    }

    public String getDeviceCountry() {
        return deviceCountry;
    }

    public FeedbackRequest setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
        return this;
    }

    public String getDeviceLanguage() {
        return deviceLanguage;
    }

    public FeedbackRequest setDeviceLanguage(String deviceLanguage) {
        this.deviceLanguage = deviceLanguage;
        return this;
    }

    public String getDeviceMsisdn() {
        return deviceMsisdn;
    }

    public FeedbackRequest setDeviceMsisdn(String deviceMsisdn) {
        this.deviceMsisdn = deviceMsisdn;
        return this;
    }

    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public FeedbackRequest setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public Boolean getIsSubscribed() {
        return isSubscribed;
    }

    public FeedbackRequest setIsSubscribed(Boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
        return this;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public FeedbackRequest setAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public List<String> getExternalProductIds() {
        return externalProductIds;
    }

    public FeedbackRequest setExternalProductIds(List<String> externalProductIds) {
        this.externalProductIds = externalProductIds;
        return this;
    }

    public Long getFeedbackTime() {
        return feedbackTime;
    }

    public FeedbackRequest setFeedbackTime(Long feedbackTime) {
        this.feedbackTime = feedbackTime;
        return this;
    }
}
