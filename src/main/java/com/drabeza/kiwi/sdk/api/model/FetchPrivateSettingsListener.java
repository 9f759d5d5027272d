package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the private settings fetched from the server, or the failure.
 */
@Keep
public interface FetchPrivateSettingsListener {

    void onSuccess(PrivateSettings privateSettings);

    /**
     * No cause is passed; the stored settings are left to the caller to read.
     */
    void onError();
}
