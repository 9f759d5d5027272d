package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the shared settings fetched from the server, or the failure.
 */
@Keep
public interface FetchSharedSettingsListener {

    void onSuccess(SharedSettings sharedSettings);

    /**
     * No cause is passed, so the app cannot tell failures apart.
     */
    void onError();
}
