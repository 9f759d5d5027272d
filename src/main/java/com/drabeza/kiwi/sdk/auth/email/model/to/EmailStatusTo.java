/*
 * Carries one ChangePasswordOperationStatus value through a plain getter and setter; the field is
 * null until setStatus has been called.
 */
package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class EmailStatusTo {
    private ChangePasswordOperationStatus status;

    public ChangePasswordOperationStatus getStatus() {
        return status;
    }

    public void setStatus(ChangePasswordOperationStatus status) {
        this.status = status;
    }
}
