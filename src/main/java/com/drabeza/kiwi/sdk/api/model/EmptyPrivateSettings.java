package com.drabeza.kiwi.sdk.api.model;

import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.concurrent.Future;

/**
 * The private settings given for a blank namespace: saving them does nothing.
 */
@Keep
public class EmptyPrivateSettings extends PrivateSettings {

    /**
     * Overrides the parent's save, so nothing is stored and no warning is logged even with context
     * and namespace set.
     */
    @Override
    public Future<Void> save() {
        return CompletedFutures.completed(Void.class, null);
    }
}
