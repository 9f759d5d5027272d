package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import java.util.Map;

/**
 * Runs one buffered action. The sync service creates the handler with its no-argument constructor,
 * initializes it, and runs it with the item's extra data.
 */
public interface SyncHandler {

    /**
     * Called once on a fresh instance, before run.
     */
    void initialize(Context context);

    /**
     * @return true when the action is done and its item can be removed; false keeps it for the next
     *         run
     */
    boolean run(Map<String, String> extraData);
}
