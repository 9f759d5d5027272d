/*
 * Gets a user id through a chain of providers, checks it once against a remote install-validation
 * service, and keeps it, other string settings and an install flag in the local shared
 * preferences. requestUserId submits a task to a single-thread executor; the task waits on a lock
 * until a provider callback sets the cached id, then validates that id and returns it through a
 * Future. All calls share the cached id, so once it is set, later calls skip the providers.
 * Validation runs only while the VALIDATED_USER_ID flag is unset. It contacts the service only
 * when the IS_INSTALLED flag is set, as markInstalled does.
 */
package com.drabeza.kiwi.sdk.user.repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.user.repository.userid.DefaultUserIdProvider;
import com.drabeza.kiwi.sdk.user.repository.userid.UserIdProvider;
import com.drabeza.kiwi.sdk.user.service.AppInstallValidationService;
import com.drabeza.kiwi.sdk.user.service.model.AppInstallValidationResponse;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UserRepository {

    /**
     * Each constant's name is its preference key. getLastPreference and setLastPreference use the
     * name plus "_last" as a second slot for the same setting.
     */
    public enum PreferenceKey {
        IS_INSTALLED,
        USER_ID,
        PUSH_TOKEN,
        ADVERTISING_ID,
        ANDROID_ID,
        IMEI,
        PLATFORM_ACCOUNT_EMAILS,
        VALIDATED_USER_ID,
        USER_INFO,
        SUBSCRIPTIONS,
        PURCHASES,
        SCENARIO,
        SHARED_SETTINGS,
        PRIVATE_SETTINGS,
    }

    private final SharedPreferences preferences;

    private final UserIdProvider userIdProvider;

    /**
     * Null until a provider callback sets it. Once it is set, requestUserId does not ask the
     * providers again, and its task returns without waiting.
     */
    private String userId;

    private final Context context;

    /**
     * There is one thread, so tasks run in submission order: a task still waiting for an id holds
     * the thread, and every later task queues behind it.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppInstallValidationService validationService;

    public UserRepository(final Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("kiwi_local_preferences", Context.MODE_PRIVATE);
        userIdProvider = new DefaultUserIdProvider(context);
        validationService = AppInstallValidationService.getInstance(context);
    }

    /**
     * @return a future that completes with the validated user id, or is cancelled if no provider could supply one
     */
    public Future<String> requestUserId() {
        // Each call gets a new lock, and only this call's callback notifies it, so each task waits
        // on its own request.
        final Object lock = new Object();
        final Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                synchronized (lock) {
                    // The loop rechecks the field under the lock, so a callback that set the id
                    // and notified before the task began waiting is not missed, and a wake-up
                    // without an id waits again.
                    while (userId == null) {
                        lock.wait();
                    }
                }
                KLog.d(this, "KIWI_SDK", "Got userId from provider: {}", userId);
                // Writes the validated, possibly replaced, id back to the field, so later calls
                // get that id.
                userId = validateUserId(userId);
                return userId;
            }
        });

        // With an id already cached, the task above runs straight through and the providers are
        // not asked.
        if(userId == null) {
            userIdProvider.requestUserId(new UserIdProvider.Callback() {
                @Override
                public void onSuccess(final String userId) {
                    // The field is set before notifyAll, so the woken task sees a non-null id. An id
                    // that an earlier request already set (and perhaps validated) is kept, and is
                    // stored again over the one the providers stored, after any running validation.
                    if (UserRepository.this.userId == null) {
                        UserRepository.this.userId = userId;
                    } else {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                setPreference(PreferenceKey.USER_ID, UserRepository.this.userId);
                            }
                        });
                    }
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }

                @Override
                public void onFailure() {
                    // Cancelling with interruption ends the task's wait with an
                    // InterruptedException, and get on the returned future then throws
                    // CancellationException.
                    future.cancel(true);
                }
            });
        }

        return future;
    }

    /**
     * apply writes asynchronously, so the result is true whether or not the write has reached
     * disk.
     */
    public boolean markInstalled() {
        preferences.edit().putBoolean(PreferenceKey.IS_INSTALLED.name(), true).apply();
        return true;
    }

    public boolean isInstalled() {
        return preferences.getBoolean(PreferenceKey.IS_INSTALLED.name(), false);
    }

    public String getPreference(final PreferenceKey key) {
        return preferences.getString(key.name(), null);
    }

    public String getLastPreference(final PreferenceKey key) {
        return preferences.getString(key.name() + "_last", null);
    }

    /**
     * A null value is ignored, so this cannot remove a stored value.
     */
    public void setPreference(final PreferenceKey key, final String value) {
        if (value != null) {
            preferences.edit().putString(key.name(), value).apply();
        }
    }

    public void setLastPreference(final PreferenceKey key, final String value) {
        if (value != null) {
            preferences.edit().putString(key.name() + "_last", value).apply();
        }
    }

    /**
     * Returns the id unchanged unless the service reports NEED_FIX_USER_ID; in that case the fixed
     * id replaces it and is stored under USER_ID.
     */
    private String validateUserId(String userId) {
        // Once this flag is true, validation does not run again for this preferences file.
        if (!preferences.getBoolean(PreferenceKey.VALIDATED_USER_ID.name(), false)) {
            if (isInstalled()) {
                AppInstallValidationResponse response = validationService.validateAppInstall(userId);
                // The service returns null on any failure. The flag then stays false, so the next
                // requestUserId task tries again.
                if (response != null) {
                    // isValidResponse in the service guarantees a non-null status here, and a
                    // non-null fixed id when the status is NEED_FIX_USER_ID.
                    if (response.getStatus().equals(AppInstallValidationResponse.Status.NEED_FIX_USER_ID.getValue())) {
                        KLog.i(this, "KIWI_SDK",
                                "AppInstallValidationService told us that the userId was wrong."
                                        + "UserId is being update from {0} to {1}",
                                userId, response.getFixedUserId());
                        userId = response.getFixedUserId();
                        setPreference(PreferenceKey.USER_ID, response.getFixedUserId());
                    }
                    preferences.edit().putBoolean(PreferenceKey.VALIDATED_USER_ID.name(), true).apply();
                } else {
                    KLog.w(this, "KIWI_SDK",
                            "Could not retrieve a response from appInstallValidationService. "
                                    + "Will try to validate userId {} later",
                            userId);
                }
            } else {
                // Before install, the flag is set without contacting the service.
                preferences.edit().putBoolean(PreferenceKey.VALIDATED_USER_ID.name(), true).apply();
                KLog.d(this, "KIWI_SDK", "Will validate userId after install");
            }
        }

        return userId;
    }
}
