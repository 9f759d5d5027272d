package com.drabeza.kiwi.sdk.api.model;

import android.content.Context;

import com.drabeza.kiwi.sdk.user.UserManager;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.log.KLog;
import com.drabeza.kiwi.sdk.util.proguard.Keep;

import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * The private settings of one namespace, as key/value pairs. Only the pairs are stored and sent; the
 * context and the namespace tie the object to its slot, so that {@link #save()} can store it.
 */
@Keep
public class PrivateSettings extends HashMap<String, String> {

    /**
     * Transient, so a serialized copy loses the binding and cannot save until both setters are
     * called again.
     */
    private transient Context context;
    private transient String namespace;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Stores these settings at once in place of the namespace's and queues them to be sent.
     */
    public Future<Void> save() {
        // Both setters must run before save; otherwise it only warns and returns a completed
        // future, storing nothing.
        if (context == null || namespace == null) {
            KLog.w(this, "KIWI_SDK", "Private settings without namespace can not be saved!");
            return CompletedFutures.completed(Void.class, null);
        }
        return UserManager.getInstance(context).updatePrivateSettings(this, namespace);
    }
}
