package com.drabeza.kiwi.sdk.auth.model;

import java.util.Map;

/**
 * A credential sent to sign in or sign up: its type, its values and the language of the e-mails the
 * server sends for it. An invalid credential is refused before any request.
 */
public interface AuthCredentials {

    /**
     * Checked before any request; when it is false, the sign-in or sign-up is refused.
     */
    boolean isValid();

    String getCredentialType();

    Map<String, String> getCredentialValue();

    String getLanguage();
}
