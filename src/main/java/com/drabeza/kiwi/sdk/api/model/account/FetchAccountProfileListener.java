package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the fetched account profile, already stored locally.
 */
@Keep
public interface FetchAccountProfileListener extends FetchAccountOperationListener {

    /**
     * Gets the context and the subscriptions together, as one profile.
     */
    void onSuccess(AccountProfile accountProfile);
}
