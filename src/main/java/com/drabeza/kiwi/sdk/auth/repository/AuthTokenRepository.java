/*
 * Stores the authentication token in the app-private SharedPreferences file
 * "kiwi_local_preferences", under a key taken from a one-constant enum.
 */
package com.drabeza.kiwi.sdk.auth.repository;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthTokenRepository {
    // ----- Attributes

    private final Context context;
    private final SharedPreferences preferences;

    // ----- Constructor

    public AuthTokenRepository(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    public String getAuthenticationToken() {
        // Returns null when no token has been saved yet.
        return preferences.getString(PreferenceKey.AUTHENTICATION_TOKEN.name(), null);
    }

    public void saveAuthenticationToken(String authenticationToken) {
        preferences.edit().putString(PreferenceKey.AUTHENTICATION_TOKEN.name(), authenticationToken).apply();
    }

    /**
     * Each constant's name() is the stored key, so renaming one makes previously saved values
     * unreadable.
     */
    public enum PreferenceKey {
        AUTHENTICATION_TOKEN,
    }

}
