package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives a subscription as the server has it now.
 */
@Keep
public interface SyncSubscriptionListener {

    void onSuccess(Subscription subscription);

    void onError();

    /**
     * Kept apart from onError so a caller can tell a missing network from a failed request.
     */
    void onNetworkUnavailable();

}
