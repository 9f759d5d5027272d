package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Set;

/**
 * Receives the subscriptions linked with the account, already stored locally.
 */
@Keep
public interface FetchAccountSubscriptionsListener extends FetchAccountOperationListener {

    /**
     * A set, so subscriptions equal by id, sku and status appear once.
     */
    void onSuccess(Set<Subscription> subscriptions);
}
