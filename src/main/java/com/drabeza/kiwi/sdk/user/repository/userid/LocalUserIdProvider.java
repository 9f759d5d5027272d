/*
 * Reads the user id from kiwi_local_preferences, the same file UserRepository uses, and answers at
 * once when one is stored.
 */
package com.drabeza.kiwi.sdk.user.repository.userid;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class LocalUserIdProvider extends UserIdProvider {

    private SharedPreferences preferences;

    public LocalUserIdProvider(final Context context) {
        preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void requestUserId(@NonNull final Callback callback) {
        KLog.d(this, "KIWI_SDK", "UserId requested to LocalUserIdProvider");

        final String userId = preferences.getString(UserRepository.PreferenceKey.USER_ID.name(), null);
        if(userId != null) {
            callback.onSuccess(userId);
        } else {
            // Wrapping the callback writes an id found by a later provider into the local file, so
            // the next request is answered here without going further down the chain.
            failOver(new PersistingCallback(preferences, callback));
        }
    }
}
