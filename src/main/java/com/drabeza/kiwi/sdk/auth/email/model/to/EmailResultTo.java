/*
 * Carries one ForgotPasswordOperationStatus value through a plain getter and setter; nothing is
 * validated, so null is accepted and returned.
 */
package com.drabeza.kiwi.sdk.auth.email.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class EmailResultTo {
    private ForgotPasswordOperationStatus status;

    public ForgotPasswordOperationStatus getStatus() {
        return status;
    }

    public void setStatus(ForgotPasswordOperationStatus status) {
        this.status = status;
    }
}
