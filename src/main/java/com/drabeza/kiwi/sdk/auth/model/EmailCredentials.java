package com.drabeza.kiwi.sdk.auth.model;

import java.util.HashMap;
import java.util.Map;

/**
 * E-mail and password credential; valid when both are given and not empty.
 */
public class EmailCredentials implements AuthCredentials {

    private static final String CREDENTIAL_TYPE = "EMAIL";

    private final String email;
    private final String password;
    private final String language;

    public EmailCredentials(String email, String password) {
        // Built without a language, so getLanguage returns null.
        this(email, password, null);
    }

    public EmailCredentials(String email, String password, String language) {
        this.email = email;
        this.password = password;
        this.language = language;
    }

    @Override
    public boolean isValid() {
        // Both values must be non-null and non-empty; a string of only spaces still passes.
        return email != null && email.length() > 0 && password != null && password.length() > 0;
    }

    @Override
    public String getCredentialType() {
        return CREDENTIAL_TYPE;
    }

    @Override
    public Map<String, String> getCredentialValue() {
        // A new map on each call, with the keys email and password; changing it does not change
        // this credential.
        Map<String, String> value = new HashMap<String, String>();
        value.put("email", email);
        value.put("password", password);
        return value;
    }

    @Override
    public String getLanguage() {
        return language;
    }
}
