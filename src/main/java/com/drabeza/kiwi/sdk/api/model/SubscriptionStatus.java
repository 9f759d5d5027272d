package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * State of a registered subscription; only ACTIVE and TRIAL entitle the user.
 */
@Keep
public enum SubscriptionStatus {
    ACTIVE,
    TRIAL,
    /**
     * The one status that does not entitle the user.
     */
    EXPIRED
}
