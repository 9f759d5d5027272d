package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * Receives the scenario fetched from the server, or the failure.
 */
@Keep
public interface FetchScenarioListener {

    void onSuccess(Scenario scenario);

    /**
     * Carries no cause, so every kind of failure looks the same.
     */
    void onError();
}
