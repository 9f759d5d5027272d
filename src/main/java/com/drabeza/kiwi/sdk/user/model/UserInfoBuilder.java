package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;

/**
 * Builds the user information from what the server keeps (may be null) and the local user and
 * device context.
 */
public class UserInfoBuilder {

	private UserInfoTO userInfo;
	private UserContext userContext;
	private DeviceInformation deviceInformation;

	public static UserInfoBuilder newBuilder() {
		return new UserInfoBuilder();
	}

	public UserInfoBuilder withUserInfo(UserInfoTO userInfo) {
		this.userInfo = userInfo;
		return this;
	}

	public UserInfoBuilder withUserContext(UserContext userContext) {
		this.userContext = userContext;
		return this;
	}

	public UserInfoBuilder withDeviceInformation(DeviceInformation deviceInformation) {
		this.deviceInformation = deviceInformation;
		return this;
	}

	/**
	 * userContext and deviceInformation must be set, while userInfo may be null. Server values are
	 * used only for scenarioId and tags. The ids and language always come from local context.
	 */
	public UserInfo build() {
		UserInfo info = new UserInfo();
		info.setUserId(userContext.getUserId());
		info.setAppInstallId(deviceInformation.getAppInstallId());
		info.setDeviceLanguage(deviceInformation.getLanguageCode());
		// Example: a server scenarioId of 7 wins over a device id of 3, and a null server id falls
		// back to 3.
		info.setScenarioId(userInfo != null && userInfo.getScenarioId() != null ? userInfo.getScenarioId() : deviceInformation.getAppScenarioId());
		info.setTags(userInfo != null ? userInfo.getTags() : null);
		return info;
	}
}
