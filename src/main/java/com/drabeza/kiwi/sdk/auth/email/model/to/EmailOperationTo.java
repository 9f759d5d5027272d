/*
 * Holds the resend-confirmation status of an email operation in one mutable field; it stays null
 * until setStatus is called.
 */
package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class EmailOperationTo {

    private ResendConfirmationStatus status;

    public ResendConfirmationStatus getStatus() {
        return status;
    }

    public void setStatus(ResendConfirmationStatus status) {
        this.status = status;
    }
}
