package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.api.model.PrivateSettings;
import com.drabeza.kiwi.sdk.api.model.SharedSettings;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Map;
import java.util.Set;

/**
 * The user profile the server answers with; a part that was not asked for stays null.
 */
@KeepGettersSetters
public class UserProfile {

	/**
	 * Any part can be null, so callers check each one before use.
	 */
	private UserInfoTO userInfo;
	private ScenarioMap scenario;
	/**
	 * The settings maps are keyed by string. An asked-for part may still come back empty.
	 */
	private Map<String, SharedSettings> sharedSettings;
	private Map<String, PrivateSettings> privateSettings;
	private Set<Subscription> subscriptions;

	public UserInfoTO getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoTO userInfo) {
		this.userInfo = userInfo;
	}

	public ScenarioMap getScenario() {
		return scenario;
	}

	public void setScenario(ScenarioMap scenario) {
		this.scenario = scenario;
	}

	public Map<String, SharedSettings> getSharedSettings() {
		return sharedSettings;
	}

	public void setSharedSettings(Map<String, SharedSettings> sharedSettings) {
		this.sharedSettings = sharedSettings;
	}

	public Map<String, PrivateSettings> getPrivateSettings() {
		return privateSettings;
	}

	public void setPrivateSettings(Map<String, PrivateSettings> privateSettings) {
		this.privateSettings = privateSettings;
	}

	public Set<Subscription> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(Set<Subscription> subscriptions) {
		this.subscriptions = subscriptions;
	}

	/**
	 * Each part prints through its own toString, and a missing part prints as "null".
	 */
	@Override
	public String toString() {
		return "UserProfile [userInfo=" + userInfo + ", scenario=" + scenario + ", sharedSettings=" + sharedSettings
				+ ", privateSettings=" + privateSettings + ", subscriptions=" + subscriptions + "]";
	}
}
