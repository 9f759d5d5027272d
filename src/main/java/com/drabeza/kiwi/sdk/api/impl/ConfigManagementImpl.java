/*
 * Reads SDK configuration for clients by forwarding each getter to the SdkConfig instance fetched
 * once in the constructor. Nothing is cached here, so each call returns whatever SdkConfig reports
 * at that moment.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiConfigManagement;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;

public class ConfigManagementImpl implements KiwiConfigManagement {
	private final SdkConfig configStore;

	public ConfigManagementImpl(Context context) {
		configStore = SdkConfig.getInstance(context);
	}

	@Override
	public String getApplicationKey() {
		return configStore.getApplicationKey();
	}

	@Override
	public String getGcmSenderId() {
		// The GCM sender id is what SdkConfig exposes as getSenderId.
		return configStore.getSenderId();
	}

	@Override
	public boolean isSandboxEnabled() {
		return configStore.isSandboxEnabled();
	}

	@Override
	@Deprecated
	public String getMainfestMetadata(String key) {
		// The deprecated, misspelled name is a pass-through, so both method names return the same
		// value for the same key.
		return getManifestMetadata(key);
	}

	@Override
	public String getManifestMetadata(String key) {
		return configStore.getMetaDataString(key);
	}

}
