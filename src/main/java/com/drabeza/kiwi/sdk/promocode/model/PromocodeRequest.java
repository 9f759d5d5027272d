package com.drabeza.kiwi.sdk.promocode.model;

/**
 * The values of a promocode validation; they travel as query parameters.
 */
public class PromocodeRequest {
    private String promocode;
    private String appInstallId;
    private String userId;

    public String getPromocode() {
        return promocode;
    }

    public PromocodeRequest withPromocode(String promocode) {
        this.promocode = promocode;
        return this;
    }

    public String getAppInstallId() {
        return appInstallId;
    }

    public PromocodeRequest withAppInstallId(String appInstallId) {
        this.appInstallId = appInstallId;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public PromocodeRequest withUserId(String userId) {
        this.userId = userId;
        return this;
    }
}
