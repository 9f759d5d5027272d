/*
 * Records analytics events through the EventManager instance and asks SessionService whether a
 * session should start or stop. Building an instance schedules SEND_EVENTS and CLEAN_UP_EVENTS on
 * the SyncBuffer and logs a startup message. Each public method wraps its work in a try that
 * catches any Exception and logs it, so tracking errors are not thrown back to the caller.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drabeza.kiwi.sdk.api.KiwiAnalytics;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.EventType;
import com.drabeza.kiwi.sdk.event.EventManager;
import com.drabeza.kiwi.sdk.session.SessionService;
import com.drabeza.kiwi.sdk.sync.SyncService;
import com.drabeza.kiwi.sdk.sync.buffer.SyncBuffer;
import com.drabeza.kiwi.sdk.sync.buffer.model.SyncBufferAction;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class AnalyticsImpl implements KiwiAnalytics {

    private final Context context;

    private final EventManager eventService;

    private final SessionService sessionService;

    public AnalyticsImpl(Context context) {
        this.context = context;
        this.eventService = EventManager.getInstance(context);
        this.sessionService = SessionService.getInstance(context);
        // Both actions are scheduled with the flag false every time an instance is built; what
        // that flag controls is decided inside SyncBuffer.
        SyncBuffer.getInstance(context).schedule(SyncBufferAction.SEND_EVENTS, false);
        SyncBuffer.getInstance(context).schedule(SyncBufferAction.CLEAN_UP_EVENTS, false);
        KLog.i(this, "KIWI_SDK", "KiwiSDK started successfully!");
    }

    @Override
    public void track(Event event) {
        try {
            eventService.record(event);
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Unexpected error tracking event. Event={0}. message={1}", event, e.getMessage(), e);
        }
    }

    @Override
    public void track(EventType eventType) {
        try {
            // A bare EventType is turned into a new Event before recording, so both track
            // overloads end in the same record call.
            eventService.record(new Event().withEventType(eventType));
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Unexpected error tracking event. EventType={0}. message={1}", eventType, e.getMessage(), e);
        }
    }

    @Override
    public void startSession(Activity activity) {
        try {
            // An OPEN event is recorded only when shouldStartSession returns true; the activity
            // argument is not used.
            if (sessionService.shouldStartSession()) {
                eventService.record(new Event().withEventType(EventType.OPEN));
            }
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Unexpected error starting session.", e);
        }
    }

    @Override
    public void stopSession(Activity activity) {
        try {
            // Only when shouldStopSession is true is a HIGH_FREQUENCY SyncService intent started
            // through the stored context; otherwise the method does nothing.
            if (sessionService.shouldStopSession()) {
                final Intent syncIntent = SyncService.generateIntent(context, SyncFrequency.HIGH_FREQUENCY);
                context.startService(syncIntent);
            }
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Unexpected error stopping session.", e);
        }
    }

}
