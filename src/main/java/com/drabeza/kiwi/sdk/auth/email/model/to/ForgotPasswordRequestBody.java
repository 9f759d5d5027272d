package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of a forgot-password request.
 */
@KeepGettersSetters
public class ForgotPasswordRequestBody {
    private String email;

    /**
     * Sets the field and returns this, so the body can be built in one expression.
     */
    public ForgotPasswordRequestBody withEmail(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }
}
