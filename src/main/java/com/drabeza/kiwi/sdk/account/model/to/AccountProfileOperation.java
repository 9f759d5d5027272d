/*
 * Mutable holder that pairs an AccountProfile with an AccountProfileOperationStatus; both fields
 * start null and change only through the plain getters and setters, with no checks.
 */
package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class AccountProfileOperation {

    private AccountProfile accountProfile;

    /**
     * Set separately from the profile, so a status can be present while accountProfile is still
     * null.
     */
    private AccountProfileOperationStatus operationStatus;

    public AccountProfile getAccountProfile() {
        return accountProfile;
    }

    public void setAccountProfile(AccountProfile accountProfile) {
        this.accountProfile = accountProfile;
    }

    public AccountProfileOperationStatus getOperationStatus() {
        return operationStatus;
    }

    public void setOperationStatus(AccountProfileOperationStatus operationStatus) {
        this.operationStatus = operationStatus;
    }

}
