package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of a resend-confirmation-email request.
 */
@KeepGettersSetters
public class ResendConfirmationRequestBody {
    private String email;
    /**
     * Stays null when withLanguage is never called.
     */
    private String language;

    /**
     * Sets the field and returns this, so the body can be built in one expression.
     */
    public ResendConfirmationRequestBody withEmail(String email) {
        this.email = email;
        return this;
    }

    public ResendConfirmationRequestBody withLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public String getLanguage() {
        return language;
    }
}
