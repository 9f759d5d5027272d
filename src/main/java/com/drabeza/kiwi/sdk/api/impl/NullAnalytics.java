/*
 * Analytics service used when the SDK is not set up: each method only logs through reportFailure
 * and drops its argument, so no event or session state is kept.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.app.Activity;

import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;

public class NullAnalytics extends NullServiceBase implements KiwiAnalytics {
    public NullAnalytics() {
        super("KiwiAnalytics");
    }

    @Override
    public void track(final Event event) {
        // Both track overloads log the same name, so the log cannot tell which one was called.
        reportFailure("track");
    }

    @Override
    public void track(final EventType eventType) {
        reportFailure("track");
    }

    @Override
    public void startSession(final Activity activity) {
        reportFailure("startSession");
    }

    @Override
    public void stopSession(final Activity activity) {
        reportFailure("stopSession");
    }

}
