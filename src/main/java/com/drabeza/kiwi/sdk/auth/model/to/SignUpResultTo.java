/*
 * Wraps a single SignUpOperationStatus in a mutable bean with no validation; the getter returns
 * null until the setter has been called.
 */
package com.drabeza.kiwi.sdk.auth.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class SignUpResultTo {
    private SignUpOperationStatus signUpOperationStatus;

    public SignUpOperationStatus getSignUpOperationStatus() {
        return signUpOperationStatus;
    }

    public void setSignUpOperationStatus(SignUpOperationStatus signUpOperationStatus) {
        this.signUpOperationStatus = signUpOperationStatus;
    }
}
