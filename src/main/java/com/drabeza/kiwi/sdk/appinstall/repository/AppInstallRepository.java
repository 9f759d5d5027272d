package com.drabeza.kiwi.sdk.appinstall.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Per app install values (the install id, device and app data, scenario). The values last sent to
 * the server live beside the current ones under the "_last" suffix. A null value is ignored.
 */
public class AppInstallRepository {

	public enum AppInstallKey {
		APP_INSTALL_ID,
		DEVICE_COUNTRY,
		DEVICE_LANGUAGE,
		DEVICE_SYSTEM_NAME,
		DEVICE_SYSTEM_VERSION,
		DEVICE_MANUFACTURER,
		DEVICE_MODEL,
		DEVICE_TIMEZONE,
		APP_INSTALLED_AT,
		APP_SDK_VERSION,
		APP_VERSION,
		APP_SCENARIO_ID,
		SCENARIO_LAST_UPDATED_AT,
	}

	private final SharedPreferences preferences;

	public AppInstallRepository(Context context) {
		preferences = context.getSharedPreferences("kiwi_app_install_preferences", Context.MODE_PRIVATE);
	}

	public boolean isAppInstallRegistered() {
		// Counts as registered once an install id is stored; saveValue ignores null, so this class
		// never clears the id.
		return getString(AppInstallKey.APP_INSTALL_ID) != null;
	}

	/**
	 * Gives this install a new id and stamps the time it was registered.
	 */
	public void registerAppInstall() {
		// A random UUID, so each call replaces the install id with a new one.
		saveValue(AppInstallKey.APP_INSTALL_ID, UUID.randomUUID().toString());
		saveValue(AppInstallKey.APP_INSTALLED_AT, Long.valueOf(System.currentTimeMillis()));
	}

	public String getString(AppInstallKey key) {
		return preferences.getString(key.name(), null);
	}

	public Long getLong(AppInstallKey key) {
		// Checks contains() first, so an unset key gives null instead of the 0 default.
		return preferences.contains(key.name()) ? Long.valueOf(preferences.getLong(key.name(), 0L)) : null;
	}

	public String getLastString(AppInstallKey key) {
		// Same key name with the "_last" suffix, such as APP_VERSION_last.
		return preferences.getString(key.name() + "_last", null);
	}

	public Long getLastLong(AppInstallKey key) {
		return preferences.contains(key.name() + "_last") ? Long.valueOf(preferences.getLong(key.name() + "_last", 0L)) : null;
	}

	public void saveValue(AppInstallKey key, String value) {
		putString(key.name(), value);
	}

	public void saveValue(AppInstallKey key, Long value) {
		putLong(key.name(), value);
	}

	public void saveLastValue(AppInstallKey key, String value) {
		putString(key.name() + "_last", value);
	}

	public void saveLastValue(AppInstallKey key, Long value) {
		putLong(key.name() + "_last", value);
	}

	private void putString(String name, String value) {
		// A null value is dropped and the stored value stays; apply() writes in the background.
		if (value != null) {
			preferences.edit().putString(name, value).apply();
		}
	}

	private void putLong(String name, Long value) {
		if (value != null) {
			preferences.edit().putLong(name, value.longValue()).apply();
		}
	}
}
