package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of a change-password request; the account is the one of the token sent with it.
 */
@KeepGettersSetters
public class ChangePasswordRequestBody {
    private String newPassword;

    /**
     * Sets the field and returns this, so the body can be built in one expression.
     */
    public ChangePasswordRequestBody withNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getNewPassword() {
        return newPassword;
    }
}
