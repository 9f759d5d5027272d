package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

import java.util.Set;

/**
 * The user information as the server keeps it.
 */
@KeepGettersSetters
public class UserInfoTO {

	private String appInstallId;
	/**
	 * The scenario fields are boxed, so null stays distinct from zero when the server leaves a
	 * value out.
	 */
	private Long scenarioId;
	private Long scenarioLastUpdatedAt;
	/**
	 * Tags are held as the caller's set; no copy is made here.
	 */
	private Set<String> tags;

	public String getAppInstallId() {
		return appInstallId;
	}

	public void setAppInstallId(String appInstallId) {
		this.appInstallId = appInstallId;
	}

	public Long getScenarioId() {
		return scenarioId;
	}

	public void setScenarioId(Long scenarioId) {
		this.scenarioId = scenarioId;
	}

	public Long getScenarioLastUpdatedAt() {
		return scenarioLastUpdatedAt;
	}

	public void setScenarioLastUpdatedAt(Long scenarioLastUpdatedAt) {
		this.scenarioLastUpdatedAt = scenarioLastUpdatedAt;
	}

	public Set<String> getTags() {
		return tags;
	}

	public void setTags(Set<String> tags) {
		this.tags = tags;
	}
}
