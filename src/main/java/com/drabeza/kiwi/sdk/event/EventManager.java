package com.drabeza.kiwi.sdk.event;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.event.model.EventInfo;
import com.drabeza.kiwi.sdk.event.repository.EventRepository;
import com.drabeza.kiwi.sdk.session.SessionService;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Stores the tracked events, with their time and session, until the sync sends them.
 */
public class EventManager {

    /** Events kept longer than this, sent or not, are removed by {@link #deleteOldEvents()}. */
    private static final long MAX_EVENT_AGE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private static EventManager instance;

    private final EventRepository eventRepository;
    private final SessionService sessionService;

    private EventManager(Context context) {
        this.eventRepository = new EventRepository(context);
        this.sessionService = SessionService.getInstance(context);
    }

    public static synchronized EventManager getInstance(Context context) {
        if (instance == null) {
            instance = new EventManager(context.getApplicationContext());
        }
        return instance;
    }

    public void record(Event event) {
        EventInfo eventInfo = new EventInfo();
        // A null event type is stored as null instead of failing on name().
        eventInfo.setEventType(event.getEventType() == null ? null : event.getEventType().name());
        eventInfo.setPayload(event.getPayload());
        // The event is tied to the session current when it is recorded, not when it is synced.
        eventInfo.setSessionId(sessionService.getSessionId());
        // This is wall-clock time, and deleteOldEvents compares against it, so a change to the
        // device clock shifts which events count as old.
        eventInfo.setTimestamp(System.currentTimeMillis());
        long id = eventRepository.insertEvent(eventInfo);
        KLog.d(this, "KIWI_SDK", "Event {0} recorded with id {1}.", eventInfo.getEventType(), id);
    }

    public void deleteOldEvents() {
        // The cutoff is now minus 604,800,000 ms, which is seven days. Events timestamped before
        // it are deleted.
        int deleted = eventRepository.deleteEventsBefore(System.currentTimeMillis() - MAX_EVENT_AGE_MILLIS);
        KLog.d(this, "KIWI_SDK", "{0} old event(s) deleted.", deleted);
    }
}
