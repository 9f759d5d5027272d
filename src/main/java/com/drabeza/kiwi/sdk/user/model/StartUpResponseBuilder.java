package com.drabeza.kiwi.sdk.user.model;

/**
 * Gives the profile that an install answered with.
 */
public class StartUpResponseBuilder {

	private InstallResponse installResponse;

	public static StartUpResponseBuilder start() {
		return new StartUpResponseBuilder();
	}

	public StartUpResponseBuilder setInstallResponse(InstallResponse installResponse) {
		this.installResponse = installResponse;
		return this;
	}

	/**
	 * Returns the stored install response itself, not a copy, or null if none was set.
	 */
	public UserProfile build() {
		return installResponse;
	}
}
