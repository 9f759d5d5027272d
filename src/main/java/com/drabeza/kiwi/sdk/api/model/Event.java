package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * An event to be tracked: its type plus a payload of string pairs.
 */
@Keep
public class Event {
    private EventType eventType;
    /**
     * Final and created here, so the payload is never null.
     */
    private final Map<String, String> payload = new HashMap<String, String>();

    public Event withEventType(EventType eventType) {
        this.eventType = eventType;
        return this;
    }

    /**
     * A repeated key overwrites its value; insertion order is not kept.
     */
    public Event addToPayload(String key, String value) {
        payload.put(key, value);
        return this;
    }

    public EventType getEventType() {
        return eventType;
    }

    public Map<String, String> getPayload() {
        return payload;
    }
}
