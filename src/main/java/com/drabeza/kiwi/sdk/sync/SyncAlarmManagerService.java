package com.drabeza.kiwi.sdk.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.sync.model.SyncFrequency;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * Schedules the repeating syncs: AlarmManager starts {@link SyncService} for each frequency every
 * syncBufferIntervalInMinutes minutes. Scheduling again replaces the earlier alarms.
 */
public class SyncAlarmManagerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Minutes to milliseconds in long arithmetic, e.g. 15 gives 900000.
			long intervalMillis = SdkConfig.getInstance(this).getSyncBufferIntervalMinutes() * 60L * 1000L;
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			for (SyncFrequency frequency : SyncFrequency.values()) {
				// Same request code and intent on every call, so setRepeating replaces this
				// frequency's alarm instead of adding another.
				PendingIntent operation = PendingIntent.getService(this, frequency.ordinal(),
						SyncService.generateIntent(this, frequency),
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// The first run is one interval from now, not at once.
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, operation);
			}
			KLog.d(this, "KIWI_SDK", "Sync alarms set every {0} minute(s).", intervalMillis / 60000L);
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "Could not set the sync alarms. message={0}", e.getMessage(), e);
		}
		// Stops only if no later start arrived; not restarted if killed.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
