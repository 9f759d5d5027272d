package com.drabeza.kiwi.sdk.session;

import android.content.Context;
import android.os.SystemClock;

import com.drabeza.kiwi.sdk.context.config.SdkConfig;

import java.util.UUID;

/**
 * Tracks the app's session from the activities being started and stopped. A session lasts while
 * an activity is started, and until the session timeout (in seconds) has passed since the last
 * one stopped; a start after that begins a new session.
 */
public class SessionService {

    /**
     * One instance per process; every call shares the count and the session id.
     */
    private static SessionService instance;

    private final SdkConfig config;

    private int startedActivities;
    private String sessionId;
    private long lastStopTime;

    private SessionService(Context context) {
        this.config = SdkConfig.getInstance(context);
    }

    public static synchronized SessionService getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton never holds on to an activity.
            instance = new SessionService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * An activity starts.
     *
     * @return true when this begins a new session
     */
    public synchronized boolean shouldStartSession() {
        // The expiry check runs before counting, so a start after the timeout always gets a fresh
        // id.
        boolean newSession = getSessionId() == null;
        if (newSession) {
            sessionId = UUID.randomUUID().toString();
        }
        startedActivities++;
        return newSession;
    }

    /**
     * An activity stops.
     *
     * @return true when it was the last started one
     */
    public synchronized boolean shouldStopSession() {
        // A stop without a matching start is ignored, so the count never goes below zero.
        if (startedActivities == 0) {
            return false;
        }
        startedActivities--;
        if (startedActivities == 0) {
            lastStopTime = SystemClock.elapsedRealtime();
            return true;
        }
        return false;
    }

    /**
     * @return the id of the current session, or null when none is running
     */
    public synchronized String getSessionId() {
        // Strict >, so a start exactly at the timeout keeps the session. With a 30 s timeout and a
        // stop at 100000 ms, a start at 125000 keeps the id and one at 131000 gets a new one.
        if (startedActivities == 0
                && SystemClock.elapsedRealtime() - lastStopTime > config.getSessionTimeout() * 1000L) {
            sessionId = null;
        }
        return sessionId;
    }
}
