package com.drabeza.kiwi.sdk.account.model.to;

/**
 * Account profile fetch outcomes as the server sends them, by name.
 */
public enum OperationStatus2 {
    SUCCESS,
    ERROR_INVALID_TOKEN
}
