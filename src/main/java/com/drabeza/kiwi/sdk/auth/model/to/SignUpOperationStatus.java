package com.drabeza.kiwi.sdk.auth.model.to;

/**
 * Sign-up outcomes as the server sends them, by name.
 */
public enum SignUpOperationStatus {
    SUCCESS,
    ERROR_INVALID_CREDENTIAL,
    ERROR_CREDENTIAL_ALREADY_EXISTS
}
