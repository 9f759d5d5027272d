package com.drabeza.kiwi.sdk.api.model.account;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.Map;

/**
 * Receives the fetched account context, already stored locally.
 */
@Keep
public interface FetchAccountContextListener extends FetchAccountOperationListener {

    /**
     * The map goes from namespace to key/value pairs, as in AccountProfile.
     */
    void onSuccess(Map<String, Map<String, String>> context);
}
