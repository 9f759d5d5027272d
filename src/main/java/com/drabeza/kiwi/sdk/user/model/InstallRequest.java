package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of an install: the user and all the app install values.
 */
@KeepGettersSetters
public class InstallRequest extends UpdateProfileRequest {

	/**
	 * The only field an install adds. informLastData does not store it.
	 */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
