package com.drabeza.kiwi.sdk.context.user;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.user.repository.UserRepository;
import com.drabeza.kiwi.sdk.util.log.KLog;

/**
 * The user of this app install: its user id and app install id.
 */
public class UserContext {

	private static UserContext instance;

	private final UserRepository userRepository;
	private final DeviceInformation deviceInformation;

	private UserContext(Context context) {
		this.userRepository = new UserRepository(context);
		this.deviceInformation = DeviceInformation.getInstance(context);
		// The id providers are first asked on the thread that starts the SDK, whose looper the backup
		// restore uses; later requests find the id and only validate it.
		userRepository.requestUserId();
	}

	public static synchronized UserContext getInstance(Context context) {
		if (instance == null) {
			// The singleton holds the application context, not the caller's.
			instance = new UserContext(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Blocks until the user id is known and validated; null when no id could be had.
	 */
	public String getUserId() {
		try {
			// Any exception from the future is logged and becomes null, so callers must handle a
			// missing id.
			return userRepository.requestUserId().get();
		} catch (Exception e) {
			KLog.e(this, "KIWI_SDK", "Could not get the userId. message={0}", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * This read comes from DeviceInformation and does not wait for the user id.
	 */
	public String getAppInstallId() {
		return deviceInformation.getAppInstallId();
	}
}
