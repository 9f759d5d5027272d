package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;

/**
 * Builds the install body from the device information and the user context.
 */
public class InstallModelBuilder {

	private DeviceInformation deviceInfo;
	private UserContext userInfo;

	public static InstallModelBuilder start() {
		return new InstallModelBuilder();
	}

	public InstallModelBuilder setDeviceInfo(DeviceInformation deviceInfo) {
		this.deviceInfo = deviceInfo;
		return this;
	}

	public InstallModelBuilder setUserInfo(UserContext userInfo) {
		this.userInfo = userInfo;
		return this;
	}

	/**
	 * setDeviceInfo and setUserInfo must both be called first, or this throws
	 * NullPointerException. androidId, advertisingId, imei, pushToken and platformAccountEmail are
	 * not set here and stay null.
	 */
	public InstallRequest build() {
		InstallRequest request = new InstallRequest();
		request.setUserId(userInfo.getUserId());
		request.setAppInstallId(deviceInfo.getAppInstallId());
		request.setDeviceCountry(deviceInfo.getCountryCode());
		request.setDeviceLanguage(deviceInfo.getLanguageCode());
		request.setDeviceSystemName(deviceInfo.getPlatform());
		request.setDeviceSystemVersion(deviceInfo.getOsVersion());
		request.setDeviceManufacturer(deviceInfo.getManufacturer());
		request.setDeviceModel(deviceInfo.getModel());
		request.setDeviceTimezone(deviceInfo.getTimeZoneOffset());
		request.setAppInstalledAt(deviceInfo.getAppInstalledAt());
		request.setAppSdkVersion(deviceInfo.getSdkVersion());
		request.setAppVersion(deviceInfo.getAppVersion());
		request.setScenarioId(deviceInfo.getAppScenarioId());
		return request;
	}
}
