/*
 * Mutable wrapper around one UpdateAccountContextOperationStatus value, read and written through a
 * plain getter and setter.
 */
package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class UpdateAccountContextStatus {

    /**
     * Null until the setter is called; no default status is assigned.
     */
    private UpdateAccountContextOperationStatus updateAccountContextOperationStatus;

    public UpdateAccountContextOperationStatus getUpdateAccountContextOperationStatus() {
        return updateAccountContextOperationStatus;
    }

    public void setUpdateAccountContextOperationStatus(UpdateAccountContextOperationStatus updateAccountContextOperationStatus) {
        this.updateAccountContextOperationStatus = updateAccountContextOperationStatus;
    }

}
