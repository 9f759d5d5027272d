package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Set;

/**
 * Receives the subscriptions of the user's profile.
 */
@Keep
public interface FetchSubscriptionsListener {

    void onSuccess(Set<Subscription> subscriptions);

    /**
     * Carries no cause, so every kind of failure looks the same.
     */
    void onError();

}
