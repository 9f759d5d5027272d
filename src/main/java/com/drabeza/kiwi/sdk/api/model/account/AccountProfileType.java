package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Part of the account profile a fetch asks for; sent by name as the query parameter q.
 */
@Keep
public enum AccountProfileType {
    /**
     * Sent by name, as q=ALL, q=CONTEXT or q=SUBSCRIPTIONS; renaming a value changes the request.
     */
    ALL,
    CONTEXT,
    SUBSCRIPTIONS
}
