package com.drabeza.kiwi.sdk.context.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.account.AccountProfile;
import com.drabeza.kiwi.sdk.util.JsonUtils;

import java.util.Map;
import java.util.Set;

/**
 * Local copy of the signed-in account's profile, kept as JSON in the private
 * "kiwi_local_preferences" file. Saving a context or subscriptions updates the stored profile, or
 * starts one.
 */
public class AccountStore {

    private static final String ACCOUNT_PROFILE = "ACCOUNT_PROFILE";

    private static AccountStore instance;

    private final SharedPreferences preferences;

    private AccountStore(Context context) {
        this.preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context opens the preferences; contexts passed in later are ignored.
     */
    public static synchronized AccountStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore(context);
        }
        return instance;
    }

    public synchronized void saveProfile(AccountProfile accountProfile) {
        preferences.edit().putString(ACCOUNT_PROFILE, JsonUtils.writeValueAsString(accountProfile)).apply();
    }

    /**
     * Null while no profile has been saved.
     */
    public synchronized AccountProfile loadProfile() {
        String json = preferences.getString(ACCOUNT_PROFILE, null);
        return json != null ? JsonUtils.readValue(json, AccountProfile.class) : null;
    }

    /**
     * Load, change and save run under this object's lock, so saveContext and saveSubscriptions
     * cannot overwrite each other's change.
     */
    public synchronized void saveContext(Map<String, Map<String, String>> context) {
        AccountProfile accountProfile = loadOrCreate();
        accountProfile.setContext(context);
        saveProfile(accountProfile);
    }

    /**
     * Replaces the profile's whole subscription set; its other fields stay as loaded.
     */
    public synchronized void saveSubscriptions(Set<Subscription> subscriptions) {
        AccountProfile accountProfile = loadOrCreate();
        accountProfile.setSubscriptions(subscriptions);
        saveProfile(accountProfile);
    }

    /**
     * After this, loadProfile returns null and the next save starts a new profile.
     */
    public synchronized void clear() {
        preferences.edit().remove(ACCOUNT_PROFILE).apply();
    }

    /**
     * This method is not synchronized itself; it is called only from synchronized methods.
     */
    private AccountProfile loadOrCreate() {
        AccountProfile accountProfile = loadProfile();
        return accountProfile != null ? accountProfile : new AccountProfile();
    }
}
