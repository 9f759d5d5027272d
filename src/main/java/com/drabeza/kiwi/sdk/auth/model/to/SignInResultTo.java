/*
 * Pairs a sign-in outcome with the AccountProfile returned alongside it; the two fields are set
 * independently, so a status can be present while the profile stays null.
 */
package com.drabeza.kiwi.sdk.auth.model.to;

import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class SignInResultTo {
    /**
     * Holds one of the four SignInOperationStatus values, or null while unset.
     */
    private SignInOperationStatus signInOperationStatus;
    private AccountProfile accountProfile;

    public SignInOperationStatus getSignInOperationStatus() {
        return signInOperationStatus;
    }

    public void setSignInOperationStatus(SignInOperationStatus signInOperationStatus) {
        this.signInOperationStatus = signInOperationStatus;
    }

    public AccountProfile getAccountProfile() {
        return accountProfile;
    }

    public void setAccountProfile(AccountProfile accountProfile) {
        this.accountProfile = accountProfile;
    }
}
