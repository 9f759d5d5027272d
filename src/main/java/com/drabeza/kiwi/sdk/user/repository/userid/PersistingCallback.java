/*
 * Wraps a provider callback so that a successful id is written to one shared-preferences file
 * before being passed on. Wrappers nest: a chain of them writes the id to each file in turn,
 * outermost first, before the final callback runs.
 */
package com.drabeza.kiwi.sdk.user.repository.userid;

import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.user.repository.UserRepository;

/**
 * Stores the received user id in the given preferences before passing it on.
 */
public class PersistingCallback implements  UserIdProvider.Callback{

    private final UserIdProvider.Callback callback;

    private final SharedPreferences preferences;

    public PersistingCallback(final SharedPreferences preferences, final UserIdProvider.Callback callback) {
        this.preferences = preferences;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final String userId) {
        // apply queues the write, so the id is forwarded without waiting for disk.
        preferences.edit().putString(UserRepository.PreferenceKey.USER_ID.name(), userId).apply();
        callback.onSuccess(userId);
    }

    @Override
    public void onFailure() {
        // Nothing is stored on failure.
        callback.onFailure();
    }
}
