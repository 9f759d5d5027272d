/*
 * Mutable wrapper around one LinkSubscriptionOperationStatus value, read and written through a
 * plain getter and setter.
 */
package com.drabeza.kiwi.sdk.account.model.to;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

@KeepGettersSetters
public class LinkSubscriptionStatus {

    /**
     * Null until the setter is called; no default status is assigned.
     */
    private LinkSubscriptionOperationStatus linkSubscriptionWithAccountOperationStatus;

    public LinkSubscriptionOperationStatus getLinkSubscriptionWithAccountOperationStatus() {
        return linkSubscriptionWithAccountOperationStatus;
    }

    public void setLinkSubscriptionWithAccountOperationStatus(LinkSubscriptionOperationStatus linkSubscriptionWithAccountOperationStatus) {
        this.linkSubscriptionWithAccountOperationStatus = linkSubscriptionWithAccountOperationStatus;
    }

}
