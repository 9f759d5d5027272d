package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.List;
import java.util.Map;

/**
 * Feedback given by the user; the device and app details are added by the SDK when it is tracked.
 */
@Keep
@KeepGettersSetters
public class Feedback {
    private Boolean like;
    private Integer recommend;
    private String email;
    private String comment;
    private Map<String, String> extraInfo;
    private Boolean needResponse;
    private List<String> externalProductIds;

    public Boolean getLike() {
        return like;
    }

    public Feedback withLike(Boolean like) {
        this.like = like;
        return this;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public Feedback withRecommend(Integer recommend) {
        this.recommend = recommend;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public Feedback withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public Feedback withComment(String comment) {
        this.comment = comment;
        return this;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public Feedback withExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public Boolean getNeedResponse() {
        return needResponse;
    }

    public Feedback withNeedResponse(Boolean needResponse) {
        this.needResponse = needResponse;
        return this;
    }

    public List<String> getExternalProductIds() {
        return externalProductIds;
    }

    public Feedback withExternalProductIds(List<String> externalProductIds) {
        this.externalProductIds = externalProductIds;
        return this;
    }
}
