package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * The shared settings given for a blank namespace: saving them does nothing.
 */
@Keep
public class EmptySharedSettings extends SharedSettings {

    /**
     * Stores nothing; the future is already complete with null.
     */
    @Override
    public Future<Void> save() {
        return CompletedFutures.completed(Void.class, null);
    }
}
