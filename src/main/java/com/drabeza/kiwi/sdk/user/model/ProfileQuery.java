package com.drabeza.kiwi.sdk.user.model;

/**
 * The part of the profile asked for; sent in lower case as the "q" query parameter.
 */
public enum ProfileQuery {
	/**
	 * Renaming a constant changes the "q" value sent to the server.
	 */
	USER_INFO,
	SCENARIO,
	SUBSCRIPTIONS,
	SHARED_SETTINGS,
	PRIVATE_SETTINGS
}
