package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Body of a profile update: the app install id and the values that changed since they were last
 * sent; the others stay null.
 */
@KeepGettersSetters
public class UpdateProfileRequest {

	/**
	 * Each field is null when unchanged. storeAppInstallData saves only the non-null ones as last
	 * values.
	 */
	private String appInstallId;
	private String deviceCountry;
	private String deviceLanguage;
	private String deviceSystemName;
	private String deviceSystemVersion;
	private String deviceManufacturer;
	private String deviceModel;
	private String deviceTimezone;
	/**
	 * Long fields are boxed so that null can mean "unchanged". A primitive 0 could not be told
	 * apart from a real value.
	 */
	private Long appInstalledAt;
	private String appSdkVersion;
	private String appVersion;
	/**
	 * When non-null, this is saved as the last APP_SCENARIO_ID.
	 */
	private Long scenarioId;
	/**
	 * The ids from here down have getters only. storeUserData copies each non-null one into
	 * UserRepository's last preferences, and platformAccountEmail goes under
	 * PLATFORM_ACCOUNT_EMAILS.
	 */
	private String androidId;
	private String advertisingId;
	private String imei;
	private String pushToken;
	private String platformAccountEmail;

	public String getAppInstallId() {
		return appInstallId;
	}

	public void setAppInstallId(String appInstallId) {
		this.appInstallId = appInstallId;
	}

	public String getDeviceCountry() {
		return deviceCountry;
	}

	public void setDeviceCountry(String deviceCountry) {
		this.deviceCountry = deviceCountry;
	}

	public String getDeviceLanguage() {
		return deviceLanguage;
	}

	public void setDeviceLanguage(String deviceLanguage) {
		this.deviceLanguage = deviceLanguage;
	}

	public String getDeviceSystemName() {
		return deviceSystemName;
	}

	public void setDeviceSystemName(String deviceSystemName) {
		this.deviceSystemName = deviceSystemName;
	}

	public String getDeviceSystemVersion() {
		return deviceSystemVersion;
	}

	public void setDeviceSystemVersion(String deviceSystemVersion) {
		this.deviceSystemVersion = deviceSystemVersion;
	}

	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceTimezone() {
		return deviceTimezone;
	}

	public void setDeviceTimezone(String deviceTimezone) {
		this.deviceTimezone = deviceTimezone;
	}

	public Long getAppInstalledAt() {
		return appInstalledAt;
	}

	public void setAppInstalledAt(Long appInstalledAt) {
		this.appInstalledAt = appInstalledAt;
	}

	public String getAppSdkVersion() {
		return appSdkVersion;
	}

	public void setAppSdkVersion(String appSdkVersion) {
		this.appSdkVersion = appSdkVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Long getScenarioId() {
		return scenarioId;
	}

	public void setScenarioId(Long scenarioId) {
		this.scenarioId = scenarioId;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public String getImei() {
		return imei;
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getPlatformAccountEmail() {
		return platformAccountEmail;
	}
}
