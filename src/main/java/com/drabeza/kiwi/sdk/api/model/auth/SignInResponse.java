package com.drabeza.kiwi.sdk.api.model.auth;

import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Result of a sign-in: its status and, on success, the account profile.
 */
@Keep
public class SignInResponse {

    private SignInResultStatus signInResultStatus;
    /**
     * Comes with either success status; read the status before using the profile.
     */
    private AccountProfile accountProfile;

    /**
     * Builder-style: sets the field and returns this, for chaining.
     */
    public SignInResponse withSignInResultStatus(SignInResultStatus signInResultStatus) {
        this.signInResultStatus = signInResultStatus;
        return this;
    }

    public SignInResponse withAccountProfile(AccountProfile accountProfile) {
        this.accountProfile = accountProfile;
        return this;
    }

    public SignInResultStatus getSignInResultStatus() {
        return signInResultStatus;
    }

    public AccountProfile getAccountProfile() {
        return accountProfile;
    }
}
