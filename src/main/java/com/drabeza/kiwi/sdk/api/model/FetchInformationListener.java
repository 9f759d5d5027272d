package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the user information fetched from the server, or the failure.
 */
@Keep
public interface FetchInformationListener {

    void onSuccess(UserInfo userInfo);

    /**
     * No cause is passed, so the app cannot tell failures apart.
     */
    void onError();
}
