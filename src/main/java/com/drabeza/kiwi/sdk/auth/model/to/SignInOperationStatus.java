/*
 * Enumerates four sign-in outcomes, each tagged with a fixed integer code, 0 to 3 in declaration
 * order.
 */
package com.drabeza.kiwi.sdk.auth.model.to;

public enum SignInOperationStatus {
    SUCCESS(0),
    ERROR_CREDENTIAL_NOT_FOUND(1),
    ERROR_CREDENTIAL_NOT_VALIDATED(2),
    SUCCESS_CREDENTIAL_NOT_VALIDATED(3);

    private Integer code;

    SignInOperationStatus(Integer code) {
        this.code = code;
    }
}
