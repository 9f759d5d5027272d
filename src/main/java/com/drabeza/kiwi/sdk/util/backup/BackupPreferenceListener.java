package com.drabeza.kiwi.sdk.util.backup;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tells Android's backup service that the preferences it listens to have changed, so they are
 * backed up again.
 */
public class BackupPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final Context context;

	public BackupPreferenceListener(Context context) {
		this.context = context;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// This only schedules a backup pass. It runs on every key change of the listened
		// preferences.
		new BackupManager(context).dataChanged();
	}
}
