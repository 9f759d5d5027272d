package com.drabeza.kiwi.sdk.user.repository.userid;

import android.content.Context;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.UUID;

/**
 * Head of the user id chain: the local, then the compatibility, then the backup preferences, and a
 * new id when none of them has one.
 */
public class DefaultUserIdProvider extends UserIdProvider {

    private final UserIdProvider firstProvider;

    /**
     * The chain is built in the order the class comment gives. The anonymous tail is the only link
     * that creates an id.
     */
    public DefaultUserIdProvider(final Context context) {
        UserIdProvider local = new LocalUserIdProvider(context);
        UserIdProvider compatibility = new CompatibilityUserIdProvider(context);
        UserIdProvider remote = new RemoteUserIdProvider(context);
        local.setNextProvider(compatibility);
        compatibility.setNextProvider(remote);
        // The tail never delegates and always calls onSuccess, so every request gets an id. Each
        // call makes a new random one, and nothing here stores it.
        remote.setNextProvider(new UserIdProvider() {
            @Override
            public void requestUserId(@NonNull final Callback callback) {
                KLog.d(this, "KIWI_SDK", "No provider has a userId, a new one is created");
                callback.onSuccess(UUID.randomUUID().toString());
            }
        });
        // Requests always start at the local provider.
        firstProvider = local;
    }

    @Override
    public void requestUserId(@NonNull final Callback callback) {
        firstProvider.requestUserId(callback);
    }
}
