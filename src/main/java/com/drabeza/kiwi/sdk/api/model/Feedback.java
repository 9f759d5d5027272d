package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Feedback given by the user; the device and app details are added by the SDK when it is tracked.
 */
@Keep
@KeepGettersSetters
public class Feedback {
    /**
     * Boxed types, so an unanswered question stays null instead of false or 0.
     */
    private Boolean like;
    /**
     * No range is enforced on recommend here.
     */
    private Integer recommend;
    private String comment;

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

    public String getComment() {
        return comment;
    }

    public Feedback withComment(String comment) {
        this.comment = comment;
        return this;
    }
}
