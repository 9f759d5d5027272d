/*
 * Deletes old stored events through the shared EventManager as one sync step. initialize must run
 * first, and run logs any failure and returns false whether or not the deletion worked.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.event.EventManager;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.Map;

public class EventCleanupHandler implements SyncHandler {
    private EventManager eventManager;

    /**
     * @see SyncHandler#initialize(Context)
     */
    @Override
    public void initialize(Context context) {
        // Left null until initialize runs; a run before then fails inside the try and the failure
        // is only logged.
        this.eventManager = EventManager.getInstance(context);
    }

    /**
     * @see SyncHandler#run(Map)
     */
    @Override
    public boolean run(Map<String, String> extraData) {
        KLog.d(this, "KIWI_SDK", "Cleaning old events...");
        try {
            this.eventManager.deleteOldEvents();

            KLog.d(this, "KIWI_SDK", "Events clean up done.");
        } catch (Exception e) {
            KLog.e(this, "KIWI_SDK", "Error cleaning up events! message={0}", e.getMessage(), e);
        }
        
        return false;
    }
}
