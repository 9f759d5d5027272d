package com.drabeza.kiwi.sdk.event.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;

/**
 * One stored event, ordered by its sequential id: the order in which the events were recorded.
 */
@KeepGettersSetters
public class EventInfo implements Comparable<EventInfo> {
    /**
     * Null until the event is read back from the repository; insertEvent returns the row id but
     * does not set it here.
     */
    private Long sequentialEventId;
    private String sessionId;
    private String eventType;
    private Long timestamp;
    private Map<String, String> payload;

    /**
     * Both events need a sequential id, or Long.compareTo throws NullPointerException. In a
     * TreeSet, two events with the same id count as one, so the second is dropped.
     */
    @Override
    public int compareTo(EventInfo other) {
        return sequentialEventId.compareTo(other.sequentialEventId);
    }

    public Long getSequentialEventId() {
        return sequentialEventId;
    }

    public void setSequentialEventId(Long sequentialEventId) {
        this.sequentialEventId = sequentialEventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }
}
