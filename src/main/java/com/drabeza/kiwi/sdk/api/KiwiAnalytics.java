package com.drabeza.kiwi.sdk.api;

import android.app.Activity;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * This interface is the entry point for all Analytics operations available in the KiwiSDK.
 */
@Keep
public interface KiwiAnalytics {

    /**
     * Track manually specified event.
     *
     * @param event the event to be tracked
     */
    void track(Event event);

    /**
     * Track manually specified event.
     *
     * @param eventType the event type to be tracked
     */
    void track(EventType eventType);

    /**
     * Start analytics session for the specified activity.
     *
     * @param activity the activity to be tracked
     */
    void startSession(Activity activity);

    /**
     * Stop analytics session for the specified activity.
     *
     * @param activity the activity to be tracked
     */
    void stopSession(Activity activity);

}
