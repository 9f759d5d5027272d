/*
 * Answers a user-id request from kiwi_backup_preferences. The first request asks the Android
 * backup service to restore the app's data, so that the file may hold a restored id. That first
 * request races the restore against a five-second timer, and whichever finishes first either reads
 * the restored id or falls back to the next provider. Once the backup preferences are loaded,
 * later requests read them directly. Falling back always loads these preferences and wraps the
 * callback, so an id from a later provider is stored there too.
 */
package com.drabeza.kiwi.sdk.user.repository.userid;

import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;

import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.backup.BackupPreferenceListener;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteUserIdProvider extends UserIdProvider {

    /**
     * 5000 ms, used both as the timer's length and as its tick interval.
     */
    private static final long restoreTimeoutMillis = TimeUnit.SECONDS.toMillis(5);

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; without
     * this field the listener could be garbage-collected.
     */
    private BackupPreferenceListener backupListener;

    /**
     * Null until initBackupPreferences loads it, and while it is null a request takes the restore
     * branch.
     */
    private SharedPreferences preferences;

    private final Context context;

    public RemoteUserIdProvider(final Context context) {
        this.context = context;
    }

    /**
     * The lock covers only the start of a request. The restore and timer callbacks run later and
     * outside it.
     */
    @Override
    public synchronized void requestUserId(@NonNull final Callback callback) {
        KLog.d(this, "KIWI_SDK", "UserId requested to RemoteUserIdProvider");

        if (preferences != null) {
            String userId = preferences.getString(UserRepository.PreferenceKey.USER_ID.name(), null);
            if (userId != null) {
                callback.onSuccess(userId);
            } else {
                failOver(new PersistingCallback(preferences, callback));
            }
        } else {
            // Set by whichever of this request's timeout and restore comes first; the other then
            // does nothing.
            final AtomicBoolean answered = new AtomicBoolean(false);
            // Both the length and the interval are the timeout. The timer is started only after
            // the restore request is accepted.
            final CountDownTimer timer = new CountDownTimer(restoreTimeoutMillis, restoreTimeoutMillis) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // If the restore has already answered, this does nothing. Otherwise it falls
                    // back through failOver, which loads the backup preferences as they are.
                    if (answered.compareAndSet(false, true)) {
                        KLog.d(this, "KIWI_SDK","RemoteUserIdProvider timed out");
                        failOver(callback);
                    }
                }
            };

            BackupManager backupManager = new BackupManager(context);
            int ret = backupManager.requestRestore(new RestoreObserver() {
                @Override
                public void restoreStarting(final int numPackages) {
                    KLog.d(this, "KIWI_SDK", "RemoteUserIdProvider restore starting");
                }

                @Override
                public void restoreFinished(final int error) {
                    KLog.d(this, "KIWI_SDK", "RemoteUserIdProvider restore finished");
                    // Only act if this request's timeout has not already fallen back to the next
                    // provider
                    if (answered.compareAndSet(false, true)) {
                        // Stops the timer so that onFinish does not fire later; the flag would
                        // block it anyway.
                        timer.cancel();
                        // Unless an earlier request loaded them, the preferences are loaded only
                        // after the restore, so they hold the restored values.
                        initBackupPreferences();
                        String userId = preferences.getString(UserRepository.PreferenceKey.USER_ID.name(), null);
                        if (userId != null) {
                            callback.onSuccess(userId);
                        } else {
                            // failOver wraps the callback, so an id from a later provider is
                            // written to these preferences.
                            failOver(callback);
                        }
                    }
                }
            });

            // A rejected restore request falls back at once. The timer is not started, so it
            // cannot also fall back.
            if (ret != BackupManager.SUCCESS) {
                KLog.e(this, "KIWI_SDK","Failed to restore backup with error code {}", ret);
                failOver(callback);
            } else {
                timer.start();
            }
        }
    }

    @Override
    public void failOver(@NonNull final Callback callback) {
        // Loading first gives the wrapper a non-null preferences file even when no restore has
        // finished.
        initBackupPreferences();
        super.failOver(new PersistingCallback(preferences, callback));
    }

    private void initBackupPreferences() {
        // Loads and registers only once; later calls keep the first instance and listener.
        if (preferences == null) {
            backupListener = new BackupPreferenceListener(context);
            preferences = context.getSharedPreferences("kiwi_backup_preferences", Context.MODE_PRIVATE);
            preferences.registerOnSharedPreferenceChangeListener(backupListener);
        }
    }
}
