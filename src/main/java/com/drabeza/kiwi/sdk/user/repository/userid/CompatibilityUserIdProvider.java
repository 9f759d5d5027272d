/*
 * Reads a user id stored under USER_ID in the separate kiwi_remote_preferences file and passes it
 * to the callback. When no id is stored, it hands the request to the next provider with the
 * callback unchanged, so this provider stores nothing itself.
 */
package com.drabeza.kiwi.sdk.user.repository.userid;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

public class CompatibilityUserIdProvider extends UserIdProvider {

    private SharedPreferences preferences;

    public CompatibilityUserIdProvider(final Context context) {
        preferences = context.getSharedPreferences("kiwi_remote_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void requestUserId(@NonNull final Callback callback) {
        KLog.d(this, "KIWI_SDK", "UserId requested to CompatibilityUserIdProvider");

        String userId = preferences.getString(UserRepository.PreferenceKey.USER_ID.name(), null);
        if(userId != null) {
            callback.onSuccess(userId);
        } else {
            super.failOver(callback);
        }
    }
}
