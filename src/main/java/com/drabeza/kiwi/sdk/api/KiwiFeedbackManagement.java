package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.api.model.Feedback;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * This interface is the entry point for all feedback operations available in the KiwiSDK.
 */
@Keep
public interface KiwiFeedbackManagement {

    /**
     * Stores the feedback and sends it to the server on the next sync.
     *
     * @param feedback the feedback to be tracked
     */
    void track(Feedback feedback);

}
