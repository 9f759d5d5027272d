package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Hears the outcome of a subscription restore, which goes through the same path as a registration.
 */
@Keep
public interface RestoreSubscriptionListener extends RegisterSubscriptionListener {
}
