package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Error callback shared by the account fetch listeners.
 */
@Keep
public interface FetchAccountOperationListener {

    /**
     * Shared by the profile, context and subscriptions fetches; each failure reports one status.
     */
    void onError(FetchAccountStatus status);
}
