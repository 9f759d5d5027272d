package com.drabeza.kiwi.sdk.account.model.to;

/**
 * Account context update outcomes as the server sends them, by name.
 */
public enum UpdateAccountContextOperationStatus {
    /**
     * Each name must match the server's value exactly, so renaming a constant changes what
     * matches.
     */
    SUCCESS,
    ERROR_INVALID_TOKEN
}
